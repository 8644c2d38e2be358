/*
 * Draws one palace of a chart in a year view: its stars with their transform tags, the year and
 * origin-year stars and palace names, an age, a lunar month, the limit range, the stem and branch,
 * and a note star. onDraw paints a white rounded background and the panel background, then has
 * drawPalace draw the selected palace over the whole view. drawStar and drawPalaceInfo override
 * the superclass drawing hooks and both read mLiuNianComponent. That field is only set when
 * setMingPan receives a MingPanLiuNianComponent, so that call must come before drawing.
 */
package elrevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.util.TextUtil;

/**
 * <p>
 * 流年宫显示界面.
 * </p>
 */
public class MingPanLiuNianGongView extends MingPanView2 {

    /**
     * Stays null unless setMingPan was given a MingPanLiuNianComponent.
     */
    public MingPanLiuNianComponent mLiuNianComponent;

    public MingPanLiuNianGongView(Context context, MingPanComponent ming, View v, int mode) {
        super(context, ming, v, mode, -1);
        // Calls the overridden setter with the inherited neutral colour, so colorSelectedStar and
        // colorStarGood start out equal to it.
        setColorStarNeutral(colorStarNeutral);
    }

    @Override
    public void drawStar(Canvas canvas, Star star, int x, int y, Paint paint) {
        String name = star.getName();
        // Keeps at most two characters, so a three-character name draws only its first two and a
        // one-character name is unchanged.
        name = name.substring(0, name.length() > 2 ? 2 : name.length());
        drawSpacedText(canvas, name, x, y, paint);
        // Moves y below the vertically spaced name, one starFontSize per character drawn.
        y += name.length() * starFontSize + dividerSize;
        String haoxiong = null;
        // A HaoXiong type of -1 means the star has no label, so the label text is only read for
        // other types.
        if (star.getHaoXiongType() != -1) {
            haoxiong = star.getHaoXiong();
        }
        if (!TextUtil.isEmpty(haoxiong)) {
            drawText(canvas, createPaint(starFontSize, colorTagBorder), x, y, haoxiong);
            y += starFontSize + dividerSmall;
        }
        int type = star.getHuaType();
        String hua = starTail(type);
        if (!TextUtil.isEmpty(hua)) {
            drawTag(canvas, hua, colorSelectedStar, x, y);
        }
        // y advances even when no tag was drawn, so the tag slots keep fixed rows: the star's own
        // tag, then the year tag, then the origin-year tag.
        y += starFontSize + dividerSmall;
        // The same "sihua" plus star key looks up this star's tag in both the year and origin-year
        // tables.
        String sihuaKey = "sihua" + star.getKey();
        Star xin = mLiuNianComponent.getLiuNianSiHua(sihuaKey);
        if (xin != null) {
            type = xin.getHuaType();
            hua = starTail(type);
            if (!TextUtil.isEmpty(hua)) {
                drawTag(canvas, hua, colorBrightStar, x, y);
            }
        }
        y += starFontSize + dividerSmall;
        Star yuan = mLiuNianComponent.getYuanNianSiHua(sihuaKey);
        if (yuan != null) {
            type = yuan.getHuaType();
            hua = starTail(type);
            if (!TextUtil.isEmpty(hua)) {
                drawTag(canvas, hua, colorDarkStar, x, y);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no chart set, nothing is drawn, not even the background.
        if (mingPan == null)
            return;
        /* 整个布局的大小 */
        int width = getWidth();
        int height = getHeight();
        /* 主面板的大小 */
        Rect rect = new Rect(0, 0, width, height);
        Paint bkPaint = new Paint();
        bkPaint.setAntiAlias(true);
        bkPaint.setColor(Color.WHITE);
        RectF rectf = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectf, 5, 5, bkPaint);
        drawPanelBackground(canvas, rect);
        /* 绘制中央宫 */
        int left = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left);
        int top = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
        int right = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int bottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);
        // The selected palace fills the whole view, inset by the centre-detail padding dimensions.
        drawPalace(canvas, 0, 0, width, height, left, top, right, bottom, selectedPalace, false);
    }

    @Override
    public void drawPalaceInfo(Canvas canvas, int width, int height, int paddingWidth, int paddingHeight, int left, int top, int right, int bottom,
                                  int gongIndex, GongData gong) {
        // rx and rb are the right and bottom edges after padding, and the later columns and rows
        // are measured back from them.
        int rx = width + right - left;
        int rb = height + bottom - top;
        int x = width + paddingWidth;
        int starfont = starFontSize;
        /* 通用画笔 */
        Paint p = createPaint(starfont, colorAge);
        /* 三支星群的绘制 */
        int y = rb - starfont;
        // The three fixed stars stack upward from the bottom, lower first, each clipped to two
        // characters, with a 10-pixel gap above them.
        drawTextClipped(canvas, p, x, y, gong.getLowerStar().getName(), 2);
        y -= starfont;
        drawTextClipped(canvas, p, x, y, gong.getMiddleStar().getName(), 2);
        y -= starfont;
        drawTextClipped(canvas, p, x, y, gong.getUpperStar().getName(), 2);
        y -= 10;
        /* 流年宫与元年宫的星曜 */
        GongData liunianGong = mLiuNianComponent.getLiuNianGong(gongIndex);
        List<Star> starList = liunianGong.getStars();
        if (!starList.isEmpty()) {
            for (int i = 0; i < starList.size(); i++) {
                Star s = starList.get(i);
                // y moves up before each draw, so the year stars, then the origin-year stars, keep
                // stacking above the three fixed stars.
                y -= starfont;
                p.setColor(colorBrightStar);
                drawTextClipped(canvas, p, x, y, s.getName(), 2);
            }
        }
        GongData yuannianGong = mLiuNianComponent.getYuanNianGong(gongIndex);
        starList = yuannianGong.getStars();
        if (!starList.isEmpty()) {
            for (int i = 0; i < starList.size(); i++) {
                Star s = starList.get(i);
                y -= starfont;
                p.setColor(colorDarkStar);
                drawTextClipped(canvas, p, x, y, s.getName(), 2);
            }
        }
        /* 宫名 */
        Paint p2 = createPaint(palaceFontSize, colorSelfPalace);
        p2.setStyle(Paint.Style.FILL);
        String name = "";
        // For the palace whose index equals getShengGongIndex, the label is the first character of
        // that string resource plus the first character of the palace name. Other palaces show up
        // to two characters.
        if (mingPan.getShengGongIndex() == gongIndex) {
            String sheng = String.valueOf(context.getString(R.string.elrevan_plug_sheng_gong).charAt(0));
            name = gong.getName();
            name = sheng + String.valueOf(name.charAt(0));
        } else {
            name = gong.getName();
            name = name.length() > 2 ? name.substring(0, 2) : name;
        }
        /* 宫位 */
        int gx = right / 2 - (palaceFontSize * 3 + starFontSize * 3) / 2 + x;
        int gy = y = rb - palaceFontSize;
        drawBadge(canvas, p2, colorStarGood, name, gx, gy, 3);
        /* 流年宫 */
        gy = y = y - palaceFontSize - 10 - dividerSize;
        drawBadge(canvas, p2, colorBrightStar, liunianGong.getName(), gx, gy, 3);
        gy = y = y - palaceFontSize - 10 - dividerSize;
        drawBadge(canvas, p2, colorDarkStar, yuannianGong.getName(), gx, gy, 3);
        p.setColor(colorDarkStar);
        int fromIndex = yuannianGong.getDiZhi();
        int toIndex = mLiuNianComponent.getAgeBaseIndex();
        // The age offset is the branch distance from the age base, wrapped with 12. The age is
        // drawn beside the origin-year badge.
        int yz = MingGongFactory.mod(fromIndex - toIndex, 12);
        int age = mLiuNianComponent.getAge();
        gx = gx + palaceFontSize * 3 + 10;
        drawText(canvas, p, gx, y, String.valueOf(age + yz));
        p.setColor(colorBrightStar);
        // y steps back down one row, so the lunar month sits beside the year badge, indexed by the
        // branch distance from the month base.
        y = y + palaceFontSize + 10;
        toIndex = mLiuNianComponent.getMonthBaseIndex();
        int lunar = MingGongFactory.mod(fromIndex - toIndex, 12);
        String lunarstr = resources.getStringArray(R.array.oms_mmc_lunar_month)[lunar];
        drawText(canvas, p, gx, y, lunarstr);
        /* 限值 */
        Paint limitPaint = createPaint(limitFontSize, colorMinor);
        int xarray[] = gong.getAges();
        // getAges gives the 大限 range as two values.
        String limit = String.valueOf(xarray[0]) + "-" + xarray[1];
        // One row further down, the limit range sits beside the palace-name badge.
        gy = y = y + palaceFontSize + 10;
        drawText(canvas, limitPaint, gx, gy, limit);
        /* 天干地支 */
        starfont = starFontSize;
        // Stem and branch are drawn vertically at the right edge, two star rows above the bottom.
        x = rx - starfont;
        y = rb - starfont * 2;
        Paint tianGanPaint = createPaint(starfont, colorTianGan);
        String tgdz = resources.getStringArray(R.array.oms_mmc_tian_gan)[gong.getTianGan()]
                + resources.getStringArray(R.array.oms_mmc_di_zhi)[gong.getDiZhi()];
        drawSpacedText(canvas, tgdz, x, y, tianGanPaint);
        // The note star goes one column left and one row up from the stem and branch.
        x = x - starfont;
        y = y - starfont;
        p.setColor(colorNote);
        tgdz = gong.getNoteStar().getName();
        drawText(canvas, p, x, y, tgdz);
    }

    @Override
    public int getCellWidth(int penalty) {
        // Cells are square, twelve border-font sizes on each side, whatever the penalty.
        return borderFontSize * 12;
    }

    @Override
    public int getCellHeight(int penalty) {
        return borderFontSize * 12;
    }

    @Override
    public void setMingPan(MingPanComponent mingpan) {
        super.setMingPan(mingpan);
        // The instanceof test already rejects null, so other chart types leave mLiuNianComponent
        // unchanged.
        if (mingpan != null && mingpan instanceof MingPanLiuNianComponent)
            mLiuNianComponent = (MingPanLiuNianComponent) mingpan;
    }

    @Override
    public void setColorStarNeutral(int colorStarNeutral) {
        super.setColorStarNeutral(colorStarNeutral);
        // The neutral colour is reused for the star's own transform tag and for the palace-name
        // badge.
        this.colorSelectedStar = colorStarNeutral;
        this.colorStarGood = colorStarNeutral;
    }

}
