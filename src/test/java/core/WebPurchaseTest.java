package core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.pay.PayActivity;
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

/** J12: a purchase asked for by a web page (home → 结义) is bought on Play, verified by the pay server, and the page hears it. */
@RunWith(RobolectricTestRunner.class)
public class WebPurchaseTest extends ScreenTestBase {

    @After
    public void signOut() {
        AccountManager.getInstance().clearLogin(app);
    }

    @Test
    public void aVerifiedPurchaseFromThePageIsPaidAndThePageHearsIt() throws Exception {
        AccountManager.getInstance().saveLogin(app, "{}", ResponseParser.parseTokenModel("{\"access_token\":\"t1\"}"));
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        home.mainFragment.getView().findViewById(R.id.elrevan_main_lanvavik).performClick();
        WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.web_container)).getChildAt(0);
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_marriage\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));
        BillingClient.nextPurchase = new Purchase("{\"orderId\":\"GPA.tok-web\",\"productId\":\"ziwei_marriage\",\"purchaseToken\":\"tok-web\"}", "sig");
        service.markPaid("tok-web");

        ((MMCJsCallJava) shadowOf(page).getJavascriptInterface("lingjiWebApp"))
                .MMCOnlinePay2("{\"appId\":\"2044\",\"productString\":\"[{\\\"id\\\":\\\"marriage\\\"}]\"}", "onPaid");
        Intent payIntent = shadowOf(web).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        ListView channels = pay.findViewById(R.id.pay_list_view);
        await(() -> channels.getAdapter() != null);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        await(pay::isFinishing);
        shadowOf(web).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        String heard = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(heard, heard.contains("f({\"status\":2,") && heard.contains("\"order_id\":\"order-1\"") && heard.contains("\"pay_status\":\"paid\""));
        assertNotNull(service.verified("order-1"));
    }
}
