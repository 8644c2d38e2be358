/*
 * Looks up the reading for a star in one of the twelve palace roles in the shared analysis
 * database. The star_role table is tried first, with the spouse word filled in by gender. When
 * that gives nothing, a generated sentence for stars 14 to 27 is built from the star and palace
 * tables. The context is held until close clears it, and after that query returns an empty string.
 */
package query;

import android.content.Context;

/**
 * 星曜落在某宫职的解说：十四主星逐宫逐星，辅星 14–27 按星性与宫职的吉煞作用。
 */
public class StarAnalysisQuery {

    public Context context;

    public StarAnalysisQuery(Context context) {
        this.context = context;
    }

    /**
     * @param analysisType 宫职，0 命宫 … 11 父母
     * @param gender       1 男，其余为女（夫妻宫的配偶称谓随之）
     * @param starId       星的 id
     * @return 没有该星的解说时为空串
     */
    public String query(int analysisType, int gender, String starId) {
        if (context == null) {
            return "";
        }
        String role = String.valueOf(analysisType);
        // The '{偶}' placeholder is replaced inside the SQL with 妻子 for gender 1 and with 丈夫
        // otherwise, so one stored text serves both; an empty string is taken as no text for this
        // role and star.
        String text = AnalysisDatabase.text(context,
                "SELECT replace(text, '{偶}', ?) FROM star_role WHERE role = ? AND star = ?",
                gender == 1 ? "妻子" : "丈夫", role, starId);
        if (text.isEmpty()) {
            text = auxText(context, analysisType, starId);
        }
        return text;
    }

    /**
     * 辅星在某宫职：星名、星性，再接该宫职遇吉星或煞星的作用。
     */
    public static String auxText(Context context, int role, String starId) {
        // Only ids 14 to 27 produce a row. The sentence joins the star name, '在', the palace name
        // and the nature, then adds the palace's good text when s.good is 1 and its bad text
        // otherwise; for example a star with good 0 in role 4 ends with that palace's bad text.
        return AnalysisDatabase.text(context,
                "SELECT s.name || '在' || p.name || '，' || s.nature || '，' || CASE s.good WHEN 1 THEN p.good ELSE p.bad END"
                        + " FROM star s, palace p WHERE s.id = ? AND s.id BETWEEN 14 AND 27 AND p.role = ?",
                starId, String.valueOf(role));
    }

    /**
     * 本查询不再使用；共用的分析库仍供其他查询使用。
     */
    public void close() {
        context = null;
    }
}
