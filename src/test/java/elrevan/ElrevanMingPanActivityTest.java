/*
 * Opens the chart screen for a fixed person placed in ContactCache and follows it to the palace
 * reading and the daily chart. The first test checks that three palace names are drawn in their
 * expected board cells. It then taps the 夫妻 cell, picks the reading menu item, and checks the
 * reading starts on that palace's page. The second test opens the day chart from the menu, steps
 * one day forward, and checks both the button label and the day passed to the daily reading.
 * Native graphics and a fixed screen size set how the board is drawn and measured.
 */
package elrevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisDailyActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanDailyActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contacts.ContactCache;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ElrevanMingPanActivityTest {

    /** 王小明, male, born 1990-05-06 08:30 (solar), made the current person; he has bought nothing. */
    public static void choosePersonMade() {
        // Resetting the cache first leaves this person as the only current contact.
        ContactCache.instance = null;
        Calendar birth = Calendar.getInstance();
        // Calendar.MAY is month index 4; seconds and milliseconds keep their current values, since
        // this set call only touches year through minute.
        birth.set(1990, Calendar.MAY, 6, 8, 30);
        // The empty services list means nothing is bought.
        ZiweiContact person = ZiweiContact.newElrevanContact("王小明", 1, birth, true, 0, 8, new ArrayList<>());
        person.setContact_digest("chart-test");
        ContactCache.getInstance().setContact(person);
    }

    static ElrevanMingPanActivity chartOfAPersonMade() {
        choosePersonMade();
        // as Navigator opens it ("mingpan_main")
        Intent intent = new Intent().putExtras(ElrevanMingPanActivity.buildActionBundle(2));
        return Robolectric.buildActivity(ElrevanMingPanActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePersonsPalacesAndOpensTheReadingOnTheTappedPalace() {
        ElrevanMingPanActivity activity = chartOfAPersonMade();
        // The activity's adapter field is the board the cell checks and taps run against.
        MingPanBoard board = activity.adapter;
        // 农历四月、辰时生：命宫在丑，兄弟在子，夫妻在亥
        MingPanBoardTest.assertDrawnInCell(board, "命宮", 1);
        MingPanBoardTest.assertDrawnInCell(board, "兄弟", 0);
        MingPanBoardTest.assertDrawnInCell(board, "夫妻", 11);

        Rect spouse = board.cellRect(11);
        // Tapping the centre of cell 11 selects 夫妻 before the reading menu item is picked.
        MingPanBoardTest.tap(activity.mingPanView, spouse.centerX(), spouse.centerY());
        shadowOf(activity).clickMenuItem(R.id.elrevan_plug_top_mingpan_fenxi);
        Intent reading = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElrevanMingPanAnalysisActivity.class.getName(), reading.getComponent().getClassName());
        // 夫妻 is page 1 of the reading
        assertEquals(1, reading.getIntExtra("position", -1));
    }

    @Test
    public void theDayChartStepsToTheNextDayAndOpensThatDaysReading() {
        ElrevanMingPanActivity chart = chartOfAPersonMade();
        shadowOf(chart).clickMenuItem(R.id.elrevan_plug_top_liunri);
        Intent today = shadowOf(chart).getNextStartedActivity();
        ElrevanPanDailyActivity day = Robolectric.buildActivity(ElrevanPanDailyActivity.class, today).setup().get();
        Calendar next = Calendar.getInstance();
        // Tomorrow is computed by the same calendar, so month and year roll over; on 31 December
        // this gives 1月1日 of the next year.
        next.add(Calendar.DAY_OF_MONTH, 1);

        day.nextDayButton.performClick();
        // The month gets 1 added because Calendar months count from 0.
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月" + next.get(Calendar.DAY_OF_MONTH) + "日运程",
                day.yunchengDayButton.getText().toString());
        day.yunchengDayButton.performClick();
        Intent reading = shadowOf(day).getNextStartedActivity();
        assertEquals(ElrevanAnalysisDailyActivity.class.getName(), reading.getComponent().getClassName());
        // Only the day of the month is checked on the reading intent.
        assertEquals(next.get(Calendar.DAY_OF_MONTH), reading.getIntExtra("day", -1));
    }
}
