/*
 * Opens the palace-reading screen for a person the base class puts in the store, and checks what
 * each pager page shows. page builds the activity with createArgs for a position and waits until
 * the pager's adapter has pages. turnTo then moves the pager, takes that position's fragment from
 * the adapter, and waits until its visible text passes 200 characters. texts flattens every
 * visible TextView under a view into bracketed text, and all text assertions match against that
 * form. The cases cover headings and 四化 lines against a chart computed separately with
 * MingGongFactory, chart layout at a fixed screen size, the prev/next buttons, a failing service,
 * and locked versus paid pages.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/** The 12-palace reading of a person, opened as the reminder page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class ReadingTest extends ScreenTestBase {

    /**
     * A view that is not VISIBLE ends the walk for its whole subtree; text is gathered depth first
     * in child order, so a title above a body gives [title][body].
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) out.append('[').append(((TextView) v).getText()).append(']');
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** As the user sees it: the view and its parents are visible and no loading overlay covers it. */
    static void assertShown(android.app.Activity screen, View v) {
        // isShown needs the view and every ancestor visible, and a shown statuView means the
        // loading overlay still covers the page.
        assertTrue(v.isShown());
        assertFalse(screen.findViewById(R.id.statuView).isShown());
    }

    /**
     * Every test must set this, because leave calls back on it unconditionally.
     */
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
        // Pages arrive only after loading, so the adapter starts out empty or absent.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return turnTo(position);
    }

    View turnTo(int position) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpager_layout);
        // Passing false turns without the smooth scroll, so the page is current at once.
        pager.setCurrentItem(position, false);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // More than 200 characters of shown text is taken as the sign that the page's content has
        // loaded, not just its frame.
        await(() -> fragment.getView() != null && texts(fragment.getView()).length() > 200);
        assertShown(screen, fragment.getView());
        return fragment.getView();
    }

    @Test
    public void theReadingShowsThePersonsPalaceAndStarsEachPageUnderItsTab() throws Exception {
        for (String[] p : new String[][]{{"王五", "1", "19880312080000"}, {"赵六", "0", "19951107200000"}}) {
            // Leaving the first person's screen before the second opens means the second person's
            // pages are built anew.
            if (screen != null) screen.onBackPressed();
            ZiweiContact person = person(p[0], Integer.parseInt(p[1]), p[2], "marriage", "cause", "fortune", "health", "master");
            // The expected palace and star come from a chart built straight from the person's
            // lunar date and gender, not from the screen under test.
            MingPan chart = MingGongFactory.getInstance(app).createMingPan(app, person.getLunar(), person.getGender());

            String shown = texts(page(0));
            // The first regex needs a heading ending 化X】, a newline, then a line without 化
            // reaching 化X入 with the same X; the second fails the test if such a line names a
            // different X.
            String mainStar = chart.getGong(chart.getMingGongIndex()).getMainStars().get(0).getName();
            // each 四化 heading over the text of that 四化
            assertTrue(shown, shown.contains("主星：" + mainStar) && shown.matches("(?s).*化(.)】\n[^化\n]*化\\1入.*")
                    && !shown.matches("(?s).*化(.)】\n[^化\n]*化(?!\\1).入.*"));
            TabLayout tabs = screen.findViewById(R.id.tab_layout);
            // Thirteen tabs: the twelve palaces, then the 大师赠言 page at index 12.
            assertEquals(13, tabs.getTabCount());
            for (int i = 0; i < 12; i++) {
                TextView heading = turnTo(i).findViewById(R.id.title_txt);
                // 宫 is stripped from the tab title and added back, so tabs with or without it both
                // match a heading such as 王五的夫妻宫.
                assertEquals(p[0] + "的" + tabs.getTabAt(i).getText().toString().replace("宫", "") + "宫", heading.getText().toString());
            }
            assertEquals("大师赠言", tabs.getTabAt(12).getText().toString());
            String words = texts(turnTo(12));
            // The branch character is taken by the chart's 命 palace index into 子…亥, so index 1
            // gives 命宫在丑.
            assertTrue(words, words.contains(p[0] + "的命格") && words.contains("命宫在" + "子丑寅卯辰巳午未申酉戌亥".charAt(chart.getMingGongIndex()) + "，" + mainStar));
        }
    }

    /** On a 1080-px-wide screen the four small charts (命宫, its opposite and its trines) are each seen whole once scrolled to. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theFourSmallChartsAreEachSeenWhole() throws Exception {
        person("王五", 1, "19880312080000");
        ViewGroup charts = page(0).findViewById(R.id.contain_view);
        // The four small charts are added after the page shows, so their count is awaited first.
        await(() -> charts.getChildCount() == 4);
        assertEquals(4, charts.getChildCount());
        for (int i = 0; i < 4; i++) {
            View chart = charts.getChildAt(i).findViewById(R.id.minggong_view);
            Rect whole = new Rect(0, 0, chart.getWidth(), chart.getHeight()), seen = new Rect();
            // With immediate set to true, ancestors scroll at once to bring the whole chart
            // rectangle into view.
            chart.requestRectangleOnScreen(whole, true);
            assertTrue(chart.isShown() && chart.getWidth() > 0 && chart.getGlobalVisibleRect(seen));
            // The visible rectangle must match the chart's full size, so a chart clipped by the
            // screen or a parent fails, naming its index.
            assertEquals("chart " + i, whole.width() + "x" + whole.height(), seen.width() + "x" + seen.height());
        }
    }

    /** The ‹ › buttons under the page shown name the neighbouring tabs; › twice turns to the 2nd and 3rd tab, ‹ back one. */
    static void pageButtons(ScreenTestBase test, ViewPager pager, TabLayout tabs) throws Exception {
        // Positions go 0→1→2→1; the final 0 step only checks the buttons on the page reached last.
        for (int step : new int[]{1, 1, -1, 0}) {
            int at = pager.getCurrentItem();
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, at)).getView();
            Button prev = page.findViewById(R.id.liunian_tv_prev), next = page.findViewById(R.id.liunian_tv_next);
            assertTrue(next.isShown());
            // 宫 is dropped on both sides, so labels with or without it compare equal; a next tab
            // must exist, and the steps never pass index 2.
            assertEquals(tabs.getTabAt(at + 1).getText().toString().replace("宫", "") + ">", next.getText().toString().replace("宫", ""));
            // The first page has no previous tab, so prev's label is only checked from page 1 on.
            if (at > 0) assertEquals("<" + tabs.getTabAt(at - 1).getText().toString().replace("宫", ""), prev.getText().toString().replace("宫", ""));
            if (step != 0) (step > 0 ? next : prev).performClick();
            // the pager's smooth scroll moves on as the screen draws its frames
            Canvas frame = new Canvas(Bitmap.createBitmap(pager.getRootView().getWidth(), pager.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
            // Drawing the root view into an offscreen bitmap on each try supplies frames for the
            // scroll; the wait ends when scrollX equals whole page widths to the target, for
            // example width 1080 and target 2 give 2160.
            test.await(() -> { pager.getRootView().draw(frame); return pager.getScrollX() == pager.getWidth() * (at + step); });
            assertEquals(at + step, pager.getCurrentItem());
        }
    }

    @Test
    public void thePageButtonsNameAndOpenTheNeighbouringPalaces() throws Exception {
        person("王五", 1, "19880312080000");
        page(0);
        pageButtons(this, screen.findViewById(R.id.viewpager_layout), screen.findViewById(R.id.tab_layout));
    }

    @Test
    public void anUnreachableServiceShowsTheFailState() throws Exception {
        person("王五", 1, "19880312080000");
        // This overrides the URL set in startService with port 1 on the loopback address, which
        // this case expects to fail; stopService clears it afterwards.
        System.setProperty(httputil.UrlResolver.SERVICE_PROPERTY, "http://127.0.0.1:1");

        Intent intent = new Intent(app, ElrevanMingPanAnalysisActivity.class).putExtras(ElrevanMingPanAnalysisActivity.createArgs(0, false));
        screen = Robolectric.buildActivity(ElrevanMingPanAnalysisActivity.class, intent).setup().get();
        await(() -> screen.loadStateView.failLayout.isShown());

        assertTrue(screen.loadStateView.failLayout.isShown());
        // The fail layout replaces the pager rather than sitting over it.
        assertFalse(screen.findViewById(R.id.viewpager_layout).isShown());
    }

    @Test
    public void aLockedPalaceShowsItsPayViewThatOpensThePayDialog() throws Exception {
        person("王五", 1, "19880312080000");

        // Page 1 is 夫妻, and this person has bought nothing.
        View marriage = page(1);

        View pay = marriage.findViewById(R.id.elrevan_plug_analysis_pay);
        assertNotNull(pay);
        assertTrue(texts(marriage).contains(app.getString(R.string.elrevan_paycancel_mingpan_confirm)));
        pay.performClick();
        // getLatestDialog returns the dialog shown most recently, which here must be the one the
        // click opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ElrevanPayDialog);
        // the locked wealth page keeps its paid parts back
        assertFalse(texts(turnTo(4)).contains(app.getString(R.string.elrevan_plug_analysis_titile_sheng_caibo)));
    }

    @Test
    public void aPaidPalaceShowsNoPayView() throws Exception {
        // Unlike the locked case, marriage and fortune are paid here.
        person("王五", 1, "19880312080000", "marriage", "fortune");

        View marriage = page(1);

        assertTrue(texts(marriage).contains("夫妻分析"));
        assertNull(marriage.findViewById(R.id.elrevan_plug_analysis_pay));
        // the wealth page adds its two parts
        View wealth = turnTo(4);
        // One paid title is awaited before the other is asserted, because turnTo's 200-character
        // wait can pass before these parts are in place.
        await(() -> texts(wealth).contains(app.getString(R.string.elrevan_plug_analysis_titile_sheng_tianzai)));
        assertTrue(texts(wealth).contains(app.getString(R.string.elrevan_plug_analysis_titile_sheng_caibo)));
    }
}
