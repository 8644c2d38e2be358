/*
 * Reads love texts for each given star id from the star table of the shared analysis database, one
 * query per id. The results keep input order, and ids without a row are skipped. The title is
 * built in SQL by appending a fixed suffix to the star name.
 */
package query;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 夫妻页：命宫主星各自的爱情观、亲疏（按星曜庙旺）、建议与适合的对象。
 */
public class LoveQuery {

    public Context context;

    public LoveQuery(Context context) {
        this.context = context;
    }

    /**
     * @param starIds 命宫主星 id；不认识的 id 略过
     */
    public List<LoveItem> query(List<String> starIds) {
        // An empty list gives an empty result without opening the database.
        List<LoveItem> items = new ArrayList<>();
        for (String starId : starIds) {
            Cursor cursor = AnalysisDatabase.get(context).rawQuery(
                    "SELECT id, name || '坐命者的愛情', love_view, love_close, love_distant, love_advice, partner"
                            + " FROM star WHERE id = ? AND id < 14", new String[]{starId});
            try {
                if (cursor.moveToFirst()) {
                    LoveItem item = new LoveItem();
                    item.starId = cursor.getInt(0);
                    item.title = cursor.getString(1);
                    item.loveView = cursor.getString(2);
                    item.closeText = cursor.getString(3);
                    item.distantText = cursor.getString(4);
                    item.advice = cursor.getString(5);
                    item.partner = cursor.getString(6);
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Fields follow the SELECT column order, so adding a column means shifting the cursor indexes
     * in query.
     */
    public static class LoveItem {
        public int starId;
        public String title;
        public String loveView;
        public String closeText;
        public String distantText;
        public String advice;
        public String partner;

        public int getStarId() {
            return starId;
        }

        public String getTitle() {
            return title;
        }

        public String getLoveView() {
            return loveView;
        }

        /**
         * 星曜庙旺时的感情。
         */
        public String getCloseText() {
            return closeText;
        }

        /**
         * 星曜不旺时的感情。
         */
        public String getDistantText() {
            return distantText;
        }

        public String getAdvice() {
            return advice;
        }

        public String getPartner() {
            return partner;
        }
    }
}
