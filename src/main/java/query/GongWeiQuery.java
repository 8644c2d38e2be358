/*
 * Builds one palace description from a single query that joins the branch, branch kind and palace
 * kind tables.
 */
package query;

import android.content.Context;

/**
 * 宫位（宫职 × 地支）的解说：地支的五行与四马、桃花、四库之地，落在该宫职上的意义。
 */
public class GongWeiQuery {

    public Context context;

    public GongWeiQuery(Context context) {
        this.context = context;
    }

    /**
     * @param analysisType 宫职，0 命宫 … 11 父母
     * @param diZhiIndex   宫位地支，0 子 … 11 亥
     */
    public String query(int analysisType, int diZhiIndex) {
        // The role binds to the first placeholder and the branch to the second. An unknown branch
        // or a missing palace_kind row drops the row in the inner joins, so the result is the
        // empty string.
        return AnalysisDatabase.text(context,
                "SELECT '宮五行屬' || b.element || '，為' || k.name || '之地，' || pk.text"
                        + " FROM branch b JOIN branch_kind k ON k.kind = b.kind"
                        + " JOIN palace_kind pk ON pk.kind = b.kind AND pk.role = ? WHERE b.zhi = ?",
                String.valueOf(analysisType), String.valueOf(diZhiIndex));
    }
}
