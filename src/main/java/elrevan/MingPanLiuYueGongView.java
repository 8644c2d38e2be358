/*
 * Draws one palace panel of a flow-month chart as a subclass of MingPanView2. onDraw paints a
 * rounded grey frame and a light fill, then hands the layout to drawPalace. The overridden
 * drawStar and drawPalaceInfo add the birth-year, flow-year, flow-month and flow-day
 * transformation tags and palace badges. The data for those layers comes from liuYueComponent,
 * which only setMingPan fills. Both overrides read that field without a null check, so a
 * MingPanLiuYueComponent must have been set before drawing.
 */
package elrevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.ziwei.data.GongData;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.util.TextUtil;

/**
 * 流月的盘面
 */
public class MingPanLiuYueGongView extends MingPanView2 {
    /**
     * Set only by setMingPan when the chart is a MingPanLiuYueComponent; a chart of another type
     * leaves the previous value in place.
     */
    public MingPanLiuYueComponent liuYueComponent;

    public MingPanLiuYueGongView(Context context, MingPanComponent mingPan, View view, int marginSize) {
        super(context, mingPan, view, marginSize, -1);
        // Routing the current neutral colour through the override makes colorSelectedStar and
        // colorStarGood equal to it from construction on.
        setColorStarNeutral(colorStarNeutral);

    }

    @Override
    public void drawStar(Canvas canvas, Star star, int x, int y, Paint paint) {
        String starName = star.getName();	//星曜名
        // Star names are cut to at most two characters, so a three-character name keeps only its
        // first two.
        int max = starName.length() <= 2 ? starName.length() : 2;
        starName = starName.substring(0, max);
        // 星曜名固定从顶部开始绘制
        drawSpacedText(canvas, starName, x, 5, paint); // 星
        // The incoming y is discarded. With starFontSize 10, a two-character name and textSpacing
        // 2, the next row starts at 5 + 20 + 2 = 27.
        y = 5 + (starFontSize * starName.length() + textSpacing);

        String tail = null;
        // A brightness of -1 means there is no brightness label, so nothing is drawn and y does
        // not advance for it.
        if (star.getBrightness() != -1) {
            tail = star.getBrightnessName(); //庙
        }
        if (!TextUtil.isEmpty(tail)) { //不为空
            drawText(canvas, createPaint(starFontSize, colorStarBrightness), x, y, tail);
            y += (starFontSize + dividerSmall);
        }

        tail = starTail(star.getSiHua()); //是否化禄化权
        if (!TextUtil.isEmpty(tail)) {
            drawTag(canvas, tail, colorSelectedStar, x, y); // 化禄化权化忌
        }
        // y advances even when no tag is drawn, so each of the four transformation rows keeps a
        // fixed slot and tags stay aligned across stars.
        y += (starFontSize + dividerSmall);

        //流年四化
        String key = "sihua" + star.getKey();
        // The same "sihua"-prefixed key is used for the flow-year, flow-month and flow-day
        // lookups. A null result just leaves that row empty.
        Star star2 = liuYueComponent.getLiuNianSiHua(key);
        if (star2 != null) {
            tail = starTail(star2.getSiHua());
            if (!TextUtil.isEmpty(tail)) { //不为空
                drawTag(canvas, tail, colorBrightStar, x, y);
            }
        }
        y += (starFontSize + dividerSmall);

        //流月四化
        Star star3 = liuYueComponent.getLiuYueSiHua(key);
        if (star3 != null) {
            tail = starTail(star3.getSiHua());
            if (!TextUtil.isEmpty(tail)) { //不为空
                drawTag(canvas, tail, colorDarkStar, x, y);
            }
        }
        y += (starFontSize + dividerSmall);

        //流日四化
        Star star4 = liuYueComponent.getLiuRiSiHua(key);
        if (star4 != null) {
            tail = starTail(star4.getSiHua());
            if (!TextUtil.isEmpty(tail)) {
                drawTag(canvas, tail, colorGreenStar, x, y);
            }
        }
    }



    @Override
    public void onDraw(Canvas canvas) {
        // Nothing, not even the frame, is drawn until a chart has been set.
        if (this.mingPan == null) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        Rect rect = new Rect(0, 0, w, h);

        Paint p = new Paint();
        p.setAntiAlias(true); // 去掉锯齿
        p.setColor(0xffe6e6e6);
        p.setStyle(Paint.Style.STROKE); // 空心矩形
        p.setStrokeWidth(10); // 宽度
        // A 10-pixel stroke straddles the outline, so 5 pixels fall inside the view. The fill
        // below is inset by 5 so it starts at the inner edge of that stroke.
        canvas.drawRoundRect(new RectF(0, 0, w, h), 5, 5, p);

        Paint bgp = new Paint();
        bgp.setAntiAlias(true);
        bgp.setColor(0xfff5f5f5);
        canvas.drawRoundRect(new RectF(5, 5, w - 5  , h - 5 ), 5, 5, bgp);

        drawPanelBackground(canvas, rect); // 绘画背景

        //绘画十二宫位
        drawPalace(canvas, 0, 0, w, h,
                (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left),
                (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top),
                (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right),
                (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom),
                selectedPalace, false);
    }

    @Override
    public int getCellWidth(int x) {
        // Cell size is fixed in divider units and ignores the column or row index passed in.
        return 14 * dividerSize;
    }

    @Override
    public int getCellHeight(int y) {
        return 13 * dividerSize;
    }

    @Override
    public void setMingPan(MingPanComponent mingPan) {
        super.setMingPan(mingPan);
        // A null chart only triggers a redraw, which onDraw then skips.
        if (mingPan == null) {
            invalidateView();
        }else if (mingPan instanceof MingPanLiuYueComponent) {
                liuYueComponent = (MingPanLiuYueComponent) mingPan;
        }
    }
    @Override
    public void setColorStarNeutral(int colorStarNeutral) {
        super.setColorStarNeutral(colorStarNeutral);
        // Selected and good stars are forced to the neutral colour, so this view does not tint
        // them differently.
        colorSelectedStar = colorStarNeutral;
        colorStarGood = colorStarNeutral;
    }

    /**
     * 绘制宫位信息：生年四化、流年/流月/流日四化及宫位名称
     */
    @Override
    public void drawPalaceInfo(Canvas canvas, int x, int y, int w, int h,
                               int pl, int pt, int pr, int pb, int position, GongData gong) {


        // right and y2 shift the cell origin by the padding differences. These are the anchors for
        // the gan-zhi column and the bottom of the tag stacks.
        int right = x + pr - pl;
        int y2 = y + pb - pt;

        Paint p = createPaint(starFontSize, colorAge);

        int x2 = x + w;
        // 绘制生年四化星
        drawTextClipped(canvas, p, x2, y2 - starFontSize, gong.getKeStar().getName(), 2);//科
        drawTextClipped(canvas, p, x2, y2 - starFontSize * 2, gong.getQuanStar().getName(), 2);//权
        drawTextClipped(canvas, p, x2, y2 - starFontSize * 3, gong.getLuStar().getName(), 2);//禄
        //绘制流年四化
        int baseY = y2 - starFontSize * 3 - 10;
        GongData liuNian = liuYueComponent.getLiuNianGong(position);
        List<Star> sihuaStars = liuNian.getSiHuaStars();
        if (!sihuaStars.isEmpty()) {
            for (int i = 0; i < sihuaStars.size(); i++) {
                Star s = sihuaStars.get(i);
                baseY -= starFontSize;
                p.setColor(colorBrightStar);
                drawTextClipped(canvas, p, x2, baseY, s.getName(), 2);
            }
        }
        //绘制流月四化
        GongData liuYue = liuYueComponent.getLiuYueGong(position);
        sihuaStars = liuYue.getSiHuaStars();
        if (!sihuaStars.isEmpty()) {
            for (int i = 0; i < sihuaStars.size(); i++) {
                Star s = sihuaStars.get(i);
                baseY -= starFontSize;
                p.setColor(colorDarkStar);
                drawTextClipped(canvas, p, x2, baseY, s.getName(), 2);
            }
        }
        // The flow-day palace is fetched here and used later for its badge and its tags.
        GongData liuRi = liuYueComponent.getLiuRiGong(position);

        // 以下绘制宫位信息
        Paint gongMingPaint = createPaint(palaceFontSize, colorSelfPalace);
        gongMingPaint.setStyle(Paint.Style.FILL);

        // 身宫所在宫位显示“身”字加宫名首字
        String taiSuiXing;
        // In the body palace, the label is the first character of the body-palace string followed
        // by the first character of the palace name. Other palaces show their name cut to two
        // characters.
        if (mingPan.getShenGongIndex() == position) {
            String shengGong = String.valueOf(context.getString(R.string.elrevan_plug_sheng_gong).charAt(0));
            String gongName = String.valueOf(gong.getName().charAt(0));

            taiSuiXing = shengGong + gongName;
        } else {
            taiSuiXing = gong.getName();
            if (taiSuiXing.length() > 2) {
                taiSuiXing = taiSuiXing.substring(0, 2);
            }
        }

        int gongCenter = pr / 2;

        // This centres a block three palace characters plus three star characters wide on pr/2,
        // measured from x2. For example, with pr 120, palaceFontSize 12 and starFontSize 10, px =
        // 60 − 33 + x2 = x2 + 27.
        int px = gongCenter - (palaceFontSize * 3 + starFontSize * 3) / 2 + x2;
        int py = y2 - palaceFontSize;
        int borderSize = 10;

        drawBadge(canvas, gongMingPaint, colorStarGood, taiSuiXing, px, py, 3); //本宫

        String nianName = liuNian.getName();
        // Badges stack upward, each one palaceFontSize + borderSize + textSpacing above the
        // previous, in the order own, year, month, day palace.
        int py2 = py - palaceFontSize - borderSize  - textSpacing;
        drawBadge(canvas, gongMingPaint, colorBrightStar, nianName, px, py2, 3);//流年

        String yueName = liuYue.getName();
        int py3 = py2 - palaceFontSize - borderSize  - textSpacing;
        drawBadge(canvas, gongMingPaint, colorDarkStar, yueName, px, py3, 3);//流月

        String riName = liuRi.getName();
        int py4 = py3 - palaceFontSize - borderSize  - textSpacing;
        drawBadge(canvas, gongMingPaint, colorGreenStar, riName, px, py4, 3);//流日

        p.setColor(colorDarkStar);
        int x3 = px + palaceFontSize * 3 + borderSize;
        int month = liuYue.getDiZhi();
        // The month number counts branches from the flow-month start and then adds the start
        // number. For example, branch 5 with start 2 gives 3, and a start number of 1 makes it 4.
        month = MingGongFactory.mod(month - liuYueComponent.getLiuYueStart(), 12);
        month += liuYueComponent.getStartNumber();
        drawText(canvas,p, x3, py3, String.valueOf(month));
        p.setColor(colorBrightStar);
        int py5 = py3 + palaceFontSize + borderSize;
        month = liuYue.getDiZhi();
        // The lunar month name uses the offset from the flow-year start with no start number
        // added, because it indexes the lunar month array directly.
        month = MingGongFactory.mod(month - liuYueComponent.getLiuNianStart(), 12);
        drawText(canvas,p, x3, py5, resources.getStringArray(R.array.oms_mmc_lunar_month)[month]);

        Paint minorPaint = createPaint(limitFontSize, colorMinor);
        int[] ages = gong.getAges();
        // Shows the palace's age range as "first-second" from the first two entries of getAges.
        String year = ages[0] + "-" + ages[1];
        drawText(canvas, minorPaint, x3, py5 + palaceFontSize + borderSize, year);
        //流日四化
        baseY = py3 - palaceFontSize - borderSize;
        sihuaStars = liuRi.getSiHuaStars();
        if (!sihuaStars.isEmpty()) {
            for (int i = 0; i < sihuaStars.size(); i++) {
                Star s = sihuaStars.get(i);
                p.setColor(colorGreenStar);
                drawTextClipped(canvas, p, x3, baseY, s.getName(), 2);
                baseY -= palaceFontSize + borderSize;
            }
        }
        // 绘制天干地支和宫位名称
        int offsetY = y2 - 2 * starFontSize;
        Paint ganchiPaint = createPaint(starFontSize, colorTianGan);
        String ganZhi = resources.getStringArray(R.array.oms_mmc_tian_gan)[gong.getTianGan()]
                + resources.getStringArray(R.array.oms_mmc_di_zhi)[gong.getDiZhi()];
        // The heavenly stem and earthly branch are joined and drawn one font width inside the
        // right anchor. The array indexes are the palace's stem and branch values.
        int offsetX = right - starFontSize;
        drawSpacedText(canvas, ganZhi, offsetX, offsetY, ganchiPaint);

        // 绘制长生
        offsetX = right - starFontSize * 2;
        // The growth-stage name sits one row above the gan-zhi text and one more font width to the
        // left.
        offsetY -= starFontSize;

        String name = gong.getChangSheng().getName();
        p.setColor(colorNote);
        drawText(canvas, p, offsetX, offsetY, name);
    }
}
