/*
 * Passes type 3 and the 化忌 label to AnalysisDatabase.huaText; an unknown star or role gives the
 * empty string.
 */
package query;

import android.content.Context;

/**
 * 化忌（Star id 31）入某宫职的解说。
 */
public class HuaJiQuery {

    public Context context;

    public HuaJiQuery(Context context) {
        this.context = context;
    }

    /**
     * @param roleIdx 化忌所在宫的宫职，0 命宫 … 11 父母
     * @param starId  带化忌的星的 id
     */
    public String query(int roleIdx, String starId) {
        return AnalysisDatabase.huaText(context, 3, "化忌", roleIdx, starId);
    }
}
