/*
 * Looks up pattern entries in the shared analysis database one id at a time and returns them as
 * Items in input order.
 */
package query;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 格局的名称、等级与解说；id 即 GeJuPanDuan 判出的格局 id。
 */
public class GeJuQuery {

    public Context context;

    public GeJuQuery(Context context) {
        this.context = context;
    }

    /**
     * 按 ids 的顺序返回；不认识的 id 略过。
     */
    public List<Item> query(List<Integer> gejuIds) {
        // An empty list gives an empty result without opening the database.
        List<Item> items = new ArrayList<>();
        for (Integer id : gejuIds) {
            // One query per id keeps the input order and skips ids with no row; a repeated id
            // yields a repeated item.
            Cursor cursor = AnalysisDatabase.get(context).rawQuery(
                    "SELECT id, code, name, level, content FROM geju WHERE id = ?", new String[]{String.valueOf(id)});
            try {
                if (cursor.moveToFirst()) {
                    Item item = new Item();
                    item.id = cursor.getInt(0);
                    item.code = cursor.getString(1);
                    item.name = cursor.getString(2);
                    item.level = cursor.getInt(3);
                    item.content = cursor.getString(4);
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
    public static class Item {
        public int id;
        public String code;
        public String name;
        /**
         * 50 及以下为吉格，以上为凶格。
         */
        public int level;
        public String content;
    }
}
