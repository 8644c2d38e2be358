/*
 * Gets the 化權 text from huaText with type 1, then appends a sentence picked by the palace's
 * brightness band.
 */
package query;

import android.content.Context;

/**
 * 化权（Star id 29）入某宫职的解说，再按该宫主星的庙旺补一句权力是否得地。
 */
public class HuaQuanQuery {

    public Context context;

    public HuaQuanQuery(Context context) {
        this.context = context;
    }

    /**
     * @param roleIdx     化权所在宫的宫职，0 命宫 … 11 父母
     * @param starId      带化权的星的 id
     * @param palaceLevel GongData.getLevel()：宫中第一颗主星的庙旺 0..7，无主星 -1
     */
    public String query(int roleIdx, String starId, int palaceLevel) {
        String text = AnalysisDatabase.huaText(context, 1, "化權", roleIdx, starId);
        // An unknown star or role returns the empty text at once, with no band sentence appended.
        if (text.isEmpty()) {
            return text;
        }
        // No main star gives band 3, levels 0–2 give 0, 3–4 give 1, and 5 or more give 2; e.g.
        // level 4 selects band 1.
        int band = palaceLevel < 0 ? 3 : palaceLevel <= 2 ? 0 : palaceLevel <= 4 ? 1 : 2;
        return text + AnalysisDatabase.text(context, "SELECT text FROM quan_level WHERE band = ?", String.valueOf(band));
    }
}
