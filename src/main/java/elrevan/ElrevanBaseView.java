/*
 * Holds the shared colors, font sizes and spacing used to paint a chart onto a host View's canvas,
 * plus the text, tag and badge helpers subclasses draw with. The constructor reads the display
 * size and several dimension resources once, so later resource changes are only picked up by a new
 * instance. Subclasses supply onDraw and the cell size methods and read the chart data set through
 * setMingPan. Width, height and redraw requests go to the host view, and each yields 0 or does
 * nothing when no view is set. Every drawText overload treats y as the top of the text, not its
 * baseline.
 */
package elrevan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.util.StringUtil;

/**
 * 用来画排盘
 */
public abstract class ElrevanBaseView {
    /**
     * Colors are ARGB ints whose top byte is alpha, so the 0xff values are opaque while
     * colorTagFill and colorTagBorder are partly transparent.
     */
    public int colorStarNeutral = 0xff7e58c4;
    public int colorBrightStar = 0xffffa823;
    public int colorDarkStar = 0xff34bbf6;
    public int colorGreenStar = 0xff005bd6;
    public int colorBlueStar = 0xff00aeb0;
    public int colorStarBad = 0xff7f00bf;
    public int colorTagFill = 0x907100d0;
    public int colorTagBorder = 0x809c8cd1;
    public int colorPalaceBg = 0xfff30000;
    public int colorHeader = 0xff784fc4;
    public int colorSubStar = 0xff666666;
    public int colorBlack = 0xff000000;
    public int colorWhite = 0xffffffff;
    public int colorSelectedStar = 0xff7100d0;
    public int colorSelfPalace = 0xffffffff;
    public int colorStarGood = 0xff7e58c4;
    public int colorAge = 0xff008000;
    public int colorSpouse = 0xff008000;
    public int colorWealth = 0xff008000;
    public int colorNote = 0xff666666;
    public int colorTianGan = 0xff5e6eee;
    public int colorAccent = 0xff5e6eee;
    public int colorMinor = 0xff666666;
    public int colorDarkText = 0xff333333;
    public int colorStarBrightness = 0xff666666;

    /**
     * Display size in pixels, read once in the constructor; this is the screen, not the host view,
     * whose size comes from getWidth and getHeight.
     */
    public int screenWidth;
    public int screenHeight;

    public int borderFontSize;
    public int palaceFontSize;
    public int starFontSize;
    public int limitFontSize;
    public int smallFontSize;

    public int dividerSize;
    public int dividerSmall;
    public int dividerLarge;
    public int dividerTiny;
    /**
     * 星名与其下各行之间的距离。
     */
    public int textSpacing;

    public Context context;
    public Resources resources;
    public MingPanComponent mingPan;

    public ElrevanBaseView(Context context, View view) {
        this.context = context;
        this.view = view;

        resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // getDimension already converts the resource to pixels for the current display, and the
        // int cast drops the fraction, so 13.5 px becomes 13.
        borderFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_boder_fontsize);
        palaceFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_gong_fontsize);
        starFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_xingdi_fontsize);
        limitFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_daxian_fontsize);
        smallFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_little_fontsize);

        dividerSize = (int) resources.getDimension(R.dimen.elrevan_plug_divider);
        dividerSmall = (int) resources.getDimension(R.dimen.elrevan_plug_divider_dp3);
        dividerLarge = (int) resources.getDimension(R.dimen.elrevan_plug_divider_dp8);
        dividerTiny = (int) resources.getDimension(R.dimen.elrevan_plug_divider_dp1);
        // Spacing under a star name starts equal to the standard divider; it is a public field, so
        // it can be changed afterwards.
        textSpacing = dividerSize;
    }

    public void setColorStarNeutral(int color) {
        colorStarNeutral = color;
    }

    public void setColorTagBorder(int color) {
        colorTagBorder = color;
    }

    public void setColorStarGood(int color) {
        colorStarGood = color;
    }

    public void setColorStarBad(int color) {
        colorStarBad = color;
    }

    public void setColorTagFill(int color) {
        colorTagFill = color;
    }

    public void setColorSelectedStar(int color) {
        colorSelectedStar = color;
    }

    /**
     * 盘面配色，与上面的颜色一一对应（流月详解页对同一组资源颜色也是这样配的）：宫名底色、宫格线、
     * 三方四正线、选中宫底色、四化底色。
     */
    public void setGongNameBgColor(int color) {
        // Writes the same field as setColorStarGood, so whichever of the two setters runs last
        // decides the color; the four setters below pair with the earlier setters in the same way.
        colorStarGood = color;
    }

    public void setGongLineColor(int color) {
        colorStarBad = color;
    }

    public void setSanFangSiZhengLineColor(int color) {
        colorTagFill = color;
    }

    public void setFocusBgColor(int color) {
        colorTagBorder = color;
    }

    public void setSiHuaBgColor(int color) {
        colorSelectedStar = color;
    }

    /**
     *  公共绘图方法
     */
    public void drawText(Canvas canvas, Paint paint, int x, int y, String text) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, measured upward from the baseline, so subtracting it moves y from
        // the requested top edge down to the baseline; a top of 100 with ascent -24 draws at
        // baseline 124.
        y -= fm.ascent;
        canvas.drawText(text, x, y, paint);
    }

    public void drawTextClipped(Canvas canvas, Paint paint, int x, int y, String text, int count) {
        drawText(canvas, paint, x, y, text, count);
    }

    public void drawText(Canvas canvas, Paint paint, int x, int y, String text, int count) {
        // Keeps at most count characters: with count 2 a three-character string is cut to its
        // first two, while a shorter string is drawn whole.
        drawText(canvas, paint, x, y, text.substring(0, text.length() <= count ? text.length() : count));
    }

    public void drawTextWithColor(Canvas canvas, String text, int color, Paint paint, int x, int y) {
        // -1 表示沿用原画笔的颜色
        if (color != -1) {
            // Copies the paint so the caller's paint keeps its own color after this call.
            Paint _paint = new Paint(paint);
            _paint.setColor(color);
            paint = _paint;
        }
        drawText(canvas, paint, x, y, text);
    }

    public void drawTag(Canvas canvas, String text, int color, int x, int y) {
        // Badge width comes from one text size per character, so the whole text fits inside the
        // tag.
        Paint paint = createPaint(starFontSize, colorWhite);
        drawBadge(canvas, paint, color, text, x, y, text.length());
    }

    public void drawBadge(Canvas canvas, Paint paintText, int color, String text, int left, int top, int count) {
        // Badge width counts each character as wide as the text size, and dx centers the real
        // measured text inside it; with size 20 and count 2 the width is 40, so text measuring 30
        // is shifted right by 5.
        float width = paintText.getTextSize() * count;
        float dx = (width - paintText.measureText(text)) / 2;

        Paint.FontMetrics fm = paintText.getFontMetrics();
        // Full line height from the top of the ascent to the bottom of the descent, used as the
        // box height.
        float textHeight = -fm.ascent + fm.descent;

        Paint paintBkg = new Paint();
        paintBkg.setColor(color);
        paintBkg.setAntiAlias(true);
        paintBkg.setStyle(Paint.Style.FILL);
        // The background reaches 3 px past the text box on every side and is drawn first so the
        // text lands on top of it.
        RectF r = new RectF(left - 3, top - 3, left + width + 3, top + textHeight + 3);
        canvas.drawRoundRect(r, 5, 5, paintBkg);

        drawText(canvas, paintText, (int) (left + dx), top, text);
    }

    /**
     * Draws the characters one below another in a column, stepping y by each character's measured
     * width rather than by its height.
     */
    public void drawSpacedText(Canvas canvas, String text, int x, int y, Paint paint) {
        int start = 0;
        float width = 0;
        while (start < text.length()) {
            width = paint.measureText(text, start, start + 1);
            String tmp = String.valueOf(text.charAt(start));
            drawText(canvas, paint, x, y, tmp);
            y += width;
            start++;
        }
    }

    /**
     * Returns the last character of the star's name, or null when the star is null or its name is
     * empty.
     */
    public String starTail(Star star) {
        if (star != null) {
            String text = star.getName();
            if (!StringUtil.isEmpty(text)) {
                return String.valueOf(text.charAt(text.length() - 1));
            }
        }
        return null;
    }

    /**
     * 四化类型 0..3（禄权科忌）的字；-1（无四化）返回 null。
     */
    public String starTail(int huaType) {
        // The array is read from resources on every call, and any index outside it returns null,
        // not only -1.
        String[] types = resources.getStringArray(R.array.elrevan_sihua_type);
        return huaType >= 0 && huaType < types.length ? types[huaType] : null;
    }

    /**
     * Builds a new anti-aliased Paint on each call, so callers may change the result without
     * affecting other drawing.
     */
    public Paint createPaint(int fontSize, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(fontSize);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    /**
     * 绘制所在的View
     */
    public View view;

    /**
     * 得到View的宽度
     */
    public int getWidth() {
        // Also 0 before the host view has been laid out, since the view itself reports 0 until
        // then.
        return view != null ? view.getWidth() : 0;
    }

    /**
     * 得到View的高度
     */
    public int getHeight() {
        return view != null ? view.getHeight() : 0;
    }

    public void invalidateView() {
        // Without a host view the request is dropped and nothing redraws.
        if (view != null) {
            view.invalidate();
        }
    }

    public void setMingPan(MingPanComponent mingPan) {
        // Does not redraw by itself; call invalidateView after changing the chart data.
        this.mingPan = mingPan;
    }

    /**
     * 绘制函数
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * cell宽度
     */
    public abstract int getCellWidth(int padding);

    /**
     * cell高度
     */
    public abstract int getCellHeight(int padding);

    /**
     * 触摸下来
     */
    public void onTouchDown(MotionEvent event) {

    }

    /**
     * 触摸结束
     */
    public void onTouchUp(MotionEvent event) {

    }
}
