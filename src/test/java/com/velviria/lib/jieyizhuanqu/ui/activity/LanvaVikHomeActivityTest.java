/*
 * Drives the Q&A home screen through Robolectric the way the app's navigator starts it, then
 * follows its taps into the question page and the order records. Each test opens the home with
 * openHome, which waits until the question list has rows, because they arrive from the service
 * that ScreenTestBase provides. Tests then read the next started intent from the activity's shadow
 * and build that activity themselves. Login state lives in the AccountManager singleton, so
 * signOut clears it after every test and one test's sign-in never leaks into the next.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.velviria.lib.jieyizhuanqu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import com.velviria.talvavan.login.http.ResponseParser;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginFragment;
import core.ScreenTestBase;
import lanvavik.ui.OrderListFragment;

/** The Q&A zone as the home's Navigator opens it, and the user's orders behind its button. */
@RunWith(RobolectricTestRunner.class)
public class LanvaVikHomeActivityTest extends ScreenTestBase {

    /**
     * Runs after each test, failing ones included, so the user saved by
     * theOrderRecordsShowTheUsersOrder is gone before another test opens the home.
     */
    @After
    public void signOut() {
        AccountManager.getInstance().clearLogin(app);
    }

    /**
     * Depth-first search of the view tree that is true as soon as any TextView's text equals the
     * given string exactly, so a substring or a text split over two views does not match, and a
     * leaf that is neither a TextView nor a ViewGroup yields false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    LanvavikActivity openHome() throws InterruptedException {
        // as Navigator's "lanvavik" opens it
        LanvavikActivity home = Robolectric.buildActivity(LanvavikActivity.class, new Intent(app, LanvavikActivity.class)).setup().get();
        LinearLayout questions = home.findViewById(R.id.lanvavik_home_list);
        // The list fills only after the service answers, so reading it straight after setup would
        // see zero rows.
        await(() -> questions.getChildCount() > 0);
        return home;
    }

    @Test
    public void theHomeListsTheServicesQuestions() throws Exception {
        LanvavikActivity home = openHome();
        LinearLayout questions = home.findViewById(R.id.lanvavik_home_list);
        // Expects exactly four rows, and the first row's title view must hold the given text, so
        // the row order matters.
        assertEquals(4, questions.getChildCount());
        assertEquals("感情解疑", ((TextView) questions.getChildAt(0).findViewById(R.id.lanvavik_question_title)).getText().toString());
    }

    @Test
    public void aTappedQuestionOpensItsPage() throws Exception {
        LanvavikActivity home = openHome();
        ((LinearLayout) home.findViewById(R.id.lanvavik_home_list)).getChildAt(0).performClick();
        // Robolectric only records the intent a click starts, so the detail screen is built here
        // from that intent to see what it loads.
        Intent next = shadowOf(home).getNextStartedActivity();
        LanvaVikDetailActivity detail = Robolectric.buildActivity(LanvaVikDetailActivity.class, next).setup().get();
        WebView page = (WebView) ((FrameLayout) detail.findViewById(R.id.web_container)).getChildAt(0);
        // The first question's page is the ask path with id 1 under the service's base URL, and
        // the WebView must be the container's first child.
        assertEquals(service.baseUrl() + "/lanvavik/ask?id=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
    }

    @Test
    public void theOrderRecordsShowTheUsersOrder() throws Exception {
        // Saves user u1 before the home opens so the orders are fetched as that user; the order
        // added next carries the same user_id.
        AccountManager.getInstance().saveUserInfo(app, "{\"user_id\":\"u1\"}", ResponseParser.parseUserInfo("{\"user_id\":\"u1\"}"));
        service.addLanvavikOrder(JsonParser.parseString("{\"order_id\":\"A100\",\"ask_id\":\"q1\",\"ask_title\":\"我们能否走到一起\","
                + "\"create_time\":\"2025-03-01\",\"user_id\":\"u1\",\"people\":[{\"name\":\"张三\",\"gender\":\"男\",\"birthday\":\"1990-05-12\"}]}").getAsJsonObject());
        LanvavikActivity home = openHome();

        home.findViewById(R.id.lanvavik_home_orders).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderRecordActivity.class.getName(), next.getComponent().getClassName());
        OrderRecordActivity orders = Robolectric.buildActivity(OrderRecordActivity.class, next).setup().get();
        // The first pager page's RecyclerView, whose rows bind asynchronously, so the test polls
        // until the order's ask_title is shown.
        View list = ((OrderListFragment) orders.pagerAdapter.getItem(0)).recyclerView;
        await(() -> shows(list, "我们能否走到一起"));
        assertTrue(shows(list, "我们能否走到一起"));
    }

    @Test
    public void signedOutEachOrderTabOffersSignIn() throws Exception {
        LanvavikActivity home = openHome();
        home.findViewById(R.id.lanvavik_home_orders).performClick();
        OrderRecordActivity orders = Robolectric.buildActivity(OrderRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With nobody signed in, each of the three order tabs must show a button whose click asks
        // LoginDisplayActivity to show LoginFragment through the EXTRA_FRAGMENT extra.
        for (int i = 0; i < 3; i++) {
            orders.viewPager.setCurrentItem(i);
            View tab = orders.pagerAdapter.getItem(i).getView();
            // The button may not be inflated yet when the page is selected, so the test waits for
            // it before clicking.
            await(() -> tab.findViewById(R.id.btn_goto_lanvavik) != null);
            tab.findViewById(R.id.btn_goto_lanvavik).performClick();
            Intent next = shadowOf(orders).getNextStartedActivity();
            assertEquals(LoginFragment.class.getName(), next.getStringExtra(LoginDisplayActivity.EXTRA_FRAGMENT));
        }
    }
}
