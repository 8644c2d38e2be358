/*
 * Appends text and marks exactly the new range with the given spans in one call.
 */
package paycore;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** A SpannableStringBuilder whose append takes the spans that cover the appended text. */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder() {
        super();
    }

    public SpanBuilder(CharSequence text) {
        super(text);
    }

    public SpanBuilder append(CharSequence text, Object... spans) {
        int start = length();
        append(text);
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text added later outside these spans; appending "VIP"
            // after five characters covers positions 5 to 8.
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
