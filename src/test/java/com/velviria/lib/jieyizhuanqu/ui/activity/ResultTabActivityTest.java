/*
 * Opens ResultTabActivity for an order id against a fresh service started for each test, then
 * checks either the answer tabs or the retry view. startService points UrlResolver at that service
 * through a system property before any activity is built. stopService clears the property and
 * stops the service, so each test sees only the orders it added itself.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velviria.lib.jieyizhuanqu.R;

import java.util.concurrent.Callable;

import httputil.UrlResolver;
import lanvavik.ui.ResultFragment;
import service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTabActivityTest {
    ServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = ServiceStandIn.start(0);
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
    }

    @After
    public void stopService() {
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
    }

    /**
     * Polls up to 500 times, running queued main-looper work and sleeping 10 ms between checks, so
     * it gives up after roughly five seconds without failing and leaves the caller's assertions to
     * report it.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    ResultTabActivity open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultTabActivity.class);
        intent.putExtra("orderId", orderId);
        // questId is always q1, matching the ask_id of the order the tests add.
        intent.putExtra("questId", "q1");
        final ResultTabActivity activity = Robolectric.buildActivity(ResultTabActivity.class, intent).setup().get();
        // The activity ends with tabResults set on success or errorView set on failure, and the
        // extra idle runs any work still queued once that state appears.
        await(() -> activity.tabResults != null || activity.errorView != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void answerOfTwoPeopleShowsBothAndTheirTabs() throws Exception {
        service.addLanvavikOrder(JsonParser.parseString("{\"order_id\":\"A100\",\"ask_id\":\"q1\",\"ask_title\":\"我们能否走到一起\","
                + "\"user_id\":\"u1\",\"people\":[{\"name\":\"张三\",\"gender\":\"男\",\"birthday\":\"1990-05-12\"},"
                + "{\"name\":\"李四\",\"gender\":\"女\",\"birthday\":\"1992-08-01\"}]}").getAsJsonObject());
        ResultTabActivity activity = open("A100");

        assertEquals("我们能否走到一起", activity.askTitle);
        View two = activity.findViewById(R.id.baZiLayoutUserInfo_user_two);
        assertEquals("姓名：李四", ((TextView) two.findViewById(R.id.baZiUserInfoName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appLayout).getVisibility());
        // With two people the adapter holds three pages, the last with the title checked below,
        // and the first page lists two result rows.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("合盘", activity.pagerAdapter.getPageTitle(2));
        ResultFragment first = (ResultFragment) activity.pagerAdapter.getItem(0);
        assertEquals(2, first.resultList.getChildCount());
        String score = ((TextView) first.resultList.getChildAt(0).findViewById(R.id.score)).getText().toString();
        // The score text is parsed as an integer, so a non-numeric score fails the test with a
        // NumberFormatException rather than the assertion.
        assertTrue(Integer.parseInt(score) >= 60);
    }

    @Test
    public void unknownOrderOffersARetry() throws Exception {
        ResultTabActivity activity = open("nope");
        assertNotNull(activity.errorView.findViewById(R.id.bazi_lanvavik_refresh_click));
        assertEquals(null, activity.tabResults);
    }
}
