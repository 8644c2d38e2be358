/*
 * Tests the daily reading screen against a ServiceStandIn whose address is placed in a system
 * property that UrlResolver reads. Each test builds the activity with a date bundle. It then idles
 * the main looper until the status view stops being visible (awaitLoaded) before it reads the day
 * header and the ten rows that rows() collects from two containers. One test changes the date
 * through the calendar screen and sends the returned intent back to the same activity. The other
 * starts with an unreachable address and recovers through the retry view.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import elrevan.ElrevanMingPanActivityTest;
import httputil.UrlResolver;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.YueLiActivity;
import service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ElrevanAnalysisDailyActivityTest {

    ServiceStandIn service;

    @Before
    public void personAndService() throws Exception {
        service = ServiceStandIn.start(0);
        // The screen's requests go to whatever address this property holds, which is why the
        // failure test can redirect them just by overwriting it.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        // he has bought nothing: the daily reading has no unlock check
        ElrevanMingPanActivityTest.choosePersonMade();
    }

    @After
    public void stopService() {
        // Cleared so that no later test reads the address of a server that has been stopped.
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
    }

    /**
     * Runs up to 500 rounds of idling plus a 10 ms sleep, roughly five seconds, and stops once the
     * status view is not visible. On timeout it returns quietly and leaves the failure to the
     * assertions.
     */
    static void awaitLoaded(ElrevanAnalysisDailyActivity activity) throws InterruptedException {
        for (int i = 0; i < 500 && activity.findViewById(R.id.statuView).getVisibility() == View.VISIBLE; i++) {
            // Idling runs the callbacks posted to the main thread; the sleep gives the background
            // request time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String text(ElrevanAnalysisDailyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The five score levels and the five tips as the rows show them. */
    static List<String> rows(ElrevanAnalysisDailyActivity activity) {
        List<String> rows = new ArrayList<>();
        // The score container is read first and the tips container second, so indexes 0–4 are
        // levels and 5–9 are tips.
        for (int container : new int[]{R.id.day_data_container, R.id.day_data_container2}) {
            android.view.ViewGroup group = activity.findViewById(container);
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = group.getChildAt(i);
                TextView level = row.findViewById(R.id.day_item_jixiong_text);
                // Only score rows have a level view; a tip row has none, so its day_item_text is
                // used instead.
                rows.add(level != null ? level.getText().toString() : ((TextView) row.findViewById(R.id.day_item_text)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void showsTheStandInsDayAndAnotherDatePickedInTheCalendarShowsOtherScores() throws Exception {
        // The month argument is shown as given, so month 3 appears as "3月" in the header checked
        // below.
        Intent intent = new Intent().putExtras(ElrevanAnalysisDailyActivity.createDateBundle(2024, 3, 1));
        ActivityController<ElrevanAnalysisDailyActivity> controller = Robolectric.buildActivity(ElrevanAnalysisDailyActivity.class, intent).setup();
        ElrevanAnalysisDailyActivity activity = controller.get();
        awaitLoaded(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elrevan_day_content).getVisibility());
        assertEquals("星期五", text(activity, R.id.day_week));
        assertEquals("2024年3月", text(activity, R.id.day_solar_today_date));
        List<String> first = rows(activity);
        // Five score levels plus five tips make ten rows.
        assertEquals(10, first.size());
        // 幸运颜色, 幸运数字, 幸运食物, 宜, 忌: each row the text the service sent for it
        com.google.gson.JsonArray sent = service.chartAnswers.get(0).getAsJsonObject("dailyYunCheng").getAsJsonArray("lucky_info");
        // Tip rows 5–9 are compared in order with the luckyText fields of the first chart answer
        // the service recorded.
        for (int i = 0; i < 5; i++) assertEquals(sent.get(i).getAsJsonObject().get("luckyText").getAsString(), first.get(5 + i));

        // 万年历 → pick 2024-03-02 → back to this screen with the new date
        activity.findViewById(R.id.elrevan_plug_menu_daily_liuri).performClick();
        // The menu entry starts the calendar instead of changing the date in place; its intent is
        // taken from the shadow.
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        YueLiActivity yueLi = Robolectric.buildActivity(YueLiActivity.class, calendar).setup().get();
        // openDay makes the calendar start this screen again, carrying the picked day.
        yueLi.openDay(2024, 3, 2);
        Intent back = shadowOf(yueLi).getNextStartedActivity();
        assertEquals(ElrevanAnalysisDailyActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the returned intent to the existing instance, so the later assertions
        // read the same activity after it reloads.
        controller.newIntent(back);
        awaitLoaded(activity);
        assertEquals("星期六", text(activity, R.id.day_week));
        // Only inequality is checked: the next day's rows differ from the first day's.
        assertNotEquals(first, rows(activity));
    }

    @Test
    public void unreachableServiceShowsTheRetryViewAndRetryLoads() throws Exception {
        // Loopback port 1 refuses the connection, so the load fails; this overrides the address
        // from @Before for this test only.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, "http://127.0.0.1:1");
        Intent intent = new Intent().putExtras(ElrevanAnalysisDailyActivity.createDateBundle(2024, 3, 1));
        ElrevanAnalysisDailyActivity activity = Robolectric.buildActivity(ElrevanAnalysisDailyActivity.class, intent).setup().get();
        // Waits for the fail layout itself rather than using awaitLoaded, which only waits for the
        // status view to hide.
        for (int i = 0; i < 500 && activity.loadStateView.failLayout.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.loadStateView.failLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.elrevan_day_content).getVisibility());

        // The working address is restored before the retry click, so the retried request succeeds.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        activity.loadStateView.failLayout.performClick();
        awaitLoaded(activity);
        assertEquals("星期五", text(activity, R.id.day_week));
    }
}
