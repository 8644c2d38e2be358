/*
 * A single shared parser turns service text into styled text. null becomes an empty string and
 * text with no '<' comes back as is. Any other text has its newlines turned into <br> and is then
 * passed to Html.fromHtml.
 */
package richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;

/**
 * Turns the service's rich text (HTML tags such as b, font, br and a) into styled text; plain
 * text comes back unchanged.
 */
public class RichTextParser {
    private static RichTextParser instance;

    public static synchronized RichTextParser getInstance(Context context) {
        if (instance == null) {
            instance = new RichTextParser();
        }
        return instance;
    }

    public CharSequence parse(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('<') < 0) {
            return text;
        }
        // HTML parsing collapses raw newlines, so they are turned into explicit breaks first.
        String html = text.replace("\n", "<br>");
        // Android N and later take a mode flag; older releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
