/*
 * Lays the twelve palaces out as the outer ring of a 4×4 grid and draws them, hit-tests them and
 * connects them. The natal chart stays in natal for the centre text. showLayer swaps in a
 * component together with the MingPanView2 that paints each palace, and painter points back at
 * this board for the natal chart. onDraw paints the background, the centre and the watermark, then
 * each palace through painter inside its clipped cell, then the drawSanFangSiZheng lines.
 * onTouchUp maps a tap back into board coordinates, selects the palace that was hit and reports
 * the index through onGongTapped, which subclasses override.
 */
package elrevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import lunar.LunarConverter;
import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuRiComponent;
import oms.mmc.numerology.Lunar;

/**
 * 十二宫整盘：4×4 格，外圈十二格按地支排（左上巳、右上申、右下亥、左下寅），中间 2×2 画命主资料。
 * 每格用单宫的画法画：本命盘用 MingPanView2 自己的，流年盘用 MingPanLiuNianGongView，流日盘用
 * MingPanLiuYueGongView。点中一宫即选中它并画三方四正；点中间或盘外报 -1。
 * PalaceIndexUtil 与 MingPanAdapter 在此之上接联系人与回调。
 */
public class MingPanBoard extends MingPanView2 {

    /**
     * 地支 0..11 所在的格 {列, 行}。
     */
    public static final int[][] CELLS = {{2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0},
            {1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}, {3, 3}};

    /**
     * The natal chart given at construction; drawCentre always reads it, so layers never change
     * the centre text.
     */
    public MingPan natal;
    public String personName;
    /**
     * 画单宫的那一个：本命盘是自己，叠了流年、流日后是那一层的 GongView。
     */
    public MingPanView2 painter = this;
    /**
     * Drawn under the centre text and stretched over the centre 2×2 area; null draws nothing.
     */
    public Drawable centerBackground;
    public Drawable watermark;
    public Drawable shareLogo;

    public MingPanBoard(Context context, View view, MingPan mingPan, String personName) {
        // mingPan must be non-null: its ming gong index is read while the superclass is built,
        // before natal is set.
        super(context, mingPan, view, mingPan.getMingGongIndex(), -1);
        this.natal = mingPan;
        this.personName = personName;
    }

    /**
     * 叠上流年：各宫加流年、大限两层；选中流年命宫。null 则盘面留空。
     */
    public void setComponent(MingPanLiuNianComponent component) {
        showLayer(component, component == null ? null : new MingPanLiuNianGongView(context, component, view, 0),
                component == null ? -1 : component.getMingGongIndex());
    }

    /**
     * 叠上流年、流月、流日；选中流日命宫。null（超出可排的日子）则盘面留空。
     */
    public void setLiuRiComponent(MingPanLiuRiComponent component) {
        showLayer(component, component == null ? null : new MingPanLiuYueGongView(context, component, view, 0),
                component == null ? -1 : component.getMingGong());
    }

    /**
     * painter and selectedPalace are set before invalidateView so that the redraw already uses the
     * new layer; a null component clears both the painter and the selection.
     */
    public void showLayer(MingPanComponent component, MingPanView2 layer, int mingGong) {
        setMingPan(component);
        painter = layer;
        selectedPalace = mingGong;
        invalidateView();
    }

    public void setCenterBackground(Drawable drawable) {
        centerBackground = drawable;
    }

    public void setWatermark(Drawable drawable) {
        watermark = drawable;
    }

    public void setWatermarkLogo(Drawable drawable) {
        setWatermark(drawable);
    }

    /**
     * 分享出去的图上才用的标志，盘面上不画。
     */
    public void setShareLogo(Drawable drawable) {
        shareLogo = drawable;
    }

    /**
     * setGongFocusBgColor and setGongFocusColor set the same color.
     */
    public void setGongFocusBgColor(int color) {
        setFocusBgColor(color);
    }

    public void setGongFocusColor(int color) {
        setFocusBgColor(color);
    }

    public void setSanfangLineColor(int color) {
        setSanFangSiZhengLineColor(color);
    }

    public void setSihuaBgColor(int color) {
        setSiHuaBgColor(color);
    }

    /**
     * 流年、流日各层的宫名底色（层视图由它同时定出四化底色，见 MingPanLiuNianGongView）。
     */
    public void setGongNameTextColor(int color) {
        // onDraw copies this color into a layer painter before every draw, so it also reaches
        // layers created later.
        setColorStarNeutral(color);
    }

    public void setSubNameBgColor(int color) {
        setColorStarNeutral(color);
    }

    /**
     * Integer division: with a 403-pixel width cw is 100, so the cells span x 0..400 and the last
     * three pixels belong to no cell. On a 400×400 board, index 0 maps to {2, 3}, which gives
     * Rect(200, 300, 300, 400).
     */
    public Rect cellRect(int index) {
        int cw = getWidth() / 4;
        int ch = getHeight() / 4;
        return new Rect(CELLS[index][0] * cw, CELLS[index][1] * ch, (CELLS[index][0] + 1) * cw, (CELLS[index][1] + 1) * ch);
    }

    /**
     * 盘上一点所在的宫（地支序号）；中间与盘外为 -1。
     */
    public int gongAt(float x, float y) {
        // Rect.contains includes the left and top edges but not the right and bottom ones, so a
        // point on a shared edge falls in exactly one cell. The centre 2×2 cells are not in CELLS
        // and give -1.
        for (int i = 0; i < 12; i++) {
            if (cellRect(i).contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCellWidth(int padding) {
        // -1: MingPanView 交给 View 按布局量，整盘铺满。
        return -1;
    }

    @Override
    public int getCellHeight(int padding) {
        return -1;
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        // MingPanView 只在接近原大小时转来点击，仍按它当时的缩放平移换回盘面坐标。
        if (view instanceof MingPanView) {
            // If the matrix cannot be inverted, inverse stays the identity and the point is used
            // unmapped.
            Matrix inverse = new Matrix();
            ((MingPanView) view).matrix.invert(inverse);
            inverse.mapPoints(point);
        }
        // Misses still reach onGongTapped as -1, but only a hit changes the selection.
        int index = gongAt(point[0], point[1]);
        if (index != -1) {
            setSelectedPalace(index);
        }
        onGongTapped(index);
    }

    /**
     * 点盘后的回调：0..11 点中的宫，-1 点了中间或盘外。
     */
    public void onGongTapped(int index) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Writing w / 4 * 3 rather than w * 3 / 4 keeps the centre on the cell grid: for w = 403
        // the edges are 100 and 300, whereas w * 3 / 4 would give 302.
        Rect centre = new Rect(w / 4, h / 4, w / 4 * 3, h / 4 * 3);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorWhite);
        // The white fill covers the whole view before anything else, including the pixels that
        // integer division leaves outside every cell.
        canvas.drawRect(0, 0, w, h, paint);
        drawDrawable(canvas, centerBackground, centre);
        drawCentre(canvas, centre);
        if (watermark != null) {
            // The watermark is a square one third of the centre's shorter side, centred
            // horizontally and lifted dividerLarge above the centre's bottom. For a centre of
            // (100, 100, 300, 300), size is 66 and the square spans x 167..233.
            int size = Math.min(centre.width(), centre.height()) / 3;
            drawDrawable(canvas, watermark, new Rect(centre.centerX() - size / 2, centre.bottom - size - dividerLarge,
                    centre.centerX() + size / 2, centre.bottom - dividerLarge));
        }
        // 流日超出可排的范围时盘面留空。
        if (mingPan == null) {
            return;
        }
        // Colors set on the board reach the layer's painter here, on every draw.
        if (painter != this) {
            painter.setColorStarNeutral(colorStarNeutral);
        }
        // The padding dimensions are read again from resources on each draw and passed to every
        // palace.
        int pl = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left);
        int pt = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
        int pr = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int pb = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);
        Paint line = new Paint();
        line.setAntiAlias(true);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(dividerTiny);
        for (int i = 0; i < 12; i++) {
            Rect r = cellRect(i);
            // The selection tint, colorTagBorder at alpha 0x40 (about a quarter opaque), is drawn
            // before the palace, so the palace text lies on top of it.
            if (i == selectedPalace) {
                paint.setColor(colorTagBorder);
                paint.setAlpha(0x40);
                canvas.drawRect(r, paint);
            }
            // The clip keeps a palace's drawing inside its cell. restore comes before the border,
            // so the border is drawn in board coordinates and is not clipped.
            canvas.save();
            canvas.clipRect(r);
            // 单宫画法以 (0, 0) 为格的左上角（流日层的星名就固定画在格顶）。
            canvas.translate(r.left, r.top);
            // The last argument is true only for the natal chart, when the board paints its own
            // palaces.
            painter.drawPalace(canvas, 0, 0, r.width(), r.height(), pl, pt, pr, pb, i, painter == this);
            canvas.restore();
            line.setColor(colorStarBad);
            canvas.drawRect(r, line);
        }
        // The lines are drawn last, so they cross over palace content; the board centre is the
        // point they are aimed at.
        drawSanFangSiZheng(canvas, line, w / 2, h / 2);
    }

    /**
     * 选中宫与其三合宫（±4）连成三角，再连到对宫（+6）；各宫取格上离盘心最近的一点。
     */
    public void drawSanFangSiZheng(Canvas canvas, Paint line, int cx, int cy) {
        // With no selection (-1), or any value outside 0..11, no lines are drawn.
        if (selectedPalace < 0 || selectedPalace > 11) {
            return;
        }
        // Worked example: a selected palace of 2 gives the trines 6 and mod(2 - 4, 12) = 10, and
        // the opposite palace 8.
        int[] gongs = {selectedPalace, MingGongFactory.mod(selectedPalace + 4, 12),
                MingGongFactory.mod(selectedPalace - 4, 12), MingGongFactory.mod(selectedPalace + 6, 12)};
        float[] xs = new float[4];
        float[] ys = new float[4];
        for (int i = 0; i < 4; i++) {
            Rect r = cellRect(gongs[i]);
            // Clamping the board centre into each cell gives that cell's point nearest the centre.
            // On a 400×400 board, palace 2 at Rect(0, 300, 100, 400) yields (100, 300), and palace
            // 6 at Rect(100, 0, 200, 100) yields (200, 100).
            xs[i] = Math.max(r.left, Math.min(cx, r.right));
            ys[i] = Math.max(r.top, Math.min(cy, r.bottom));
        }
        // This changes the color and width of the caller's paint; onDraw makes a new paint on each
        // draw, so nothing carries over.
        line.setColor(colorTagFill);
        line.setStrokeWidth(dividerSize);
        canvas.drawLine(xs[0], ys[0], xs[1], ys[1], line);
        canvas.drawLine(xs[1], ys[1], xs[2], ys[2], line);
        canvas.drawLine(xs[2], ys[2], xs[0], ys[0], line);
        canvas.drawLine(xs[0], ys[0], xs[3], ys[3], line);
    }

    /**
     * 中宫：名字、性别，生日的阳历与农历（本命盘的生辰）。
     */
    public void drawCentre(Canvas canvas, Rect centre) {
        // Reads natal, not mingPan, so the centre shows the birth chart whichever layer is on.
        Lunar lunar = natal.lunar;
        Calendar birth = Calendar.getInstance();
        // clear() drops the current time, so only the fields set next count and everything below
        // minutes is zero.
        birth.clear();
        // 时辰 12 为晚子时（23 点），其余为序号 × 2 点。
        birth.set(lunar.getSolarYear(), lunar.getSolarMonth(), lunar.getSolarDay(),
                lunar.getLunarTime() == 12 ? 23 : lunar.getLunarTime() * 2, 0);
        // A gender of 1 picks entry 1 of the gender array; any other value picks entry 0.
        String[] lines = {personName,
                resources.getStringArray(R.array.elrevan_chart_gender)[natal.gender == 1 ? 1 : 0],
                LunarConverter.formatSolarDate(context, birth, true),
                LunarConverter.formatLunarDate(context, birth, true)};
        Paint paint = createPaint(palaceFontSize, colorDarkText);
        paint.setStyle(Paint.Style.FILL);
        int y = centre.top + dividerLarge * 2;
        for (String text : lines) {
            // Missing lines are skipped without advancing y, so a null name leaves no gap.
            if (text == null || text.isEmpty()) {
                continue;
            }
            // x centres each line on the centre rectangle. y starts dividerLarge × 2 below its top
            // and steps down by palaceFontSize + dividerLarge for each line drawn.
            drawText(canvas, paint, (int) (centre.centerX() - paint.measureText(text) / 2), y, text);
            y += palaceFontSize + dividerLarge;
        }
    }

    public void drawDrawable(Canvas canvas, Drawable drawable, Rect bounds) {
        if (drawable != null) {
            // setBounds changes the drawable itself, so a drawable that is shared elsewhere is
            // moved to these bounds too.
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }
}
