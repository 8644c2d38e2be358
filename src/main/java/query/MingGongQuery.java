/*
 * Looks up the strengths and weaknesses of the life palace main stars: the star table is used for
 * one star and the star_pair table for any other count.
 */
package query;

import android.content.Context;

/**
 * 命宫主星组合（单星或同宫双星）的优点与缺点。
 */
public class MingGongQuery {

    public Context context;

    public MingGongQuery(Context context) {
        this.context = context;
    }

    /**
     * @param mainStarIds 命宫（空宫时借对宫）的主星 id，顺序不拘
     * @return 不认识的组合给各项为空串的结果
     */
    public Result query(Integer[] mainStarIds) {
        String[] row;
        // A single id reads the star row, and ids of 14 and above find nothing. Other counts are
        // joined by starKey, e.g. {6, 0} becomes "0,6", to match star_pair.stars.
        if (mainStarIds.length == 1) {
            row = AnalysisDatabase.row(context,
                    "SELECT name, advantage, disadvantage FROM star WHERE id = ? AND id < 14",
                    String.valueOf(mainStarIds[0]));
        } else {
            row = AnalysisDatabase.row(context,
                    "SELECT title, advantage, disadvantage FROM star_pair WHERE stars = ?",
                    AnalysisDatabase.starKey(mainStarIds));
        }
        // No row yields three empty strings, so callers never get null here.
        return row == null ? new Result("", "", "") : new Result(row[0], row[1], row[2]);
    }

    public static class Result {
        public String title;
        public String advantage;
        public String disadvantage;

        public Result(String title, String advantage, String disadvantage) {
            this.title = title;
            this.advantage = advantage;
            this.disadvantage = disadvantage;
        }

        public String getTitle() {
            return title;
        }

        public String getAdvantage() {
            return advantage;
        }

        public String getDisadvantage() {
            return disadvantage;
        }
    }
}
