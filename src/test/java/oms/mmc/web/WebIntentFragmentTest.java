/*
 * Drives WebIntentFragment and WebBrowserActivity under Robolectric, reading what the WebView
 * loaded and evaluated through ShadowWebView. open() places the fragment in a small
 * FragmentActivity whose container id is android.R.id.content + 1 and whose pay class is the empty
 * PayScreen. params() fills in the url, the channel and the app code. The longer tests follow
 * whole flows. In one, a pay call on the page's lingjiWebApp bridge opens PayActivity, and its
 * answer comes back as a JavaScript callback. In another, login calls open the account screen and
 * report the account to the page's callbacks. ScreenTestBase supplies app, service, home and
 * await.
 */
package oms.mmc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.pay.PayActivity;
import com.velviria.talvavan.login.http.ResponseParser;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import account.AccountManager;
import app.account.LoginManager;
import core.ScreenTestBase;
import oms.mmc.R;
import oms.mmc.app.fragment.WebIntentFragment;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import prefs.GotoRouter;

@RunWith(RobolectricTestRunner.class)
public class WebIntentFragmentTest extends ScreenTestBase {

    @After
    public void signOut() {
        // Runs after every test, so a login saved by one test never reaches the next one.
        AccountManager.getInstance().clearLogin(app);
    }

    /** Stands for the web page host until oms.mmc.app.WebBrowserActivity is in the build. */
    public static class Host extends FragmentActivity implements WebHostCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // Uses an id different from android.R.id.content, and open() adds the fragment into
            // the view with this exact id, so both places must use the same expression.
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }

        @Override
        public Class<?> getPayActClass() {
            // WebHostCallback asks its host which activity handles payment. Here that is an empty
            // activity, so the fragment tests start nothing real.
            return PayScreen.class;
        }
    }

    public static class PayScreen extends Activity {
    }

    private WebIntentFragment open(WebIntentParams params) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WebIntentFragment fragment = WebIntentFragment.newInstance(params);
        // commitNow attaches the fragment at once, so its WebView exists by the time open()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commitNow();
        return fragment;
    }

    private static WebIntentParams params(String url, String channel) {
        WebIntentParams params = new WebIntentParams();
        params.setUrl(url);
        params.setChannel(channel);
        // This app code appears after "appid/" in the user agent checked below.
        params.setAppCode("zw");
        return params;
    }

    @Test
    public void pageGetsTheChannelAndTheAppTagAndTheBridges() {
        WebIntentFragment fragment = open(params("https://page.example/a?id=1", "gm_ziweimingpan"));
        ShadowWebView web = shadowOf(fragment.webView);

        // The channel is joined with & because the URL already has a query string.
        assertEquals("https://page.example/a?id=1&channel=gm_ziweimingpan", web.getLastLoadedUrl());
        assertTrue(fragment.webView.getSettings().getUserAgentString().contains("MMCWebView appid/zw"));
        // The two bridges are registered under different JavaScript names: lingjiWebApp maps to
        // MMCJsCallJava and MMCWKEventClient to MMCJsCallJavaV2.
        assertTrue(web.getJavascriptInterface("lingjiWebApp") instanceof MMCJsCallJava);
        assertTrue(web.getJavascriptInterface("MMCWKEventClient") instanceof MMCJsCallJavaV2);
    }

    @Test
    public void channelIsNotAddedTwice() {
        WebIntentFragment fragment = open(params("https://page.example/b?channel=app_1", "gm_ziweimingpan"));

        // A URL that already has a channel parameter keeps its own value, and the given channel is
        // not added.
        assertEquals("https://page.example/b?channel=app_1", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void payCallOpensThePayScreenWithThePagesProductAndItsAnswerReachesThePage() throws Exception {
        // A signed-in user's online page as GotoRouter opens it, paying through its bridge
        AccountManager.getInstance().saveLogin(app, "{}", ResponseParser.parseTokenModel("{\"access_token\":\"t1\"}"));
        // The login is saved first, so the page opens for a signed-in user. The params are the
        // ones the router builds, with only the url replaced.
        WebIntentParams params = GotoRouter.buildWebParams(true);
        params.setUrl("https://page.example/shop");
        // goBrowser only starts an activity. The test takes the started intent from the
        // application's shadow and builds the activity from it.
        WebBrowserActivity.goBrowser(app, params);
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The page's WebView is the first child of web_container.
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.web_container)).getChildAt(0);
        // The page asks for product id "marriage", and the pay screen then shows this entry's
        // title, "Marriage". So the lookup must lead from the page's id to this billing entry.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_marriage\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));

        ((MMCJsCallJava) shadowOf(page).getJavascriptInterface("lingjiWebApp"))
                .MMCOnlinePay2("{\"appId\":\"2044\",\"productString\":\"[{\\\"id\\\":\\\"marriage\\\"}]\"}", "onPaid");
        // The bridge call starts the pay screen from the browser activity, so the intent is read
        // from that activity's shadow.
        Intent payIntent = shadowOf(web).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        TextView name = pay.findViewById(R.id.pay_info_name);
        // The product title is filled in asynchronously, so await polls until the text is no
        // longer empty.
        await(() -> name.getText().length() > 0);
        assertEquals("Marriage", name.getText().toString());
        assertTrue(name.isShown());

        pay.onBackPressed();
        // Back opens a confirm dialog, and clicking pay_cancel_confirm cancels the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_cancel_confirm).performClick();
        // Robolectric does not pass results between activities on its own, so the pay screen's
        // code and intent are handed to the browser by hand.
        shadowOf(web).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The script looks up the callback on window by name and calls it only if it is a
        // function. A page without onPaid therefore gets no error.
        assertEquals("(function(){var f=window[\"onPaid\"];if(typeof f==='function'){f({\"status\":4,\"code\":\"100\",\"data\":{\"resultCode\":-1}});}})()",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageKnowsTheSignedInAccountAndItsLoginCallOpensSignInOrTheUserCentre() throws Exception {
        // home → 结义 signed out: the page hears no user, and its login call opens the sign-in screen
        service.setAccount("token-1", "user-1", "13800138000", "小明");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // Clicking this view on the home screen starts the browser activity that the next line
        // builds.
        home.mainFragment.getView().findViewById(R.id.elrevan_main_lanvavik).performClick();
        ActivityController<WebBrowserActivity> screen = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        WebBrowserActivity web = screen.get();
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.web_container)).getChildAt(0);
        MMCJsCallJava bridge = (MMCJsCallJava) shadowOf(page).getJavascriptInterface("lingjiWebApp");
        List<String> heard = new ArrayList<>();
        // Swapping the result handler's WebView for one that records scripts lets the test read
        // every callback the bridge sends, in order, without running JavaScript.
        bridge.getResultHandler().webView = new WebView(web) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                heard.add(script);
            }
        };
        bridge.MMCGetUserInfo("onUser");
        // Status 1 with an empty data object is the answer while no one is signed in.
        assertTrue(heard.get(0).contains("f({\"status\":1,\"code\":\"100\",\"data\":{}})"));
        // The status listener is registered before the login call, so it hears the sign-in too.
        bridge.MMCInitLoginStatusListener("onStatus");
        bridge.MMCLogin("onLogin");
        LoginDisplayActivity login = accountScreen(web);
        ((EditText) login.findViewById(R.id.talvavan_login_account_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.talvavan_login_secret_et)).setText("abc123");
        login.findViewById(R.id.talvavan_login_submit_bt).performClick();
        // After sign-in ends, the main looper is drained so that work posted by the login reaches
        // the bridge before the checks.
        await(login::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();

        // signed in: the page's listener and its login call each hear it once, with the account
        for (String callback : new String[] {"onStatus", "onLogin"}) {
            // Each callback name must appear in exactly one recorded script. The whole list is the
            // failure message.
            List<String> calls = heard.stream().filter(js -> js.contains("window[\"" + callback + "\"]")).collect(Collectors.toList());
            assertEquals(heard.toString(), 1, calls.size());
            assertTrue(calls.get(0), calls.get(0).contains("f({\"status\":1,") && calls.get(0).contains("\"userid\":\"user-1\"")
                    && calls.get(0).contains("\"nickname\":\"小明\"") && calls.get(0).contains("\"token\":\"token-1\""));
        }
        // it hears the account when it asks, and its login call opens the user centre
        bridge.MMCGetUserInfo("onUser");
        String user = heard.get(heard.size() - 1);
        assertTrue(user, user.contains("\"userid\":\"user-1\"") && user.contains("\"nickname\":\"小明\"") && user.contains("\"token\":\"token-1\""));
        // Now that a user is signed in, the same login call opens LoginDisplayActivity showing the
        // user centre, with the account name.
        bridge.MMCLogin("onLogin");
        LoginDisplayActivity centre = accountScreen(web);
        TextView name = centre.findViewById(R.id.talvavan_user_name_tv);
        assertEquals("小明", name.getText().toString());
        assertTrue(name.isShown());

        // once the web screen is closed, a sign-out sends the page nothing
        int heardBefore = heard.size();
        // Destroying the screen must stop the page's listener, so the logout broadcast below adds
        // nothing to heard.
        screen.pause().stop().destroy();
        LoginManager.broadcastLogout(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard.toString(), heardBefore, heard.size());
    }

    /** The account screen the page's login call opened. */
    private LoginDisplayActivity accountScreen(Activity web) {
        // Consumes the next started intent. It fails with that intent in the message if nothing
        // was started or a different component was.
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertTrue("the page's login call opened no account screen: " + opened,
                opened != null && new ComponentName(app, LoginDisplayActivity.class).equals(opened.getComponent()));
        return Robolectric.buildActivity(LoginDisplayActivity.class, opened).setup().get();
    }

    @Test
    public void withoutAPageTheScreenClosesQuietly() {
        // With null params, the fragment finishes its host activity.
        assertTrue(open(null).getActivity().isFinishing());
    }

    @Test
    public void backGoesBackInThePageOnly() {
        WebIntentFragment fragment = open(params("https://page.example/c", null));

        // With no page history, the fragment does not handle back and returns false. Once
        // canGoBack is true, it goes back inside the page and returns true.
        assertEquals(false, fragment.onBackPressed());
        shadowOf(fragment.webView).setCanGoBack(true);
        assertEquals(true, fragment.onBackPressed());
    }

    @Test
    public void otherSchemesGoToTheSystemAndAFailedPageShowsTheReloadLayout() {
        WebIntentFragment fragment = open(params("https://page.example/d", null));
        android.webkit.WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        // http(s) links stay in the WebView (false). Other schemes such as tel: are handled
        // outside it: an activity is started with the URL as its data.
        assertEquals(false, client.shouldOverrideUrlLoading(fragment.webView, "https://page.example/e"));
        assertEquals(true, client.shouldOverrideUrlLoading(fragment.webView, "tel:0800"));
        assertEquals("tel:0800", shadowOf(fragment.getActivity()).getNextStartedActivity().getDataString());

        // The error is followed by the page finishing. After both, the error layout is visible and
        // the WebView is gone.
        client.onReceivedError(fragment.webView, -2, "offline", "https://page.example/d");
        client.onPageFinished(fragment.webView, "https://page.example/d");
        assertEquals(android.view.View.VISIBLE, fragment.errorLayout.getVisibility());
        assertEquals(android.view.View.GONE, fragment.webView.getVisibility());
    }
}
