/*
 * Returns the shen_gong text for a given delta, or the empty string when no row matches.
 */
package query;

import android.content.Context;

/**
 * 身宫所落宫职的解说。delta = (命宫 − 身宫) mod 12，即身宫的宫职（实际只有 0 2 4 6 8 10）。
 */
public class ShenGongQuery {

    public Context context;

    public ShenGongQuery(Context context) {
        this.context = context;
    }

    public String query(int delta) {
        return AnalysisDatabase.text(context, "SELECT text FROM shen_gong WHERE delta = ?", String.valueOf(delta));
    }
}
