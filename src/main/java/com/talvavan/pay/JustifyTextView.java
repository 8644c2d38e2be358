/*
 * Draws its text itself, line by line, stretching wrapped lines across the full measured width.
 * onDraw walks the Layout's lines and advances the shared baseline field. Each line that is
 * neither the last nor newline-terminated goes to drawJustifiedLine, which reads the viewWidth and
 * baseline that onDraw set for that pass.
 */
package com.talvavan.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    public int viewWidth;
    public int baseline;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a leading pair of ASCII spaces or of U+3000 spaces unstretched, then draws each
     * remaining character followed by an equal gap. The gap is (viewWidth - width) divided by one
     * less than the line length after the ASCII indent is cut; viewWidth 300, width 270 and eleven
     * characters give 30 / 10 = 3 pixels.
     */
    public final void drawJustifiedLine(Canvas canvas, int startIndex, String line, float width) {
        float dx = 0;
        if (hasIndent(startIndex, line)) {
            String indent = "  ";
            canvas.drawText(indent, dx, baseline, getPaint());
            dx += Layout.getDesiredWidth(indent, getPaint());
            line = line.substring(2);
        }
        int startOffset = 0;
        float perOffset;
        int endOffset = line.length() - 1;
        if (line.length() > 2) {
            char s0 = line.charAt(0);
            char s1 = line.charAt(1);
            if (('\u3000' == s0) && ('\u3000' == s1)) {
                String hanzi = line.substring(0, 2);
                canvas.drawText(hanzi, dx, baseline, getPaint());
                dx += Layout.getDesiredWidth(hanzi, getPaint());
                startOffset = 2;
            }
        }
        perOffset = (viewWidth - width) / endOffset;
        for (int i = startOffset; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float w = Layout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, dx, baseline, getPaint());
            dx += w;
            dx += perOffset;
        }
    }

    public final boolean hasIndent(int startIndex, String line) {
        if (line.length() <= 3) {
            return false;
        } else {
            char s0 = line.charAt(0);
            char s1 = line.charAt(1);
            return (' ' == s0 && ' ' == s1);
        }
    }


    /**
     * A null or empty line counts as newline-terminated, so it is never justified.
     */
    public final boolean endsWithoutNewline(String line) {
        return (line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n');
    }


    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        // The first baseline sits one text size below the top edge, without padding.
        baseline = 0;
        baseline += getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line pitch is the rounded-up font height times the spacing multiplier plus the extra
            // spacing, truncated: a height of 37.2 with multiplier 1.2 and no extra gives 38 * 1.2
            // = 45.6, so 45.
            int textHeight = (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // The last line and lines ending in a newline are drawn flush left at natural
                // width.
                if (endsWithoutNewline(line) && i < layout.getLineCount() - 1) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
                baseline += textHeight;
            }
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
