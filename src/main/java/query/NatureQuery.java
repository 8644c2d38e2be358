/*
 * Builds six text fields about the palace with role 10 for one star or a co-seated pair. Two ids
 * use star_pair, with the pair's title and essence repeated in two columns. One id first tries the
 * star table with its star_role text, then falls back to StarAnalysisQuery.auxText plus a separate
 * name lookup. Any id that matches nothing yields a Result of empty strings.
 */
package query;

import android.content.Context;

/**
 * 福德宫（宫职 10）的星曜解说：单星，或同宫的两颗主星。
 */
public class NatureQuery {

    public static final int ROLE = 10;

    public Context context;

    public NatureQuery(Context context) {
        this.context = context;
    }

    /**
     * @param starIds 一颗星，或两颗同宫主星
     * @return 不认识的星给各项为空串的结果
     */
    public Result query(Integer... starIds) {
        String[] row;
        // Exactly two ids take the pair path; one id, or three or more, take the single-star path
        // using only the first id, and an empty call throws at starIds[0].
        if (starIds.length == 2) {
            row = AnalysisDatabase.row(context,
                    "SELECT title, title || '同守福德宮，' || essence, title || '同守福德宮，' || essence, '', '', ''"
                            + " FROM star_pair WHERE stars = ?",
                    AnalysisDatabase.starKey(starIds));
        } else {
            String id = String.valueOf(starIds[0]);
            row = AnalysisDatabase.row(context,
                    "SELECT s.name, r.text, s.nature || r.text, '', s.bright, s.dim"
                            + " FROM star s JOIN star_role r ON r.star = s.id AND r.role = ? WHERE s.id = ?",
                    String.valueOf(ROLE), id);
            // With no star_role row for this star at role 10, auxText is tried; if it is empty
            // too, row stays null.
            if (row == null) {
                String text = StarAnalysisQuery.auxText(context, ROLE, id);
                if (!text.isEmpty()) {
                    // The name lookup gives the empty string for a star missing from the table, so
                    // the title can be empty while the texts are not.
                    row = new String[]{AnalysisDatabase.text(context, "SELECT name FROM star WHERE id = ?", id),
                            text, text, "", "", ""};
                }
            }
        }
        return row == null ? new Result(new String[]{"", "", "", "", "", ""}) : new Result(row);
    }

    public static class Result {
        public String title;
        public String palaceText;
        public String starText;
        public String extraText;
        public String highLevelText;
        public String lowLevelText;

        /**
         * Reads six entries in column order; query always passes exactly six.
         */
        public Result(String[] row) {
            title = row[0];
            palaceText = row[1];
            starText = row[2];
            extraText = row[3];
            highLevelText = row[4];
            lowLevelText = row[5];
        }

        public String getTitle() {
            return title;
        }

        /**
         * 该星坐福德宫的解说。
         */
        public String getPalaceText() {
            return palaceText;
        }

        /**
         * 星性，再接坐福德宫的解说。
         */
        public String getStarText() {
            return starText;
        }

        public String getExtraText() {
            return extraText;
        }

        /**
         * 星曜庙旺时的补充。
         */
        public String getHighLevelText() {
            return highLevelText;
        }

        /**
         * 星曜平陷时的补充。
         */
        public String getLowLevelText() {
            return lowLevelText;
        }
    }
}
