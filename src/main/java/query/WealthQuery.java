/*
 * Fetches the wealth-page title and text for one star or for two stars sharing a palace. Two ids
 * are looked up in star_pair by a key built from both. One id reads the star's name together with,
 * by kind, its wealth text, its earn text or its role-4 reading, and falls back to the
 * auxiliary-star sentence. Unknown stars give a Result with both parts empty.
 */
package query;

import android.content.Context;

/**
 * 财帛页的星曜解说。kind 1 星坐财帛宫，2 理财之道，3 以事业生财；单星或同宫两颗主星。
 */
public class WealthQuery {

    public Context context;

    public WealthQuery(Context context) {
        this.context = context;
    }

    /**
     * @return 不认识的星给各项为空串的结果
     */
    public Result query(int kind, Integer... starIds) {
        String[] row;
        // Exactly two ids use the pair table; any other count reads only the first id.
        if (starIds.length == 2) {
            row = AnalysisDatabase.row(context, "SELECT title, wealth FROM star_pair WHERE stars = ?",
                    AnalysisDatabase.starKey(starIds));
        } else {
            String id = String.valueOf(starIds[0]);
            // The kind is bound as text, so the CASE compares it with '2' and '3', and kind 1 or
            // any other value takes the role-4 star_role text. The join needs a role-4 row, so a
            // star without one returns no row even for kind 2 or 3.
            row = AnalysisDatabase.row(context,
                    "SELECT s.name, CASE ? WHEN '2' THEN s.wealth WHEN '3' THEN s.earn ELSE r.text END"
                            + " FROM star s JOIN star_role r ON r.star = s.id AND r.role = 4 WHERE s.id = ?",
                    String.valueOf(kind), id);
            if (row == null) {
                // Kind 3 reads the auxiliary sentence for role 8 and the other kinds read role 4;
                // the title then comes from a separate name lookup.
                String text = StarAnalysisQuery.auxText(context, kind == 3 ? 8 : 4, id);
                if (!text.isEmpty()) {
                    row = new String[]{AnalysisDatabase.text(context, "SELECT name FROM star WHERE id = ?", id), text};
                }
            }
        }
        return row == null ? new Result("", "") : new Result(row[0], row[1]);
    }

    public static class Result {
        public String title;
        public String text;

        public Result(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
