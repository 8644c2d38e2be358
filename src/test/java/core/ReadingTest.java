package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import elrevan.pay.ElrevanPayDialog;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;

/** J6 and J10: the 12-palace reading of a person, opened as the reminder page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class ReadingTest extends ScreenTestBase {

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append(']');
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    ElrevanMingPanAnalysisActivity screen;

    @After
    public void leave() {
        // the pages are kept in a static cache until the screen is left with back
        screen.onBackPressed();
    }

    View page(int position) throws Exception {
        Intent intent = new Intent(app, ElrevanMingPanAnalysisActivity.class).putExtras(ElrevanMingPanAnalysisActivity.createArgs(position, false));
        screen = Robolectric.buildActivity(ElrevanMingPanAnalysisActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager_layout);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        pager.setCurrentItem(position, false);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        await(() -> fragment.getView() != null && texts(fragment.getView()).length() > 200);
        return fragment.getView();
    }

    @Test
    public void theReadingShowsThePersonsPalaceAndStars() throws Exception {
        ZiweiContact person = person("王五", 1, "19880312080000");
        MingPan chart = MingGongFactory.getInstance(app).createMingPan(app, person.getLunar(), 1);

        View ming = page(0);

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(13, tabs.getTabCount());
        assertEquals("大师赠言", tabs.getTabAt(12).getText().toString());
        String shown = texts(ming);
        assertTrue(shown, shown.contains("王五的命宫"));
        String mainStar = chart.getGong(chart.getMingGongIndex()).getMainStars().get(0).getName();
        assertTrue(shown, shown.contains("主星：" + mainStar));
    }

    @Test
    public void aLockedPalaceShowsItsPayViewThatOpensThePayDialog() throws Exception {
        person("王五", 1, "19880312080000");

        View marriage = page(1);

        View pay = marriage.findViewById(R.id.elrevan_plug_analysis_pay);
        assertNotNull(pay);
        assertTrue(texts(marriage).contains(app.getString(R.string.elrevan_paycancel_mingpan_confirm)));
        pay.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ElrevanPayDialog);
    }

    @Test
    public void aPaidPalaceShowsNoPayView() throws Exception {
        person("王五", 1, "19880312080000", "marriage");

        View marriage = page(1);

        assertTrue(texts(marriage).contains("夫妻分析"));
        assertNull(marriage.findViewById(R.id.elrevan_plug_analysis_pay));
    }
}
