package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.talvavan.pay.R;

import df.AnalyticsHelper;

import gmpay.GmInitCallback;
import gmpay.PurchaseQueryCallback;

import payapi.PayApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.util.MMCPayUtil;
import oms.mmc.util.AppUtilInitializer;

/**
 * gm 内购
 *
 */
public class GMPayHelper {

    /**
     * Written as the pay-type field of every order built by getGmpayOrderContent.
     */
    public static final String GMPAY_FLAG = "5";
    private final String TAG = "gmPay";
    /**
     * Preference key for a purchase token whose consumption is not yet confirmed.
     * BillingConnectionListener reads the same literal string, so both must change together.
     */
    private final String PURCHASETOKEN_KEY = "PURCHASETOKEN_KEY";

    /**
     * Null until the first pay or query call. The query methods check for null to decide whether
     * to connect before sending.
     */
    private d_2 billingClient;

    /**
     * The fields below describe the one request in progress. The helper is a singleton, so each
     * pay or query call overwrites what the previous call stored.
     */
    private Activity activity;
    private String orderId;
    private String sku;
    private OnGmpayListener gmPayCallback;
    private boolean isGoogleSub;
    private GmInitCallback gmInitCallback;
    private Purchase currentSusProduct;
    private String oldSubSku;
    private String oldToken;


    /**
     * One-time product purchase with no earlier subscription to replace.
     */
    public void pay(Activity activity, String orderId, String sku, OnGmpayListener gmPayCallback) {
        pay(activity, orderId, sku, null,null,false,gmPayCallback);
    }

    /**
     * Subscription purchase. When oldSku and oldToken are both non-null, buy() replaces the
     * existing subscription instead of opening a new one.
     */
    public void subPay(Activity activity, String orderId, String sku, String oldSku, String oldToken, OnGmpayListener gmPayCallback) {
        pay(activity, orderId, sku, oldSku,oldToken,true,gmPayCallback);
    }

    /**
     * Stores the request, then builds a new client and connects. The rest of the flow runs in
     * BillingConnectionListener once setup finishes: retry a leftover consume, look up the
     * product, launch.
     */
    public void pay(Activity activity, String orderId, String sku, String oldSku, String oldToken, boolean isGoogleSub, OnGmpayListener gmPayCallback) {
        this.activity = activity;
        this.orderId = orderId;
        this.sku = sku;
        this.oldSubSku = oldSku;
        this.oldToken = oldToken;
        this.isGoogleSub = isGoogleSub;
        this.gmPayCallback = gmPayCallback;

        initBillingClient();
        startConnection(false);
    }

    /**
     * Country is fixed to "CN" and the pay flag to GMPAY_FLAG.
     */
    public static String getGmpayOrderContent(Activity activity, String orderID, String skuId, String skuName, MMCPayController.ServiceContent serviceContent, String otherInfo, String userId, int payType) {
        String channelId = MMCPayUtil.getUniqueId(activity);
        String channelType = MMCPayUtil.getChannel(activity);
        return OrderAsync.getOrderContentJsonObject("1",
                skuId, skuName, serviceContent.getContentString(),
                channelType, GMPAY_FLAG, orderID, channelId,
                "CN", otherInfo, userId, payType).toString();
    }

    /**
     * The listener reads orderId, isGoogleSub and gmPayCallback when it fires, not when it is
     * registered. Results are reported against whichever request last set them.
     */
    private void initBillingClient() {
        billingClient = d_2.d(activity)
                .b()
                .d((billingResult, purchases) -> {
                    int responseCode = billingResult.b();
                    // 0: OK, 1: user canceled
                    if (responseCode == 0 && purchases != null) {
                        // Every purchase in the list is reported with the same orderId.
                        for (Purchase purchase : purchases) {
                            String purchaseToken = purchase.d();
                            if (gmPayCallback != null) {
                                gmPayCallback.onGMPaySuccessed(orderId, 0, purchaseToken, purchase.h());
                            }

                                // Subscriptions are acknowledged and kept. One-time products are
                                // consumed so the same sku can be bought again.
                                if (isGoogleSub) {
                                    acknowledgeSub(purchase);
                                } else {
                                    consumeAsync(purchase.g());
                                }
                        }
                    }else if (responseCode == 1) {
                        if (gmPayCallback != null) {
                            gmPayCallback.onPayCancel("");
                        }
                    } else {
                        if (gmPayCallback != null) {
                            // The message is the localized failure text followed directly by
                            // billingResult.a().
                            gmPayCallback.onPayFailture("", activity.getString(R.string.pay_gm_pay_fail) + billingResult.a());
                        }
                    }
                }).a();
    }

    /**
     * With isQuery true, the listener only runs the pending gmInitCallback and skips the purchase
     * flow.
     */
    private void startConnection(boolean isQuery) {
        billingClient.h(new BillingConnectionListener(this,isQuery));
    }

    /**
     * The token is saved before the request and cleared only on response 0. If consumption fails
     * or the process dies, the next purchase connection retries it.
     */
    private void consumeAsync(String purchaseToken) {
        AppUtilInitializer.put(activity, PURCHASETOKEN_KEY, purchaseToken);
        h_2 consumeParams =
                h_2.b()
                        .b(purchaseToken)
                        .a();
        com.android.billingclient.api.i_2 listener = (billingResult, purchaseToken1) -> {
            if (billingResult.b() == 0) {
                AppUtilInitializer.put(activity, PURCHASETOKEN_KEY, "");
            } else {
                // A failed consume is only logged, so the saved token stays for that retry.
                AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "消耗商品失败 Code:" + billingResult.b() + " Message:" + billingResult.a());
            }
        };
        billingClient.b(consumeParams, listener);
    }

    /**
     * Only purchases in state 1 that are not yet acknowledged are sent. Anything else is left
     * alone.
     */
    private void acknowledgeSub(Purchase purchase) {
        // 1: purchased
        if (purchase.e() == 1) {
            if (!purchase.j()) {
                b_2 acknowledgePurchaseParams =
                        b_2.b()
                                .b(purchase.g())
                                .a();
                com.android.billingclient.api.c_2 acknowledgePurchaseResponseListener = billingResult -> billingResult.b();
                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    public void queryInAppSkuDetails(Activity activity, List<String> skuIds,m_2 listener) {
        querySkuDetailInfo(activity,skuIds, "inapp",listener);
    }

    public void querySubSkuDetails(Activity activity, List<String> skuIds,m_2 listener) {
        querySkuDetailInfo(activity,skuIds, "subs",listener);
    }

    /**
     * All ids share one billing mode, so inapp and subs ids cannot be mixed in one call. An empty
     * skuIds list sends a query with no products.
     */
    public void querySkuDetailInfo(Activity activity, List<String> skuIds, String billingMode, m_2 listener) {
        this.activity = activity;
        p_2.a_2 builder = p_2.a();
        List<p_2.b_2> skuList = new ArrayList<>(skuIds.size());
        for (String id :skuIds){
            p_2.b_2 params = p_2.b_2.a()
                    .b(id)
                    .c(billingMode)
                    .a();
            skuList.add(params);
        }

        builder.b(skuList);

        if (billingClient == null) {
            // Only one pending query is held. A second call made before the connection finishes
            // replaces it.
            gmInitCallback = new SkuDetailsConnectCallback(this,builder,listener);
            initBillingClient();
            startConnection(true);
            return;
        }

        billingClient.e(builder.a(), (billingResult, productDetails) -> handleQuerySkuInfoCallback(listener, billingResult, productDetails));
    }

    private void querySkuDetailsAsync(List<String> skuList, String billingMode, s_2 listener) {
        r_2.a_2 builder = r_2.c();
        builder.b(skuList)
                .c(billingMode);
        billingClient.g(builder.a(), listener);
    }

    /**
     * Listeners always run on the main thread: directly if already there, otherwise posted through
     * a main-looper Handler.
     */
    private void handleQuerySkuInfoCallback(m_2 listener, g_2 billingResult, List<l_2> productDetails) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            listener.a(billingResult, productDetails);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(billingResult, productDetails));
        }
    }

    /**
     * Always queries subscriptions only, connecting first if no client exists yet.
     */
    public void queryPurchases(Activity activity, PurchaseQueryCallback callback){
        this.activity = activity;
        q_2 queryPurchasesParams = q_2.a()
                .b("subs")
                .a();

        if (billingClient == null) {
            gmInitCallback = new QueryPurchasesConnectCallback(this,queryPurchasesParams,callback);
            initBillingClient();
            startConnection(true);
            return;
        }

        billingClient.f(queryPurchasesParams, (billingResult, list) -> {
            // billingResult is not passed on; the callback receives only the list.
            handleQueryPurchaseCallback(callback,list);
        });

    }

    private void handleQueryPurchaseCallback(PurchaseQueryCallback callback, List<Purchase> purchases) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            callback.onResult(purchases);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(purchases));
        }
    }

    private void buy(Activity activity,l_2 skuDetails) {
        BillingFlowParams.a_2 billingParams = BillingFlowParams.a();
        String env = PayApi.isSandbox()?"sandbox":"production";
        com.google.gson.l_2 orderJo = new com.google.gson.l_2();
        orderJo.x("orderId",orderId);
        String obfuscatedAccountId = orderJo.toString();
        com.google.gson.l_2 envJo = new com.google.gson.l_2();
        envJo.x("environment",env);
        String obfuscatedProfileId  = envJo.toString();

        BillingFlowParams.b_2.a_2 productDetailsParamsBuilder = BillingFlowParams.b_2.a().c(skuDetails);
        // Subscriptions take an extra value from the first element of skuDetails.f(). An empty
        // list there throws IndexOutOfBoundsException.
        if (skuDetails.e().equals("subs")) {
            productDetailsParamsBuilder.b(skuDetails.f().get(0).c());
        }
        billingParams.d(Collections.singletonList(productDetailsParamsBuilder.a()));


        // Replacement path: current subscriptions are queried first, and the first one returned
        // supplies the values for b() and c() instead of the order JSON. currentSusProduct is a
        // field, so an empty result keeps the value from an earlier call.
        if (oldSubSku != null && oldToken != null) {
            q_2 params = q_2.a()
                    .b("subs")
                    .a();
            billingClient.f(params, (billingResult, list) -> {
                if (!list.isEmpty()) {
                    currentSusProduct = list.get(0);
                }

                if (currentSusProduct != null && currentSusProduct.a() != null) {
                    // replace immediately with time proration
                    int replacementMode = 1;
                    BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.a()
                            .b(oldToken)
                            .setReplaceProrationMode(replacementMode)
                            .a();
                    billingParams.e(updateParams);
                    String offerId = currentSusProduct.a().a();
                    String planId = currentSusProduct.a().b();
                    billingParams.b(offerId);
                    billingParams.c(planId);
                    realLaunchBilling(activity,billingParams);
                }

            });
        } else {
            billingParams.b(obfuscatedAccountId);
            billingParams.c(obfuscatedProfileId);
        }
        realLaunchBilling(activity,billingParams);
    }

    private void realLaunchBilling(Activity activity, BillingFlowParams.a_2 billingParams) {
        billingClient.c(activity, billingParams.a());
    }

    // accessors used by the connection callbacks
    public static Activity getActivity(GMPayHelper helper) {
        return helper.activity;
    }

    public static d_2 getBillingClient(GMPayHelper helper) {
        return helper.billingClient;
    }

    public static GmInitCallback getGmInitCallback(GMPayHelper helper) {
        return helper.gmInitCallback;
    }

    public static OnGmpayListener getGmPayCallback(GMPayHelper helper) {
        return helper.gmPayCallback;
    }

    public static boolean isGoogleSubscription(GMPayHelper helper) {
        return helper.isGoogleSub;
    }

    public static String getOrderId(GMPayHelper helper) {
        return helper.orderId;
    }

    public static String getSku(GMPayHelper helper) {
        return helper.sku;
    }

    public static void setGmInitCallback(GMPayHelper helper, GmInitCallback gmInitCallback) {
        helper.gmInitCallback = gmInitCallback;
    }

    public static void acknowledgeSubFor(GMPayHelper helper, Purchase purchase) {
        helper.acknowledgeSub(purchase);
    }

    public static void buyFor(GMPayHelper helper, Activity activity, l_2 skuDetails) {
        helper.buy(activity, skuDetails);
    }

    public static void consumeAsyncFor(GMPayHelper helper, String purchaseToken) {
        helper.consumeAsync(purchaseToken);
    }

    public static void handlePurchaseQueryFor(GMPayHelper helper, PurchaseQueryCallback callback, List<Purchase> purchases) {
        helper.handleQueryPurchaseCallback(callback, purchases);
    }

    public static void handleSkuInfoQueryFor(GMPayHelper helper, m_2 listener, g_2 billingResult, List<l_2> productDetails) {
        helper.handleQuerySkuInfoCallback(listener, billingResult, productDetails);
    }

    /**
     * Holder idiom. INSTANCE is created on first access, and JVM class initialization makes that
     * thread-safe.
     */
    public static class SingletonInstance {
        private static final GMPayHelper INSTANCE = new GMPayHelper();

        private SingletonInstance() {
        }

        public static GMPayHelper getInstance2() {
            return INSTANCE;
        }
    }

    /**
     * Private, so every caller goes through getInstance and shares one helper and its state.
     */
    private GMPayHelper() {

    }

    public static GMPayHelper getInstance() {
        return SingletonInstance.getInstance2();
    }

}
