/*
 * Robolectric tests for the yearly and monthly fortune screens, run on ScreenTestBase's fresh
 * store and service. person saves a contact with the service keys it has paid for and makes it
 * current. openYear and openMonth then set up the chart activity and return the intent it started,
 * if any. A paid year starts the year's reading, whose tab pages are each checked against their
 * own chart, and a locked year starts nothing and shows its pay dialog. The month test checks the
 * reading's texts, header and dialog, then compares 40 forward and 40 backward steps of the month
 * chart with lunar months worked out by LunarConverter.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisMonthActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elrevan.MingPanLiuNianGongView;
import elrevan.pay.LiunianDialog;
import elrevan.pay.LiuyueDialog;
import lunar.LunarConverter;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.fortunetelling.independent.ziwei.data.Star;
import oms.mmc.numerology.Lunar;

/** The year's and the month's fortune, opened as Navigator's "17_liunian" and "17_liuyue" open them. */
@RunWith(RobolectricTestRunner.class)
public class FortuneTest extends ScreenTestBase {
    /**
     * Read once per test instance, so the paid key passed to person and the year opened by
     * openYear are the same number.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Builds ElrevanPanYearActivity with createArgs(year, true) and returns the next activity the
     * application started, or null if it started none.
     */
    Intent openYear() {
        Intent intent = new Intent(app, ElrevanPanYearActivity.class).putExtras(ElrevanPanYearActivity.createArgs(year, true));
        Robolectric.buildActivity(ElrevanPanYearActivity.class, intent).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The month the chart names on its button, "2026年11月运程". */
    String chartsMonth;
    /**
     * Kept so the month test can press this chart's next and previous buttons after the reading
     * has opened.
     */
    ElrevanPanMonthPanActivity chart;

    /**
     * Sets chart and chartsMonth as side effects, and the month test relies on both after the
     * call.
     */
    Intent openMonth() {
        Intent intent = new Intent(app, ElrevanPanMonthPanActivity.class)
                .putExtras(ElrevanPanMonthPanActivity.buildDetailBundle(true))
                .putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
        chart = Robolectric.buildActivity(ElrevanPanMonthPanActivity.class, intent).setup().get();
        // The button text is read right after setup, before any stepping, so it names the month
        // the chart opened on.
        chartsMonth = ((TextView) chart.findViewById(R.id.yuncheng_day_btn)).getText().toString();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPaidYearOpensTheYearsReadingFromTheServiceEachPageUnderItsTab() throws Exception {
        for (String name : new String[]{"王五", "赵六"}) {
            // Each person is paid for the current year's key, and each has its own birthday string
            // so the two passes read different charts.
            person(name, 1, name.equals("王五") ? "19880312080000" : "19951107200000", String.valueOf(year));

            Intent next = openYear();
            assertEquals(ElrevanAnalysisYearActivity.class.getName(), next.getComponent().getClassName());
            ElrevanAnalysisYearActivity screen = Robolectric.buildActivity(ElrevanAnalysisYearActivity.class, next).setup().get();
            // Waits until the pager, its adapter and the first page's view all exist, since the
            // reading arrives from the service after setup.
            await(() -> screen.viewPager != null && screen.viewPager.getAdapter() != null && screen.pagerAdapter.getItem(0).getView() != null);
            ReadingTest.pageButtons(this, screen.viewPager, screen.findViewById(R.id.tab_layout));
            for (int i = 0; i < screen.pagerAdapter.getCount(); i++) {
                // Passing false turns off smooth scrolling, so the page switches at once.
                screen.viewPager.setCurrentItem(i, false);
                Fragment fragment = screen.pagerAdapter.getItem(i);
                // Each page waits for its own text to contain the year number followed by 年.
                await(() -> fragment.getView() != null && ReadingTest.texts(fragment.getView()).contains(year + "年"));
                ReadingTest.assertShown(screen, fragment.getView());
                String heading = ((TextView) fragment.getView().findViewById(R.id.liunian_top_title)).getText().toString();
                // Any 宫 is stripped from the tab title and one added back, so titles written with
                // or without 宫 match a heading that reads title, 宫, then "：".
                assertTrue(heading, heading.startsWith(year + "年（") && heading.contains(screen.tabTitles[i].replace("宫", "") + "宫："));
                // the 流年 palace and its main stars as the page's chart draws them (an empty palace borrows, as the reading does)
                MingPanLiuNianGongView chart = (MingPanLiuNianGongView) ((MingPanView) fragment.getView().findViewById(R.id.liunian_minggong)).getMingAdapter();
                String stars = "", right = ((TextView) fragment.getView().findViewById(R.id.liunian_right_text)).getText().toString();
                // Only stars of category 0 or 1 are kept, joined with "、" in the chart's order; an
                // empty palace gives an empty string, and then the contains check only needs a
                // space.
                for (Star star : chart.mingPan.getGong(chart.selectedPalace).getMainStars()) if (star.getCategory() <= 1) stars += (stars.isEmpty() ? "" : "、") + star.getName();
                // The order of the selected palace's liunian palace is used as an index into the
                // elrevan_plug_liuyue_gong_name string array.
                String palace = app.getResources().getStringArray(R.array.elrevan_plug_liuyue_gong_name)[chart.mLiuNianComponent.getLiuNianGong(chart.selectedPalace).getOrder()];
                assertTrue(right, right.startsWith("流年" + palace.replace("宫", "") + "宫 ") && right.contains(" " + stars));
            }
            // back from the last page
            int last = screen.pagerAdapter.getCount() - 1;
            // Pressing prev on the last page must move the pager to the page before it, so the
            // reading needs at least two pages.
            screen.pagerAdapter.getItem(last).getView().findViewById(R.id.liunian_tv_prev).performClick();
            assertEquals(last - 1, screen.viewPager.getCurrentItem());
        }
    }

    @Test
    public void aLockedYearOpensTheYearPayDialog() throws Exception {
        // No paid keys are passed, so the current year is locked.
        person("王五", 1, "19880312080000");

        // A locked year starts no activity, so the result is null, and a LiunianDialog is showing
        // instead.
        assertEquals(null, openYear());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiunianDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a locked past year, as a pushed route opens it, offers its buttons instead
        Intent past = new Intent(app, ElrevanPanYearActivity.class).putExtras(ElrevanPanYearActivity.createArgs(year - 1, true));
        ElrevanPanYearActivity chart = Robolectric.buildActivity(ElrevanPanYearActivity.class, past).setup().get();
        // The year button must show the elrevan_plug_liunian_years string formatted with year - 1.
        assertEquals(chart.getString(R.string.elrevan_plug_liunian_years, year - 1), chart.yunchengYearBtn.getText().toString());
    }

    @Test
    public void theMonthOpensItsReadingFromTheServiceAndALockedOneItsPayDialog() throws Exception {
        person("王五", 1, "19880312080000");

        // The person has paid for nothing, yet the month chart still starts the month reading.
        Intent next = openMonth();
        assertEquals(ElrevanAnalysisMonthActivity.class.getName(), next.getComponent().getClassName());
        ElrevanAnalysisMonthActivity screen = Robolectric.buildActivity(ElrevanAnalysisMonthActivity.class, next).setup().get();
        View content = screen.findViewById(android.R.id.content);
        // The reading is loaded from the service, so the test waits for 综合运 to appear anywhere in
        // the content.
        await(() -> ReadingTest.texts(content).contains("综合运"));

        // the service's month texts, only the first of them while the month is locked
        String shown = ReadingTest.texts(content);
        assertTrue(shown, shown.contains("[王五]") && shown.contains("月综合运]"));
        assertFalse(shown, shown.contains("事业运"));
        // the month the chart named: its lunar month
        String header = ((TextView) screen.findViewById(R.id.current_lunar2solor)).getText().toString();
        // The header must start with chartsMonth minus its 运程 suffix, so a button reading "N年M月运程"
        // needs a header starting "N年M月".
        assertTrue(header + " / " + chartsMonth, header.startsWith(chartsMonth.replace("运程", "")));
        // the real application shows ads, so the locked month opens the VIP dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiuyueDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // › and ‹ step one lunar month, a leap month counted as its own: the months as the days run
        // on (40, so that a solar month's step, about a lunar day longer, skips one from any today)
        List<String> months = new ArrayList<>();
        // Walks forward one day at a time from today, adding today's label first and then one for
        // each day whose lunar day is 1, until 41 labels are held at indices 0 to 40.
        for (Calendar day = Calendar.getInstance(); months.size() <= 40; day.add(Calendar.DATE, 1)) {
            Lunar lunar = LunarConverter.toLunar(day);
            // (m - 1) % 12 + 1 maps any month number above 12 back into 1 to 12: 13 gives 1, 14
            // gives 2, and 12 stays 12.
            if (months.isEmpty() || lunar.getLunarDay() == 1) months.add(lunar.getLunarYear() + "年" + ((lunar.getLunarMonth() - 1) % 12 + 1) + "月运程");
        }
        // The chart must open on the label for today's lunar month.
        assertEquals(chartsMonth, months.get(0));
        // Forty presses of next must land on labels 1 to 40 in order; then forty presses of pre,
        // from index 39 down to 0, must retrace them.
        for (int i = 1; i <= 40; i++) {
            chart.findViewById(R.id.next_day_btn).performClick();
            assertEquals(months.get(i), ((TextView) chart.findViewById(R.id.yuncheng_day_btn)).getText().toString());
        }
        for (int i = 39; i >= 0; i--) {
            chart.findViewById(R.id.pre_day_btn).performClick();
            assertEquals(months.get(i), ((TextView) chart.findViewById(R.id.yuncheng_day_btn)).getText().toString());
        }
    }
}
