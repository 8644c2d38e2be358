/*
 * Paints the text itself rather than letting TextView do so, and reuses the TextView layout for
 * line breaks. onDraw walks the lines and passes each line that is neither the last nor ends in a
 * newline to drawJustifiedLine, which spaces its characters to fill the view width. Other lines
 * are drawn as they are. textY and viewWidth carry the current baseline and width from onDraw into
 * drawJustifiedLine.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 功能：实现文本两端对齐
 */
public class JustifyTextView extends AppCompatTextView {
    public int textY;
    public int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        textY = 0;
        int cy = 0;
        // The first baseline sits one text size below the top, for example 40 px for a 40 px text
        // size.
        textY = cy + (int) getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The line step is the font height scaled by the layout's spacing and truncated to
            // int. For example, ascent -30 and descent 8 give 38, and with multiplier 1.0 and add
            // 4 the step is 42.
            int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            int textSpacingMultiplier = (int) ((textHeight * layout.getSpacingMultiplier()) + layout.getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = Layout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // The last line and lines ending in a newline keep natural spacing.
                if (shouldJustify(line) && (i < layout.getLineCount() - 1)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, textY, paint);
                }
                textY += textSpacingMultiplier;
            }
        }
    }

    /**
     * 计算每个文字的间距，而后绘画
     */
    public final void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float lastX = 0;
        if (hasIndent(lineStart, line))// 是否有缩进
        {
            // A leading two-space indent is drawn unstretched and removed before the gaps are
            // counted.
            String space = "  ";
            canvas.drawText(space, lastX, textY, getPaint());
            lastX = lastX + Layout.getDesiredWidth(space, getPaint());
            line = line.substring(2);
        }

        int lineLen = line.length() - 1;

        int leftStart = 0;
        if (line.length() > 2) {
            // Two leading characters with code 12288 are likewise drawn together with no added
            // gap.
            if (line.charAt(0) == 12288 && line.charAt(1) == 12288) {
                leftStart = 2;
                String s = line.substring(0, 2);
                float width1 = Layout.getDesiredWidth(s, getPaint());
                canvas.drawText(s, lastX, textY, getPaint());
                lastX = lastX + width1;
            }
        }

        // The leftover width is split over the gaps between characters. A 300 px view, a 280 px
        // line and 11 characters give 20 / 10 = 2 px per gap.
        float space = (viewWidth - width) / (float) lineLen;
        for (int i = leftStart; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = Layout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, lastX, textY, getPaint());
            lastX = lastX + cw + space;
        }
    }

    public final boolean hasIndent(int lineStart, String line) {
        // Requires more than three characters, so the substring(2) in drawJustifiedLine still
        // leaves text.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            return true;
        } else {
            return false;
        }
    }

    public final boolean shouldJustify(String string) {
        if (string == null || string.length() == 0) {
            return false;
        } else if (string.charAt(string.length() - 1) == '\n') {
            // A trailing newline marks a paragraph end, which stays unjustified.
            return false;
        } else {
            return true;
        }
    }
}
