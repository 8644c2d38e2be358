/*
 * Drives AppStoreHelper.configureProduct against a scripted BillingClient and a local
 * ServiceStandIn whose verify endpoint can be overridden. The listener's first callback is
 * recorded as a string. BillingClient's static offered products decide whether the store has
 * details to show, and nextPurchase decides whether the purchase sheet returns a purchase or
 * nothing. verifyAnswer decides how the pay server answers verification. Each test waits for an
 * outcome or for an AlertDialog, because an unverified purchase shows a retry dialog instead of
 * calling the listener.
 */
package app.pay.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import com.talvavan.pay.bean.GmProductDetails;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import httputil.UrlResolver;
import service.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A Play purchase counts as paid only when the pay server verifies it. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreHelperTest {
    ServiceStandIn service;
    /**
     * This is the body sent back for /pay/google/verify. When it is null, the request falls
     * through to the service's default answer.
     */
    String verifyAnswer;
    AppCompatActivity activity;
    /**
     * Holds the latest callback as a string such as "paid order1 ziwei_marriage". Null means no
     * callback has arrived yet.
     */
    final AtomicReference<String> outcome = new AtomicReference<>();

    final GooglePurchaseListener listener = new GooglePurchaseListener() {
        @Override
        public void onVerifySuccess(String orderId, Purchase purchase, GmProductDetails details) {
            outcome.set("paid " + orderId + " " + details.productId);
        }

        @Override
        public void onFailure(String message) {
            outcome.set("failed " + message);
        }

        @Override
        public void onCancel() {
            outcome.set("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        service = new ServiceStandIn(0) {
            @Override
            public synchronized void answer(HttpExchange exchange, String method, String path, Map<String, String> params, String body, String token) throws IOException {
                if (path.equals("/pay/google/verify") && verifyAnswer != null) {
                    send(exchange, 200, verifyAnswer);
                } else {
                    super.answer(exchange, method, path, params, body, token);
                }
            }
        };
        // The instance is built with new rather than start(0), so its server is started explicitly
        // here, before its URL is published.
        service.server.start();
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        // BillingClient and ProductCache hold static state. Resetting both keeps offers or cached
        // details from an earlier test from deciding this one.
        BillingClient.reset();
        ProductCache.getInstance().clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
        BillingClient.reset();
    }

    String await() throws InterruptedException {
        // Stops on an outcome or on a showing AlertDialog, with up to 500 rounds. Each round
        // advances the looper clock by 50 ms plus 10 ms of real sleep, so delayed posts also run.
        for (int i = 0; i < 500 && outcome.get() == null && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return outcome.get();
    }

    void offerAndBuy() throws Exception {
        // The offered product id is the one passed to configureProduct, so the detail lookup finds
        // it.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_marriage\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));
        // The queued purchase names the same product id, so the purchase that comes back belongs
        // to the offered product.
        BillingClient.nextPurchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"ziwei_marriage\",\"purchaseToken\":\"tok\"}", "sig");
    }

    @Test
    public void unpaidStoreOffersNothingToBuy() throws Exception {
        // No product is offered, so the detail lookup fails and onFailure carries the check-detail
        // message.
        AppStoreHelper.getInstance().configureProduct(activity, "order1", "ziwei_marriage", "c1", "p1", false, listener);

        assertEquals("failed " + activity.getString(com.talvavan.pay.R.string.pay_gm_check_detail_fail), await());
    }

    @Test
    public void closingThePurchaseSheetCancels() throws Exception {
        offerAndBuy();
        // A product is offered but no purchase comes back, which the helper reports as a cancel.
        BillingClient.nextPurchase = null;
        AppStoreHelper.getInstance().configureProduct(activity, "order1", "ziwei_marriage", "c1", "p1", false, listener);

        assertEquals("cancelled", await());
    }

    @Test
    public void purchaseVerifiedByTheServerIsPaid() throws Exception {
        offerAndBuy();
        verifyAnswer = "{\"result\":\"success\"}";
        AppStoreHelper.getInstance().configureProduct(activity, "order1", "ziwei_marriage", "c1", "p1", false, listener);

        assertEquals("paid order1 ziwei_marriage", await());
    }

    @Test
    public void purchaseTheServerDoesNotVerifyStaysUnpaid() throws Exception {
        offerAndBuy();
        // verifyAnswer stays null, so the default service answer on the verify path does not mark
        // the order paid and no outcome is set.
        AppStoreHelper.getInstance().configureProduct(activity, "order1", "ziwei_marriage", "c1", "p1", false, listener);

        assertNull(await());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // The retry dialog's negative button gives up. Idling the looper lets the posted failure
        // reach the listener with the verify-failed message.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed " + activity.getString(com.talvavan.pay.R.string.pay_gm_verify_order_fail), outcome.get());
    }
}
