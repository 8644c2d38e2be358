/*
 * Checks MingPanBoard through a real MingPanView: chart() builds a MingPan from a solar birth
 * time, board() attaches a board to a view measured and laid out at 1080 by 1440, tap() sends
 * touch events to that view, and TextCanvas records where each text lands when the view draws. The
 * anonymous board subclass appends every onGongTapped index to the shared tapped list, so a test
 * can check both the callback order and the board's selectedPalace. Every test builds its own
 * board from the same pan.
 */
package elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lunar.LunarConverter;

import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuRiComponent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MingPanBoardTest {

    final Context context = RuntimeEnvironment.getApplication();
    // 1990-05-06 08:30, male: 命宫 and 身宫 in different palaces.
    final MingPan pan = chart(1990, 5, 6, 8);
    /**
     * JUnit makes a fresh test instance for each test, so this list starts empty every time and
     * only the board from board() fills it.
     */
    final List<Integer> tapped = new ArrayList<>();

    MingPan chart(int year, int month, int day, int hour) {
        // clear() zeroes every field first, so seconds and milliseconds are 0; month - 1 is needed
        // because Calendar months count from 0, so 5 becomes May.
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, day, hour, 30);
        return MingGongFactory.getInstance(context).createMingPan(context, LunarConverter.toLunar(birth), 1);
    }

    MingPanBoard board() {
        MingPanView view = new MingPanView(context, null);
        MingPanBoard board = new MingPanBoard(context, view, pan, "王小明") {
            @Override
            public void onGongTapped(int index) {
                tapped.add(index);
            }
        };
        view.setMingAdapter(board);
        // The view is measured and laid out with exact sizes, so cellRect and hit testing work on
        // real bounds without a window; the adapter is set before this.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1440);
        return board;
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the same point, and the up comes 50 ms later, so
        // the view sees a short tap in place rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnTheCornersSelectsThatPalaceAndTheCentreReportsMinusOne() {
        MingPanBoard board = board();
        assertEquals(pan.getMingGongIndex(), board.selectedPalace);
        // Corners: 巳 top left, 申 top right, 寅 bottom left, 亥 bottom right.
        tap(board.view, 135, 180);
        assertEquals(5, board.selectedPalace);
        tap(board.view, 945, 180);
        tap(board.view, 135, 1260);
        tap(board.view, 945, 1260);
        tap(board.view, 540, 720);
        assertEquals(Arrays.asList(5, 8, 2, 11, -1), tapped);
        // The centre tap reported -1 but left the selection on the last palace tapped, 11.
        assertEquals(11, board.selectedPalace);
    }

    /**
     * Records the drawn texts at their place on the board (the board translates into each cell).
     */
    static class TextCanvas extends Canvas {
        /**
         * Keyed by text, so a text drawn twice keeps only its last position.
         */
        final Map<String, PointF> texts = new HashMap<>();
        /**
         * save() pushes the current offset and restore() pops it, so dx and dy follow the canvas's
         * own save and restore nesting.
         */
        final List<PointF> stack = new ArrayList<>();
        float dx;
        float dy;

        @Override
        public int save() {
            stack.add(new PointF(dx, dy));
            return super.save();
        }

        @Override
        public void restore() {
            PointF p = stack.remove(stack.size() - 1);
            dx = p.x;
            dy = p.y;
            super.restore();
        }

        @Override
        public void translate(float x, float y) {
            dx += x;
            dy += y;
            super.translate(x, y);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The current translation is added, so the point is in view coordinates; only
            // translate is folded in, and nothing goes to super, so the text is recorded but not
            // painted.
            texts.put(text, new PointF(x + dx, y + dy));
        }
    }

    static void assertDrawnInCell(MingPanBoard board, String label, int palace) {
        TextCanvas canvas = new TextCanvas();
        board.view.draw(canvas);
        PointF at = canvas.texts.get(label);
        // The position is cast to int before contains(); a label that was never drawn fails with
        // the label as the message rather than with a NullPointerException.
        assertTrue(label, at != null && board.cellRect(palace).contains((int) at.x, (int) at.y));
    }

    @Test
    public void theLifePalaceLabelIsDrawnInItsCell() {
        // This guard makes sure the two palaces differ, so the label check cannot pass just
        // because the 身宮 cell is the same cell.
        assertNotEquals(pan.getMingGongIndex(), pan.getShenGongIndex());
        assertDrawnInCell(board(), "命宮", pan.getMingGongIndex());
    }

    @Test
    public void theLayersMarkTheirLifePalaceAndAMissingDayLeavesTheBoardBlank() {
        MingPanBoard board = board();
        MingGongFactory factory = MingGongFactory.getInstance(context);
        MingPanLiuNianComponent year = factory.getLiuNianComponent(pan, 2024);
        board.setComponent(year);
        assertDrawnInCell(board, "年命", year.getMingGongIndex());
        MingPanLiuRiComponent day = factory.getLiuRiComponent(factory.getLiuYueComponent(year, pan.lunar), pan.lunar);
        board.setLiuRiComponent(day);
        // Setting the day layer moves the selection to that layer's life palace.
        assertEquals(day.getMingGong(), board.selectedPalace);
        assertDrawnInCell(board, "日命", day.getMingGong());
        board.setLiuRiComponent(null);
        // Once the day layer is cleared, a fresh draw shows no 命宮 label but still draws the
        // person's name.
        TextCanvas canvas = new TextCanvas();
        board.view.draw(canvas);
        assertFalse(canvas.texts.containsKey("命宮"));
        assertTrue(canvas.texts.containsKey("王小明"));
    }
}
