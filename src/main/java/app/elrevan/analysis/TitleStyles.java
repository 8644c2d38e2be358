/*
 * Builds styled heading text.
 */
package app.elrevan.analysis;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Heading styles shared by the analysis pages.
 */
public class TitleStyles {

    /**
     * The text in the given colour and size; size is in dip, so it scales with screen density.
     */
    public static SpannableString sizedColorSpan(String data, int color, int size) {
        SpannableString ss = new SpannableString(data);
        // Both spans cover the whole text; for an empty string they cover 0 to 0.
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge is not styled.
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
