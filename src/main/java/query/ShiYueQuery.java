/*
 * Runs one query per career palace star id, joining the star's career texts with the secret for
 * the palace's branch, and returns Items in input order. The same branchIndex is used for every
 * star, so all items share one secret.
 */
package query;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 官禄页：官禄宫主星各自的角色、适合的职业、总评与建议；秘诀按官禄宫地支（四马、桃花、四库之地）。
 */
public class ShiYueQuery {

    public Context context;

    public ShiYueQuery(Context context) {
        this.context = context;
    }

    /**
     * @param starIds     官禄宫（空宫时借对宫）的主星 id；不认识的 id 略过
     * @param branchIndex 官禄宫地支序号，0 子 … 11 亥
     */
    public List<Item> query(List<String> starIds, String branchIndex) {
        // An empty list gives an empty result without opening the database.
        List<Item> items = new ArrayList<>();
        for (String starId : starIds) {
            Cursor cursor = AnalysisDatabase.get(context).rawQuery(
                    "SELECT s.name || '在官祿宮', s.career_role, s.career, s.career_summary, s.career_advice, k.secret"
                            + " FROM star s LEFT JOIN branch b ON b.zhi = ? LEFT JOIN branch_kind k ON k.kind = b.kind"
                            + " WHERE s.id = ? AND s.id < 14", new String[]{branchIndex, starId});
            try {
                if (cursor.moveToFirst()) {
                    Item item = new Item();
                    item.title = cursor.getString(0);
                    item.role = cursor.getString(1);
                    item.career = cursor.getString(2);
                    item.summary = cursor.getString(3);
                    item.advice = cursor.getString(4);
                    item.secret = cursor.getString(5);
                    items.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Fields follow the SELECT columns 0 to 5 in order, so adding a column means shifting the
     * cursor indexes in query.
     */
    public static class Item {
        public String title;
        public String role;
        public String career;
        public String summary;
        public String advice;
        public String secret;

        public String getTitle() {
            return title;
        }

        public String getRole() {
            return role;
        }

        public String getCareer() {
            return career;
        }

        public String getSummary() {
            return summary;
        }

        public String getAdvice() {
            return advice;
        }

        /**
         * 事业秘诀；地支不明时为 null。
         */
        public String getSecret() {
            return secret;
        }
    }
}
