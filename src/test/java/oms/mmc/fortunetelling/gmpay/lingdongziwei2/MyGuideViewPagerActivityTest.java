package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import guideconfig.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGuideViewPagerActivityTest {
    @After
    public void noPages() {
        AdConfig.getInstance().guidePages = null;
    }

    @Test
    public void withoutPagesTheGuideCloses() {
        assertTrue(Robolectric.buildActivity(MyGuideViewPagerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void showsEachPageWithItsDotAndLogsInFromTheLast() {
        AdConfig.getInstance().guidePages = new int[]{android.R.color.black, android.R.color.white, android.R.color.darker_gray};
        MyGuideViewPagerActivity activity = Robolectric.buildActivity(MyGuideViewPagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, activity.guidePagerAdapter.getCount());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.guide_piont_group)).getChildCount());
        View first = activity.guidePagerAdapter.pages.get(0);
        View last = activity.guidePagerAdapter.pages.get(2);
        assertEquals(View.GONE, first.findViewById(R.id.guide_btn_login).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.guide_btn_login).getVisibility());

        last.findViewById(R.id.guide_btn_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
