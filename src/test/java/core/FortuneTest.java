package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisMonthActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import elrevan.pay.LiunianDialog;
import elrevan.pay.LiuyueDialog;

/** J7 and J8: the year's and the month's fortune, opened as Navigator's "17_liunian" and "17_liuyue" open them. */
@RunWith(RobolectricTestRunner.class)
public class FortuneTest extends ScreenTestBase {
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    Intent openYear() {
        Intent intent = new Intent(app, ElrevanPanYearActivity.class).putExtras(ElrevanPanYearActivity.createArgs(year, true));
        Robolectric.buildActivity(ElrevanPanYearActivity.class, intent).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    Intent openMonth() {
        Intent intent = new Intent(app, ElrevanPanMonthPanActivity.class)
                .putExtras(ElrevanPanMonthPanActivity.buildDetailBundle(true))
                .putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
        Robolectric.buildActivity(ElrevanPanMonthPanActivity.class, intent).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPaidYearOpensTheYearsReadingFromTheService() throws Exception {
        person("王五", 1, "19880312080000", String.valueOf(year));

        Intent next = openYear();
        assertEquals(ElrevanAnalysisYearActivity.class.getName(), next.getComponent().getClassName());
        ElrevanAnalysisYearActivity screen = Robolectric.buildActivity(ElrevanAnalysisYearActivity.class, next).setup().get();
        await(() -> screen.viewPager != null && screen.viewPager.getAdapter() != null);
        ViewPager pager = screen.viewPager;
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        await(() -> fragment.getView() != null && ReadingTest.texts(fragment.getView()).contains(year + "年"));

        String shown = ReadingTest.texts(fragment.getView());
        assertTrue(shown, shown.startsWith("[" + year + "年（"));
        assertTrue(shown, shown.contains("命宫："));
    }

    @Test
    public void aLockedYearOpensTheYearPayDialog() throws Exception {
        person("王五", 1, "19880312080000");

        assertEquals(null, openYear());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiunianDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMonthOpensItsReadingFromTheServiceAndALockedOneItsPayDialog() throws Exception {
        person("王五", 1, "19880312080000");

        Intent next = openMonth();
        assertEquals(ElrevanAnalysisMonthActivity.class.getName(), next.getComponent().getClassName());
        ElrevanAnalysisMonthActivity screen = Robolectric.buildActivity(ElrevanAnalysisMonthActivity.class, next).setup().get();
        View content = screen.findViewById(android.R.id.content);
        await(() -> ReadingTest.texts(content).contains("综合运"));

        // the service's month texts, only the first of them while the month is locked
        String shown = ReadingTest.texts(content);
        assertTrue(shown, shown.contains("[王五]") && shown.contains("月综合运]"));
        assertFalse(shown, shown.contains("事业运"));
        // the real application shows ads, so the locked month opens the VIP dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiuyueDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
