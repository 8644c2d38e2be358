/*
 * Runs in-app and subscription purchases, and product and purchase lookups, through a
 * BillingClient held by a single shared instance. pay and subPay store the order, sku and
 * callbacks in fields, build a new client and connect. BillingConnectionListener then queries the
 * product and calls buy, which launches the billing flow with the order id and environment packed
 * as JSON. Finished purchases come back through the listener set in initBillingClient, which
 * reports each one and then consumes in-app items or acknowledges subscriptions. Query methods
 * reuse an existing client, or store a ConnectCallback in gmInitCallback and connect first;
 * because all state is in fields, each new call replaces the previous call's order and callbacks.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvavan.pay.R;

import df.AnalyticsHelper;

import app.pay.gm.ConnectCallback;
import app.pay.gm.PurchaseQueryCallback;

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
     * Pay-type flag written into the order JSON that getGmpayOrderContent builds.
     */
    public static final String GMPAY_FLAG = "5";
    private final String TAG = "gmPay";
    /**
     * Key under which AppUtilInitializer keeps the token of a purchase whose consume has not yet
     * succeeded; BillingConnectionListener reads the same literal key.
     */
    private final String PURCHASETOKEN_KEY = "PURCHASETOKEN_KEY";

    private BillingClient billingClient;

    /**
     * Last activity passed to pay or to a query method; it is used for string resources, token
     * storage and launching the billing flow.
     */
    private Activity activity;
    private String orderId;
    private String sku;
    private OnGmpayListener gmPayCallback;
    private boolean isGoogleSub;
    private ConnectCallback gmInitCallback;
    /**
     * Latest subscription returned by buy's purchase query; it is kept across calls, so an empty
     * query result leaves the previous value in place.
     */
    private Purchase currentSusProduct;
    /**
     * The sku and purchase token of the subscription being replaced; buy uses the replacement path
     * only when both are non-null.
     */
    private String oldSubSku;
    private String oldToken;


    /**
     * One-time purchase: no replacement data, and the product is looked up as "inapp".
     */
    public void pay(Activity activity, String orderId, String sku, OnGmpayListener gmPayCallback) {
        pay(activity, orderId, sku, null,null,false,gmPayCallback);
    }

    /**
     * Subscription purchase that may replace the one identified by oldSku and oldToken; passing
     * nulls for both makes it a plain new subscription.
     */
    public void subPay(Activity activity, String orderId, String sku, String oldSku, String oldToken, OnGmpayListener gmPayCallback) {
        pay(activity, orderId, sku, oldSku,oldToken,true,gmPayCallback);
    }

    /**
     * Each call builds a fresh BillingClient, replacing any earlier one, and starts a payment-mode
     * connection; the flow continues in BillingConnectionListener.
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
     * Builds the order JSON string for this channel from the device id, the channel, GMPAY_FLAG
     * and the fixed values "1" and "CN"; serviceContent must be non-null because its content
     * string is read.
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
     * The purchase listener reads the fields at the moment a result arrives, so it reports with
     * the order id and callback of the latest pay call.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    int responseCode = billingResult.getResponseCode();
                    // 0: OK, 1: user canceled
                    if (responseCode == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            // The callback's token argument receives the whole purchase JSON, not
                            // the purchase token, together with the signature.
                            String purchaseToken = purchase.getOriginalJson();
                            if (gmPayCallback != null) {
                                gmPayCallback.onGMPaySuccessed(orderId, 0, purchaseToken, purchase.getSignature());
                            }

                                // Each purchase is reported before it is settled: subscriptions
                                // are acknowledged and in-app items are consumed.
                                if (isGoogleSub) {
                                    acknowledgeSub(purchase);
                                } else {
                                    consumeAsync(purchase.getPurchaseToken());
                                }
                        }
                    }else if (responseCode == 1) {
                        if (gmPayCallback != null) {
                            gmPayCallback.onPayCancel("");
                        }
                    } else {
                        if (gmPayCallback != null) {
                            // The message is the localized failure text followed directly by
                            // billingResult.getDebugMessage().
                            gmPayCallback.onPayFailture("", activity.getString(R.string.pay_gm_pay_fail) + billingResult.getDebugMessage());
                        }
                    }
                }).build();
    }

    /**
     * BillingConnectionListener uses isQuery to choose between running the queued query and
     * running the payment flow.
     */
    private void startConnection(boolean isQuery) {
        billingClient.startConnection(new BillingConnectionListener(this,isQuery));
    }

    /**
     * The token is saved before the consume and cleared only on response code 0, so a failed or
     * interrupted consume leaves it for the next payment connection to retry. Failures are logged
     * as an analytics event with the code and the debug message.
     */
    private void consumeAsync(String purchaseToken) {
        AppUtilInitializer.put(activity, PURCHASETOKEN_KEY, purchaseToken);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        com.android.billingclient.api.ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {
            if (billingResult.getResponseCode() == 0) {
                AppUtilInitializer.put(activity, PURCHASETOKEN_KEY, "");
            } else {
                AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "消耗商品失败 Code:" + billingResult.getResponseCode() + " Message:" + billingResult.getDebugMessage());
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Only purchased subscriptions that are not yet acknowledged get acknowledged; pending or
     * already acknowledged purchases are skipped.
     */
    private void acknowledgeSub(Purchase purchase) {
        // 1: purchased
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                com.android.billingclient.api.AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> billingResult.getResponseCode();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    public void queryInAppSkuDetails(Activity activity, List<String> skuIds,ProductDetailsResponseListener listener) {
        querySkuDetailInfo(activity,skuIds, "inapp",listener);
    }

    public void querySubSkuDetails(Activity activity, List<String> skuIds,ProductDetailsResponseListener listener) {
        querySkuDetailInfo(activity,skuIds, "subs",listener);
    }

    /**
     * Builds one product entry per id, all with the same type. If no client exists yet, the
     * request is queued in a SkuDetailsConnectCallback and a query-mode connection is started;
     * otherwise it runs at once. In both cases the listener is called on the main thread.
     */
    public void querySkuDetailInfo(Activity activity, List<String> skuIds, String billingMode, ProductDetailsResponseListener listener) {
        this.activity = activity;
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>(skuIds.size());
        for (String id :skuIds){
            QueryProductDetailsParams.Product params = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(billingMode)
                    .build();
            skuList.add(params);
        }

        builder.setProductList(skuList);

        if (billingClient == null) {
            gmInitCallback = new SkuDetailsConnectCallback(this,builder,listener);
            initBillingClient();
            startConnection(true);
            return;
        }

        billingClient.queryProductDetailsAsync(builder.build(), (billingResult, productDetails) -> handleQuerySkuInfoCallback(listener, billingResult, productDetails));
    }

    private void querySkuDetailsAsync(List<String> skuList, String billingMode, SkuDetailsResponseListener listener) {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList)
                .setType(billingMode);
        billingClient.querySkuDetailsAsync(builder.build(), listener);
    }

    /**
     * Calls the listener directly when already on the main thread; otherwise it posts the call to
     * a Handler on the main looper.
     */
    private void handleQuerySkuInfoCallback(ProductDetailsResponseListener listener, BillingResult billingResult, List<ProductDetails> productDetails) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            listener.onProductDetailsResponse(billingResult, productDetails);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProductDetailsResponse(billingResult, productDetails));
        }
    }

    /**
     * Always asks for subscription purchases. If no client exists yet, the query is deferred
     * through QueryPurchasesConnectCallback. The billing result is dropped, and only the list
     * reaches the callback, on the main thread.
     */
    public void queryPurchases(Activity activity, PurchaseQueryCallback callback){
        this.activity = activity;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();

        if (billingClient == null) {
            gmInitCallback = new QueryPurchasesConnectCallback(this,queryPurchasesParams,callback);
            initBillingClient();
            startConnection(true);
            return;
        }

        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> {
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

    /**
     * Without replacement data, the account identifier carries {"orderId":...} and the profile
     * identifier carries {"environment":...}, based on PayApi.isSandbox. For example, order A1 in
     * sandbox gives {"orderId":"A1"} and {"environment":"sandbox"}.
     */
    private void buy(Activity activity,ProductDetails skuDetails) {
        BillingFlowParams.Builder billingParams = BillingFlowParams.newBuilder();
        String env = PayApi.isSandbox()?"sandbox":"production";
        com.google.gson.JsonObject orderJo = new com.google.gson.JsonObject();
        orderJo.addProperty("orderId",orderId);
        String obfuscatedAccountId = orderJo.toString();
        com.google.gson.JsonObject envJo = new com.google.gson.JsonObject();
        envJo.addProperty("environment",env);
        String obfuscatedProfileId  = envJo.toString();

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails);
        // Subscriptions take an extra value from the first element of skuDetails.getSubscriptionOfferDetails(). An empty
        // list there throws IndexOutOfBoundsException.
        if (skuDetails.getProductType().equals("subs")) {
            productDetailsParamsBuilder.setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        billingParams.setProductDetailsParamsList(Collections.singletonList(productDetailsParamsBuilder.build()));


        // When both old values are set, the identifier fields are copied from the current
        // subscription's account identifiers, and the replacement parameters use oldToken.
        if (oldSubSku != null && oldToken != null) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build();
            billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
                if (!list.isEmpty()) {
                    // Only the first returned subscription is used.
                    currentSusProduct = list.get(0);
                }

                if (currentSusProduct != null && currentSusProduct.getAccountIdentifiers() != null) {
                    // replace immediately with time proration
                    int replacementMode = 1;
                    BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldToken)
                            .setReplaceProrationMode(replacementMode)
                            .build();
                    billingParams.setSubscriptionUpdateParams(updateParams);
                    String offerId = currentSusProduct.getAccountIdentifiers().getObfuscatedAccountId();
                    String planId = currentSusProduct.getAccountIdentifiers().getObfuscatedProfileId();
                    billingParams.setObfuscatedAccountId(offerId);
                    billingParams.setObfuscatedProfileId(planId);
                    realLaunchBilling(activity,billingParams);
                }

            });
        } else {
            billingParams.setObfuscatedAccountId(obfuscatedAccountId);
            billingParams.setObfuscatedProfileId(obfuscatedProfileId);
        }
        realLaunchBilling(activity,billingParams);
    }

    private void realLaunchBilling(Activity activity, BillingFlowParams.Builder billingParams) {
        billingClient.launchBillingFlow(activity, billingParams.build());
    }

    // accessors used by the connection callbacks
    public static Activity getActivity(GMPayHelper helper) {
        return helper.activity;
    }

    public static BillingClient getBillingClient(GMPayHelper helper) {
        return helper.billingClient;
    }

    public static ConnectCallback getGmInitCallback(GMPayHelper helper) {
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

    /**
     * Lets the connection listener clear the pending query callback once it has run.
     */
    public static void setGmInitCallback(GMPayHelper helper, ConnectCallback gmInitCallback) {
        helper.gmInitCallback = gmInitCallback;
    }

    public static void acknowledgeSubFor(GMPayHelper helper, Purchase purchase) {
        helper.acknowledgeSub(purchase);
    }

    public static void buyFor(GMPayHelper helper, Activity activity, ProductDetails skuDetails) {
        helper.buy(activity, skuDetails);
    }

    public static void consumeAsyncFor(GMPayHelper helper, String purchaseToken) {
        helper.consumeAsync(purchaseToken);
    }

    public static void handlePurchaseQueryFor(GMPayHelper helper, PurchaseQueryCallback callback, List<Purchase> purchases) {
        helper.handleQueryPurchaseCallback(callback, purchases);
    }

    public static void handleSkuInfoQueryFor(GMPayHelper helper, ProductDetailsResponseListener listener, BillingResult billingResult, List<ProductDetails> productDetails) {
        helper.handleQuerySkuInfoCallback(listener, billingResult, productDetails);
    }

    /**
     * Holder class: INSTANCE is created the first time the holder is used, so every caller gets
     * the same helper and shares its fields.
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
     * Private, so helpers come only from the holder.
     */
    private GMPayHelper() {

    }

    public static GMPayHelper getInstance() {
        return SingletonInstance.getInstance2();
    }

}
