/*
 * Drives the first-run flow. start() builds WelcomeActivity and runs a second of main-looper time.
 * The test then reads the launched intents from the shadow, builds the guide from its intent and
 * taps its login button. The second start runs in the same test and sees whatever the first run
 * stored, so it must launch home alone.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import java.util.concurrent.TimeUnit;

import oms.mmc.fortunetelling.independent.elrevan.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The first start shows the guide over home; a later start goes straight home. */
@RunWith(RobolectricTestRunner.class)
public class MyGuideViewPagerActivityTest {

    WelcomeActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper by one second, so any task WelcomeActivity posted with a delay
        // up to that long runs before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return welcome;
    }

    @Test
    public void theFirstStartShowsTheGuidePagesAndDotsAndTheSecondGoesHome() {
        WelcomeActivity first = start();
        // the last one started is on top: the guide, over home
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(MyGuideViewPagerActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        MyGuideViewPagerActivity guide = Robolectric.buildActivity(MyGuideViewPagerActivity.class, guideIntent).setup().get();
        LinearLayout dots = guide.findViewById(R.id.guide_piont_group);
        // Three pages, with one dot for each page.
        assertEquals(3, guide.guidePagerAdapter.getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.isShown());
        View page = guide.guidePagerAdapter.pages.get(0);
        // A height above 0 shows the first page was laid out, not only added.
        assertTrue(page.isShown() && page.getHeight() > 0);
        // The login button sits on the last page, at index 2.
        View login = guide.guidePagerAdapter.pages.get(2).findViewById(R.id.guide_btn_login);
        login.performClick();
        assertEquals(LoginDisplayActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        WelcomeActivity second = start();
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started, so the guide is not shown again.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
