/*
 * Runs purchases started from web pages through the pay screen and back. buy primes the billing
 * client with one offered product and the purchase it will return, and tells the local service
 * that token is paid. It then calls the page's JavaScript bridge pay method directly, confirms in
 * the started PayActivity, and hands the pay screen's result back to the web activity. Each case
 * checks the JavaScript the page last evaluated and that the service recorded order-1 as verified.
 * Sign-in is set with AccountManager before the pages open and cleared after each test.
 */
package core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.talvavan.pay.PayActivity;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.velviria.talvavan.login.http.ResponseParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.web.MMCJsCallJava;

/** A purchase asked for by a web page (home → 结义, or a Q&A zone question) is bought on Play, verified by the pay server, and the page hears it when signed in. */
@RunWith(RobolectricTestRunner.class)
public class WebPurchaseTest extends ScreenTestBase {

    @After
    public void signOut() {
        // Clearing the login keeps a signed-in case from carrying over into the signed-out one.
        AccountManager.getInstance().clearLogin(app);
    }

    @Test
    public void aVerifiedPurchaseFromThePageIsPaidAndThePageHearsIt() throws Exception {
        // A saved login with access token t1 is what makes the page hear the result.
        AccountManager.getInstance().saveLogin(app, "{}", ResponseParser.parseTokenModel("{\"access_token\":\"t1\"}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        home.mainFragment.getView().findViewById(R.id.elrevan_main_lanvavik).performClick();
        // The tapped home entry started the web browser activity; its intent is taken and the
        // activity built from it.
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = buy(web);

        String heard = shadowOf(page).getLastEvaluatedJavascript();
        // The evaluated script must carry status 2, order id order-1 and a paid status.
        assertTrue(heard, heard.contains("f({\"status\":2,") && heard.contains("\"order_id\":\"order-1\"") && heard.contains("\"pay_status\":\"paid\""));
        // The service must hold a verification for order-1, showing the purchase went through the
        // pay server.
        assertNotNull(service.verified("order-1"));
    }

    @Test
    public void signedInAQuestionPagesPurchaseIsPaidAndThePageHearsIt() throws Exception {
        AccountManager.getInstance().saveLogin(app, "{}", ResponseParser.parseTokenModel("{\"access_token\":\"t1\"}"));
        String heard = shadowOf(buy(question())).getLastEvaluatedJavascript();
        assertTrue(heard, heard != null && heard.contains("f({\"status\":2,") && heard.contains("\"pay_status\":\"paid\""));
        assertNotNull(service.verified("order-1"));
    }

    @Test
    public void signedOutAQuestionPagesPurchaseIsPaidAndThePageHearsNothing() throws Exception {
        // Signed out, the page has no script evaluated at all, yet the purchase is still verified.
        assertNull(shadowOf(buy(question())).getLastEvaluatedJavascript());
        assertNotNull(service.verified("order-1"));
    }

    /** The zone as Navigator opens it, its first question (感情解疑) tapped: the question page. */
    Activity question() throws InterruptedException {
        LanvavikActivity zone = Robolectric.buildActivity(LanvavikActivity.class, new Intent(app, LanvavikActivity.class)).setup().get();
        LinearLayout questions = zone.findViewById(R.id.lanvavik_home_list);
        // The question list fills after loading, so the first row is only tapped once one exists.
        await(() -> questions.getChildCount() > 0);
        questions.getChildAt(0).performClick();
        return Robolectric.buildActivity(LanvaVikDetailActivity.class, shadowOf(zone).getNextStartedActivity()).setup().get();
    }

    /** The page's pay call bought on Play (立即支付) with a token the pay server takes as paid; the page. */
    WebView buy(Activity web) throws Exception {
        // The WebView is the first child of web_container.
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.web_container)).getChildAt(0);
        // 4,990,000 price micros is 4.99 USD.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_marriage\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));
        // The purchase token tok-web matches the one the service is told is paid on the next line.
        BillingClient.nextPurchase = new Purchase("{\"orderId\":\"GPA.tok-web\",\"productId\":\"ziwei_marriage\",\"purchaseToken\":\"tok-web\"}", "sig");
        service.markPaid("tok-web");

        ((MMCJsCallJava) shadowOf(page).getJavascriptInterface("lingjiWebApp"))
                .MMCOnlinePay2("{\"appId\":\"2044\",\"productString\":\"[{\\\"id\\\":\\\"marriage\\\"}]\"}", "onPaid");
        // The bridge call starts the pay activity from the web activity; its intent is kept to
        // pass back as the request in receiveResult.
        Intent payIntent = shadowOf(web).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        ListView channels = pay.findViewById(R.id.pay_list_view);
        // Confirm is pressed only once the pay channel list has its adapter.
        await(() -> channels.getAdapter() != null);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        await(pay::isFinishing);
        // The pay screen's result code and data are delivered to the web activity as its activity
        // result.
        shadowOf(web).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return page;
    }
}
