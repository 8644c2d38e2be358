/*
 * Exercises ElrevanPayManager, obtained through the application's plugin registry, from opening
 * the pay screen to unlocking a service for a saved person. setUp resets the singleton
 * repositories and starts a ServiceStandIn. It also clears BillingClient and ProductCache and
 * builds a ServiceContent for a person carrying a marriage service. buy() offers the product and
 * queues a purchase whose token the service may mark paid. The tests then pump the main looper
 * until the unlock keys, a toast or a retry dialog show the result, and they read the keys back
 * from ElrevanContactRepository.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseManager;
import app.elrevan.ElrevanContactRepository;
import app.elrevan.order.BasePayActivity;
import app.http.MmcHttpClient;
import app.pay.gm.ProductCache;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import content.ContentBuilder;
import contacts.ContactCache;
import httputil.UrlResolver;
import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import paymodule.AdsConfig;
import paymodule.RouterConfig;
import service.ServiceStandIn;

/** A palace purchase unlocks only after Play and the pay server's verify answer say paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class ElrevanPayManagerTest {
    ServiceStandIn service;
    AppCompatActivity activity;
    ElrevanPayManager manager;
    MMCPayController.ServiceContent content;

    @Before
    public void setUp() throws Exception {
        // Nulling these static singletons forces fresh instances, so no database, contacts, orders
        // or cache from an earlier test carry over.
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactCache.instance = null;
        // The repository is replaced with a new instance rather than nulled, so getInstance
        // returns this empty one.
        ElrevanContactRepository.instance = new ElrevanContactRepository();
        service = ServiceStandIn.start(0);
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        BillingClient.reset();
        ProductCache.getInstance().clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as ElreVanGMApplication.initRouter does; the chart screens then ask the registry by key
        Application app = RuntimeEnvironment.getApplication();
        MmcHttpClient.getInstance().setApplication(app).addCommonParams("ziweidoushu", "2044");
        // AdsConfig.init registers ElrevanPayManager and ElrevanProvider. That registration is
        // what lets createPlugin below return an ElrevanPayManager for the key
        // elrevan_pay_version_helper.
        AdsConfig.init(app, false, BasePayActivity.bizCode, ElrevanPayManager.class, null, ElrevanProvider.class, new RouterConfig());
        manager = (ElrevanPayManager) ((MMCApplication) app).getVersionHelper().createPlugin(activity, "elrevan_pay_version_helper");
        // Restored with null, as on a first start with no saved state.
        manager.onRestoreState(null);
        ServicesBean marriage = new ServicesBean();
        marriage.setService("marriage");
        // The person carries a single ServicesBean for marriage. ContentBuilder turns the
        // decorated contact into the service content that every pay call sends.
        ZiweiContact person = ZiweiContact.newElrevanContact("张三", 1, "19900506120000", "solar", "yes", 8, new ArrayList<>(Collections.singletonList(marriage)));
        content = new ContentBuilder().build(new ElrevanContactDecorator(person));
    }

    @After
    public void tearDown() {
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
        BillingClient.reset();
        // The database opened during the test is closed here, since the next setUp drops the
        // instance without closing it.
        if (DatabaseManager.instance != null) DatabaseManager.instance.database.close();
    }

    /**
     * Up to 300 rounds, each advancing the looper by 50 ms and sleeping 10 ms. It returns silently
     * on time-out, so each test asserts its condition again afterwards.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Finds the saved contact by name and returns its unlock keys. The list is empty if that
     * contact was never stored.
     */
    List<String> unlockKeys() {
        for (ZiweiContact contact : ElrevanContactRepository.getInstance().getAllContacts()) {
            if ("张三".equals(contact.getName())) return new ElrevanContactDecorator(contact).getUnlockKey();
        }
        return Collections.emptyList();
    }

    void buy(String token, boolean paid) throws Exception {
        // The offered product and the queued purchase share one product id, so the purchase comes
        // back for the product being sold.
        BillingClient.offeredProducts.add(new ProductDetails("{\"productId\":\"ziwei_102380001\",\"type\":\"inapp\",\"title\":\"Marriage\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}"));
        BillingClient.nextPurchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"ziwei_102380001\",\"purchaseToken\":\"" + token + "\"}", "sig");
        // The token is marked paid before the purchase starts, so the service already knows it
        // when verification asks. An unmarked token is never marked.
        if (paid) service.markPaid(token);
        manager.startPayWithProducts(activity, "hunyinganqingqing", content, "命盘", "婚姻感情", false,
                manager.getProducts("hunyinganqingqing"), false);
    }

    boolean retryDialogShown() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog;
    }

    @Test
    public void startingAPurchaseOpensThePayScreenWithTheAppsParams() {
        manager.startPay(activity, "hunyinganqingqing", content, "婚姻感情", "命盘", false);

        // The pay screen is started for a result, so it is read from the for-result queue.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MMCPayActivity.class.getName(), started.getComponent().getClassName());
        PayIntentParams params = started.getParcelableExtra(PayIntentParams.COM_MMC_PAY_INTENT_PARAMS);
        assertEquals(BasePayActivity.bizCode, params.productid);
        assertEquals("hunyinganqingqing", params.serverid);
        assertEquals(content.getContent(), params.serviceContent.getContent());
        // Only the Google Play option is enabled, and every other pay option must stay off.
        assertTrue(params.enabGmPay);
        assertFalse(params.enableAliPay || params.enabWxPay || params.enabUnionPay);
    }

    @Test
    public void userCancelOnThePayScreenReturnsTheCancelStatus() {
        manager.startPay(activity, "hunyinganqingqing", content, "婚姻感情", "命盘", false);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        MMCPayActivity payScreen = Robolectric.buildActivity(MMCPayActivity.class, started).setup().get();

        // Pressing back is the cancel path. The screen finishes with result code 1003 and returns
        // params that still carry the serverid.
        payScreen.onBackPressed();

        assertEquals(1003, shadowOf(payScreen).getResultCode());
        assertTrue(payScreen.isFinishing());
        PayIntentParams back = shadowOf(payScreen).getResultIntent().getParcelableExtra(PayIntentParams.COM_MMC_PAY_INTENT_PARAMS);
        assertEquals("hunyinganqingqing", back.serverid);
    }

    @Test
    public void unpaidStoreUnlocksNothing() throws Exception {
        // Nothing is offered in the store, so the Play detail lookup fails and the failure shows
        // as a toast.
        manager.startPayWithProducts(activity, "hunyinganqingqing", content, "命盘", "婚姻感情", false,
                manager.getProducts("hunyinganqingqing"), false);
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(com.talvavan.pay.R.string.pay_gm_check_detail_fail), ShadowToast.getTextOfLatestToast());

        assertTrue(unlockKeys().isEmpty());
        // A failed lookup must leave both the local unlock keys and the service's stored contacts
        // untouched.
        assertTrue(service.contacts.isEmpty());
    }

    @Test
    public void purchaseVerifiedByTheServerIsStoredForThatPerson() throws Exception {
        buy("tok-paid", true);
        // The marriage key appears only after Play returns the purchase and the service verifies
        // the paid token.
        await(() -> unlockKeys().contains("marriage"));

        assertTrue(unlockKeys().contains("marriage"));
    }

    @Test
    public void verifyFailureKeepsItLocked() throws Exception {
        buy("tok-unpaid", false);
        // With an unpaid token, verification does not succeed. A retry dialog appears and the keys
        // stay empty.
        await(this::retryDialogShown);

        assertTrue(retryDialogShown());
        assertTrue(unlockKeys().isEmpty());
    }
}
