/*
 * Passes type 0 and the 化祿 label to AnalysisDatabase.huaText; an unknown star or role gives the
 * empty string.
 */
package query;

import android.content.Context;

/**
 * 化禄（Star id 28）入某宫职的解说。
 */
public class HuaLuQuery {

    public Context context;

    public HuaLuQuery(Context context) {
        this.context = context;
    }

    /**
     * @param roleIdx 化禄所在宫的宫职，0 命宫 … 11 父母
     * @param starId  带化禄的星的 id
     */
    public String query(int roleIdx, String starId) {
        return AnalysisDatabase.huaText(context, 0, "化祿", roleIdx, starId);
    }
}
