/*
 * Holds two styled texts for one block of an analysis page. The getters return the same builder
 * objects as CharSequence, so later edits to them show through.
 */
package result;

import android.text.SpannableStringBuilder;

/**
 * 分析页的一块：主文与补充文。
 */
public class ResultPart {

    public SpannableStringBuilder mainText;
    public SpannableStringBuilder extraText;

    public ResultPart(SpannableStringBuilder mainText, SpannableStringBuilder extraText) {
        this.mainText = mainText;
        this.extraText = extraText;
    }

    public CharSequence getMainText() {
        return mainText;
    }

    public CharSequence getExtraText() {
        return extraText;
    }
}
