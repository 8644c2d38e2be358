/*
 * Draws one palace of a chart, enlarged to fill the host view, from the data in mingPan. onDraw
 * paints a white rounded background, an optional drawable and an optional centered image, then
 * calls drawPalace for selectedPalace. drawPalace layers the palace's sorted main stars as
 * vertical columns running leftward from the right edge, then the bottom block from
 * drawPalaceInfo: age range, limit badge, name badge, three star names and the tian gan and di zhi
 * column, and, when its last flag is true, a line of numbers below that. A listener, if set,
 * receives the palace's bounds whenever the drawn name is one of three fixed names.
 */
package elrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.util.StringUtil;

/**
 * 命盘中单个宫位的绘制
 */
public class MingPanView2 extends ElrevanBaseView {
    /**
     * Called from drawPalaceInfo while drawing, so it may be notified again on every redraw.
     */
    public OnPalaceSelectedListener listener;
    /**
     * Optional drawable stretched over the whole view, drawn after the white background and before
     * the center image.
     */
    public Drawable panelBackground;
    /**
     * Drawable resource id for an image centered in the view; -1 means no image.
     */
    public int centerImageRes = -1;

    /**
     * Index passed to mingPan.getGong to choose the palace that onDraw draws.
     */
    public int selectedPalace;

    public MingPanView2(Context context, MingPanComponent mingPan,
                        View view, int selectedPalace, int centerImageRes) {
        super(context, view);
        // The two-argument constructor skips this, leaving mingPan null, so onDraw draws nothing
        // until setMingPan is called.
        setMingPan(mingPan);
        this.selectedPalace = selectedPalace;
        this.centerImageRes = centerImageRes;
    }

    public MingPanView2(Context context, View view) {
        super(context, view);
    }

    public void drawPalace(Canvas canvas, int left, int top, int width, int height, int paddingLeft, int paddingTop,
                           int paddingRight, int paddingBottom, int index, boolean firstZero) {
        // With firstZero, a band of palaceFontSize height is kept free at the bottom for the
        // number line, and the bottom text block is raised by that much.
        int divider = 0;
        if (firstZero) {
            divider = palaceFontSize;
        }
        GongData palace = mingPan.getGong(index);
        // drawPalaceInfo lays out from the bottom edge and ignores its top padding, so passing 0
        // there changes nothing.
        drawStars(canvas, left, top, width, height, paddingLeft, paddingTop, paddingRight, 0,
                palace.getMainStars());
        drawPalaceInfo(canvas, left, top, paddingLeft, 0, paddingRight, paddingBottom + divider, width, height,
                index, palace);

        if (firstZero) {
            StringBuilder tmp = new StringBuilder();
            int[] numbers = palace.getNumbers();
            int size = numbers.length;
            for (int i = 0; i < size; i++) {
                int num = numbers[i];
                // Numbers of 100 or more are left out of the line; {3, 150, 12} gives "3 12".
                if (num < 100) {
                    tmp.append(num);
                    if (i < size - 1) {
                        tmp.append(" ");
                    }
                }
            }

            String name = tmp.toString();
            Paint paint = createPaint(smallFontSize, 0xff000000);
            float dx = (paint.measureText(name)) / 2;
            int x = (int) (left + width / 2 - dx);
            // Centers the line inside the reserved band: bottom edge minus padding minus text
            // size, raised by half the leftover band; with a band of 30 and smallFontSize 20 the
            // text top sits 25 px above the padding edge.
            int y = top + height - paddingBottom - smallFontSize - (divider - smallFontSize) / 2;
            drawText(canvas, paint, x, y, name);
        }
    }

    public void drawStars(Canvas canvas, int left, int top, int width, int height, int paddingLeft, int paddingTop,
                          int paddingRight, int paddingBottom, List<Star> stars) {
        Paint paint = null;

        // Sorted on a copy so the palace's own star list keeps its order; the order comes from
        // Star's compareTo.
        List<Star> starList = new ArrayList<Star>();
        starList.addAll(stars);
        Collections.sort(starList);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(starFontSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Columns are placed from the right: the first starts one star width inside the right
        // padding, and the loop stops once right is no longer past left.
        int right = left + width - paddingRight - starFontSize;
        int y = top + paddingTop;

        // Gap between columns, sized as if nine columns filled the inner width; e.g. width 300,
        // paddings 10 each and star size 25 give (300 - 20 - 225) / 9 = 6, and a negative result
        // adds no gap.
        int spaceSize = (width - paddingLeft - paddingRight - starFontSize * 9) / 9;

        for (int i = 0; i < starList.size() && right > left; i++) {
            Star s = starList.get(i);

            int brightness = s.getBrightness();
            // Only brightness 0, 1, 3 and 5 change the color; any other value keeps the color used
            // for the previous star, or Paint's default black for the first.
            switch (brightness) {
                case 0:
                case 1:
                    paint.setColor(colorPalaceBg);
                    break;
                case 3:
                    paint.setColor(colorHeader);
                    break;
                case 5:
                    paint.setColor(colorSubStar);
                    break;
            }
            drawStar(canvas, s, right, y, paint);
            // Each star uses one column of starFontSize plus the gap; starting at right 255 with
            // size 25 and gap 6, the next column starts at 224.
            right -= starFontSize;
            if (spaceSize > 0) {
                right -= spaceSize;
            }
        }
    }

    public void drawStar(Canvas canvas, Star s, int x, int y, Paint paint) {
        String name = s.getName();
        // At most two characters of the name are drawn, one per row.
        name = name.substring(0, name.length() <= 2 ? name.length() : 2);

        drawSpacedText(canvas, name, x, y, paint);

        // Moves below the name column: one font size per drawn character plus the divider.
        y = y + (starFontSize * name.length() + dividerSize);

        String text = null;
        // Limit text is shown only when the star's limit age is something other than -1.
        if (s.getLimitAge() != -1) {
            text = s.getLimitText();
        }

        if (!StringUtil.isEmpty(text)) {
            paint = createPaint(starFontSize, colorBlack);
            drawText(canvas, paint, x, y, text);
            y = y + (starFontSize + dividerSmall);
        }

        // Whatever starTail returns here is drawn as a tag below; null or empty text draws no tag.
        text = starTail(s.getSubStar());
        if (!StringUtil.isEmpty(text)) {
            drawTag(canvas, text, colorSelectedStar, x, y);
        }
    }

    public void drawStarNumbers(Canvas canvas, int left, int top, int width, int height, int paddingLeft,
                                int paddingTop, int paddingRight, int paddingBottom, int index, GongData palace) {
        StringBuilder tmp = new StringBuilder();
        int[] numbers = palace.getNumbers();
        int size = numbers.length;
        for (int i = 0; i < size; i++) {
            if (i > 8) {
                break;
            }
            StringBuilder num = new StringBuilder(String.valueOf(numbers[i]));
            // Pads by digit count so numbers line up: one digit gets four leading spaces, two
            // digits get two, longer numbers none, so 5 becomes "    5".
            if (num.length() == 1) {
                num.insert(0, "    ");
            } else if (num.length() == 2) {
                num.insert(0, "  ");
            }
            tmp.append(num);
            if (i < size - 1) {
                tmp.append(" ");
            }
            // A semicolon after every third number marks a row break for the split below; {5, 12,
            // 300, 7} yields rows "    5   12 300 " and "    7".
            if (0 == (i + 1) % 3) {
                tmp.append(";");
            }
        }

        String name = tmp.toString();
        Paint paint = createPaint(limitFontSize, colorMinor);
        String[] names = name.split(";");
        // Every row reuses the first row's x, so all rows share one left edge, centered on the
        // first row's width.
        int textWidth = (int) paint.measureText(names[0]);
        int x = left + width / 2 - textWidth / 2;
        int y = top - limitFontSize;
        for (int i = 0; i < names.length; i++) {
            // Row i starts one line above the vertical middle, plus i lines; with top 0, height
            // 200 and size 20 the rows start at 80, 100 and 120.
            drawText(canvas, paint, x, y + height / 2 + limitFontSize * i, names[i]);
        }
    }

    /**
     * 设置选中了哪一个宫
     */
    public void setSelectedPalace(int selectedPalace) {
        this.selectedPalace = selectedPalace;
        // 重绘
        invalidateView();
    }

    @Override
    public int getCellWidth(int padding) {
        // Cell size is fixed in star-font units and ignores padding: 15 wide by 13 high.
        return starFontSize * 15;
    }

    @Override
    public int getCellHeight(int padding) {
        return starFontSize * 13;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mingPan == null) {
            return;
        }

        int paddingLeft = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int paddingTop = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
        int paddingRight = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int paddingBottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);

        // Uses the host view's current size, so the palace fills the whole view.
        int selectedWidth = getWidth();
        int selectedHeight = getHeight();

        // 绘制背景图- 需要注意，没有回收操作！！！
        Rect drawRect = new Rect(0, 0, selectedWidth, selectedHeight);

        Paint bp = new Paint();
        bp.setAntiAlias(true);
        bp.setColor(0xffffffff);
        RectF rt = new RectF(0, 0, selectedWidth, selectedHeight);
        // White rounded rectangle with a 5 px corner radius under everything else.
        canvas.drawRoundRect(rt, 5, 5, bp);

        drawPanelBackground(canvas, drawRect);

        if (centerImageRes != -1) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), centerImageRes);

            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();

            // Each dimension is checked on its own: an image as large as the view or larger is
            // drawn 50 px smaller than the view in that dimension, so a 400 px wide image in a 300
            // px view is drawn 250 px wide.
            if (bWidth >= selectedWidth) {
                bWidth = selectedWidth - 50;
            }
            if (bHeight >= selectedHeight) {
                bHeight = selectedHeight - 50;
            }

            int l = selectedWidth / 2 - bWidth / 2;
            int t = selectedHeight / 2 - bHeight / 2;
            canvas.drawBitmap(bitmap, null, new Rect(l, t, l + bWidth, t + bHeight), paint);
        }

        // Drawn last, over the images, with firstZero set so the number line is included.
        drawPalace(canvas, 0, 0, selectedWidth, selectedHeight, paddingLeft, paddingTop, paddingRight,
                paddingBottom, selectedPalace, true);
    }

    public void drawPalaceInfo(Canvas canvas, int left, int top, int paddingLeft, int paddingTop, int paddingRight,
                               int paddingBottom, int width, int height, int index, GongData palace) {
        Paint p = null;
        String name = null;
        // 底部三行文字区域的顶部
        float textTop;
        // palace low right
        {
            p = createPaint(limitFontSize, colorMinor);

            // Age range drawn as "start-end", so {12, 21} becomes "12-21", right-aligned with one
            // palace-font width plus a divider kept free at its right.
            int[] region = palace.getAgeRange();
            name = region[0] + "-" + region[1];
            int x = left + width - paddingRight - (int) (p.measureText(name)) - palaceFontSize - dividerSize;
            Paint.FontMetrics fm = p.getFontMetrics();
            // textTop is the top of three limit-font lines stacked above the bottom padding, and
            // both corner blocks are positioned from it; a bottom edge at 400 with line height 20
            // gives 340.
            textTop = top + height - paddingBottom - (-fm.ascent + fm.descent) * 3.0F;
            int y = (int) (palaceFontSize + textTop) - dividerSize;
            drawText(canvas, p, x, y, name);

            // A limit of -1 means no limit badge.
            if (palace.getLimit() != -1) {
                p = createPaint(limitFontSize, 0xffffffff);
                name = String.valueOf(palace.getLimit());
                x = left + width / 2 - limitFontSize;
                // The badge is two font sizes wide and starts one font size left of center, so it
                // is horizontally centered, and it sits limitFontSize minus 5 above the age line.
                y = y - (limitFontSize - 5);
                drawBadge(canvas, p, 0xffe0ab45, name, x, y, 2);
            }

            p = createPaint(palaceFontSize, colorSelfPalace);
            p.setStyle(Paint.Style.FILL);

            // When this index matches getShenGongPosition, the name becomes the first character of
            // the sheng_gong string followed by the first character of the palace name; any other
            // palace shows at most two characters of its name.
            if (mingPan.getShenGongPosition() == index) {
                name = String.valueOf(context.getString(R.string.elrevan_plug_sheng_gong).charAt(0)) + String.valueOf(palace.getPalaceName().charAt(0));
            } else {
                name = palace.getPalaceName();
                if (name.length() > 2) {
                    name = name.substring(0, 2);
                }
            }
            x = left + width - paddingRight - palaceFontSize * 2 - palaceFontSize - dividerSize;
            y = y + palaceFontSize + dividerSize;

            // These names are compared after the shortening above, and the listener fires again on
            // every draw of such a palace.
            if (name.equals("命宮") || name.equals("身命")||name.equals("命宫")) {
                if (null != listener) {
                    listener.onSelected(width, height, left, top);
                }
            }

            // Fill color is colorStarGood, the field that setGongNameBgColor also writes.
            drawBadge(canvas, p, colorStarGood, name, x, y, 2);
        }

        // palace low left
        {
            p = createPaint(starFontSize, colorAge);
            int x = (int) (left + paddingLeft);
            // Three star names stack downward from two dividers above textTop, each one star-font
            // line plus a divider below the last.
            int y = (int) (textTop - dividerSize * 2);

            name = palace.getAgeStar().getName();
            name = name.substring(0, name.length() <= 2 ? name.length() : 2);
            drawText(canvas, p, x, y, name);

            y += starFontSize + dividerSize;
            name = palace.getSpouseStar().getName();
            name = name.substring(0, name.length() <= 2 ? name.length() : 2);
            drawText(canvas, p, x, y, name);

            y += starFontSize + dividerSize;
            name = palace.getWealthStar().getName();
            name = name.substring(0, name.length() <= 2 ? name.length() : 2);
            drawText(canvas, p, x, y, name);

            p = createPaint(starFontSize, colorTianGan);
            // The tian gan and di zhi characters form a vertical column at the right edge,
            // starting one star-font line above the last left-hand row.
            x = (int) (left + width - paddingRight - starFontSize);
            y -= starFontSize;

            // Both indexes must fall inside their resource arrays, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            String temp = resources.getStringArray(R.array.oms_mmc_tian_gan)[palace
                    .getTianGanIndex()];
            temp += resources.getStringArray(R.array.oms_mmc_di_zhi)[palace
                    .getDiZhiIndex()];
            drawSpacedText(canvas, temp, x, y, p);

            name = palace.getNoteStar().getName();
            // Reuses the same paint at a smaller size and in colorNote; the note star name is
            // drawn as a column one small-font width to the left of the previous column and two
            // star-font lines higher.
            p.setTextSize(smallFontSize);
            p.setColor(colorNote);
            drawSpacedText(canvas, name, x - smallFontSize, y - starFontSize * 2, p);
        }
    }

    public void drawPanelBackground(Canvas canvas, Rect drawRect) {
        // Without a drawable nothing is drawn; the bounds are set on every call so the drawable
        // matches the current view rect.
        if (panelBackground != null) {
            panelBackground.setBounds(drawRect);
            panelBackground.draw(canvas);
        }
    }

    /**
     * 宫位选择器
     */
    public interface OnPalaceSelectedListener {
        // 选中后的要执行的操作
        void onSelected(int width, int height, int left, int top);
    }

    /**
     * 设置监听器
     */
    public void setListener(OnPalaceSelectedListener listener) {
        this.listener = listener;
    }

    public void setPanelBackground(Drawable panelBackground) {
        this.panelBackground = panelBackground;
    }

}
