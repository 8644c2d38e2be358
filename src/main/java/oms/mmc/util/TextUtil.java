/*
 * Renders description text as HTML after turning each newline into <br/>, because HTML rendering
 * folds line breaks into spaces; blank text, not only null, gives "".
 */
package oms.mmc.util;

import android.text.Html;

public class TextUtil extends StringUtil {

    /**
     * Turns an HTML-marked description into styled text; null becomes "".
     */
    public static CharSequence format(String html) {
        if (isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html.replace("\n", "<br/>"));
    }
}
