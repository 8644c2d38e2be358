/*
 * Runs one Google Play Billing purchase at a time through a shared singleton, and also answers
 * standalone queries for purchases and product details. configure stores the order context in
 * fields and connects. On a successful connection it first consumes any token left saved from an
 * earlier consume, then launches the purchase using product details from ProductCache or from a
 * fresh query. The client's purchases listener reports each purchase to the backend and
 * acknowledges or consumes it. It then verifies the purchase with the server behind a loading
 * dialog, and a retry dialog handles failed checks. Every step reads the same mutable fields, so a
 * new configure call redirects any flow still in progress.
 */
package app.pay.gm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import paycore.PayFeedHandler;
import paycore.PayUtils;
import paybase.SkuUtils;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonObject;
import com.talvavan.pay.R;
import dialog.LoadingDialog;

import df.AnalyticsHelper;
import payapi.PayApi;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import errors.ErrorParser;
import oms.mmc.util.AppUtilInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AppStoreHelper {
    private final String logTag = "gmPay";
    /**
     * Preference key that consume writes a token under before consuming and that onConsumeResult
     * clears on success; connect reads the same literal key to finish consumptions left over from
     * an earlier session.
     */
    private final String purchaseTokenKey = "PURCHASETOKEN_KEY";
    private Activity activity;
    private String productId;
    private String oldProductId;
    private String oldPurchaseToken;
    /**
     * Persists across calls: launchUpgradeFlow only overwrites it when the queried list is
     * non-empty.
     */
    private Purchase upgradePurchase;
    private String orderId;
    private String channelId;
    private String paymentId;
    /**
     * Selects the retry dialog variant in showRetryDialog: true offers only refresh and customer
     * service, false offers retry, cancel and customer service.
     */
    private boolean skipVerify;
    /**
     * Drives most branching: report type, acknowledge versus consume, which verify endpoint is
     * used, and whether connect queries "subs" or "inapp" details.
     */
    private boolean subscription;
    private GooglePurchaseListener payListener;
    private BillingClient billingClient;
    /**
     * Set by launchPurchase and later turned into sku info when verification succeeds, so it
     * reflects the most recently launched product.
     */
    private ProductDetails productDetails;
    /**
     * Pending work for the query methods; it is only assigned when no client exists yet, and
     * connect runs it once and then clears it.
     */
    private ConnectCallback connectCallback;

    /**
     * Private so that every caller shares the single instance held by Holder.
     */
    private AppStoreHelper() {
    }

    /**
     * Holder's static field is created when Holder is first initialised, which gives lazy,
     * thread-safe creation through JVM class initialisation.
     */
    public static AppStoreHelper getInstance() {
        return Holder.get2();
    }

    /**
     * All fields are assigned before connect, because the connection callback reads productId,
     * subscription and the other fields when setup finishes. A new connection is started on every
     * call, even when the client already exists.
     */
    public void configure(Activity activity, String orderId, String productId, String oldProductId, String oldPurchaseToken, String channelId, String paymentId, boolean skipVerify, boolean subscription, GooglePurchaseListener handler) {
        this.activity = activity;
        this.productId = productId;
        this.oldProductId = oldProductId;
        this.oldPurchaseToken = oldPurchaseToken;
        this.orderId = orderId;
        this.channelId = channelId;
        this.paymentId = paymentId;
        this.skipVerify = skipVerify;
        this.subscription = subscription;
        this.payListener = handler;
        // The client is built only once, but its purchases listener reads the fields at call time,
        // so it always sees the latest configure values.
        if (billingClient == null) {
            setupBillingClient();
        }
        connect(false);
    }

    /**
     * One-time product: no subscription being replaced, and subscription is false.
     */
    public void configureProduct(Activity activity, String orderId, String productId, String channelId, String paymentId, boolean skipVerify, GooglePurchaseListener handler) {
        configure(activity, orderId, productId, null, null, channelId, paymentId, skipVerify, false, handler);
    }

    /**
     * A subscription purchase. If both oldProductId and oldPurchaseToken are non-null,
     * launchPurchase treats it as a replacement of that subscription.
     */
    public void configureSubscription(Activity activity, String orderId, String productId, String oldProductId, String oldPurchaseToken, String channelId, String paymentId, boolean skipVerify, GooglePurchaseListener handler) {
        configure(activity, orderId, productId, oldProductId, oldPurchaseToken, channelId, paymentId, skipVerify, true, handler);
    }

    /**
     * Only "subs" purchases are queried. The result reaches listener on the main thread, and the
     * BillingResult is not checked.
     */
    public void queryPurchases(Activity activity, final PurchaseQueryCallback listener) {
        this.activity = activity;
        final String subsType = "subs";
        final QueryPurchasesParams subsQuery = QueryPurchasesParams.newBuilder().setProductType(subsType).build();
        if (billingClient == null) {
            // Deferred until the first connection is set up. If that connection fails,
            // onConnectFail does nothing and listener is never called.
            connectCallback = new ConnectCallback() {
                @Override
                public void onConnectSuccess() {
                    // This runs from connect with isQuery true, which skips the purchase-launch
                    // path in onBillingSetupFinished.
                    billingClient.queryPurchasesAsync(subsQuery, (result, list) -> queryPurchasesAfterConnect(listener, result, list));
                }

                @Override
                public void onConnectFail() {
                }

                private void queryPurchasesAfterConnect(PurchaseQueryCallback listener, BillingResult result, List<Purchase> list) {
                    dispatchPurchaseResult(listener, list);
                }
            };
            setupBillingClient();
            connect(true);
        } else {
            billingClient.queryPurchasesAsync(subsQuery, (result, list) ->
                    onPurchasesQueried(listener, result, list));
        }
    }

    /**
     * Every id gets the same productType. The response is passed to listener on the main thread
     * with the BillingResult unchanged, so callers must check the code themselves.
     */
    public void queryProductDetails(Activity activity, List<String> productIds, String productType, final ProductDetailsResponseListener listener) {
        this.activity = activity;
        final QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<>(productIds.size());
        for (String productId : productIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
            productList.add(product);
        }
        builder.setProductList(productList);
        if (billingClient == null) {
            // Same deferral as queryPurchases: the query waits for a connection, and a failed
            // connection leaves listener uncalled.
            connectCallback = new ConnectCallback() {
                @Override
                public void onConnectSuccess() {
                    billingClient.queryProductDetailsAsync(builder.build(), (result, list2) -> queryProductsAfterConnect(listener, result, list2));
                }

                @Override
                public void onConnectFail() {
                }

                private void queryProductsAfterConnect(ProductDetailsResponseListener listener, BillingResult result, List<ProductDetails> list2) {
                    dispatchProductDetailsResult(listener, result, list2);
                }
            };
            setupBillingClient();
            connect(true);
        } else {
            // This branch also serves connect's own product lookup, since the client exists by
            // then.
            billingClient.queryProductDetailsAsync(builder.build(), (result, list2) -> onProductDetailsQueried(listener, result, list2));
        }
    }

    public void launchPurchase(Activity activity, ProductDetails productDetails) {
        this.productDetails = productDetails;
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        // The environment label sent to Play follows the PayApi sandbox switch.
        String server = PayApi.isSandbox() ? "sandbox" : "production";
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("channelId", channelId);
        String param1 = json.toString();
        JsonObject json2 = new JsonObject();
        json2.addProperty("paymentId", paymentId);
        json2.addProperty("environment", server);
        String param2 = json2.toString();
        BillingFlowParams.ProductDetailsParams.Builder builder2 = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        // For "subs" products the value comes from the first subscription offer, so at
        // least one must be present or get(0) throws.
        if (productDetails.getProductType().equals("subs")) {
            builder2.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        builder.setProductDetailsParamsList(Collections.singletonList(builder2.build()));
        // A replacement needs both values. If either is null, the purchase is treated as new and
        // the identifiers built above are used.
        if (oldProductId != null && oldPurchaseToken != null) {
            // Replacing an existing subscription: look up the current one to fill in the update parameters
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            // The replacement reuses the identifiers stored on the existing subscription instead
            // of the freshly built JSON.
            billingClient.queryPurchasesAsync(params, (result, list) ->
                    launchUpgradeFlow(builder, activity, result, list));
        } else {
            builder.setObfuscatedAccountId(param1);
            builder.setObfuscatedProfileId(param2);
        }
        launchBillingFlow(activity, builder);
    }

    /**
     * Initialization-on-demand holder for the singleton.
     */
    static class Holder {
        private static final AppStoreHelper instance = new AppStoreHelper();

        public static AppStoreHelper get2() {
            return instance;
        }
    }

    /**
     * Returns (price text, amount). For "subs" it reads the first phase of the first subscription offer.
     * Otherwise it reads the one-time offer. If no entry or phase is present, the result is ("", 0).
     */
    public static Pair<String, Long> getPriceInfo(ProductDetails productDetails) {
        boolean isSubscription = productDetails.getProductType().equals("subs");
        String price = "";
        long priceAmount = 0L;
        if (isSubscription) {
            List<ProductDetails.SubscriptionOfferDetails> list = productDetails.getSubscriptionOfferDetails();
            if ((list != null) && (list.size() > 0)) {
                ProductDetails.PricingPhases pricingPhases = list.get(0).getPricingPhases();
                if (pricingPhases.getPricingPhaseList().size() > 0) {
                    // The first value is the currency code, not a formatted price. The amount is
                    // in micros, so a price of 4.99 comes back as 4990000.
                    priceAmount = pricingPhases.getPricingPhaseList().get(0).getPriceAmountMicros();
                    price = pricingPhases.getPricingPhaseList().get(0).getPriceCurrencyCode();
                }
            }
        } else {
            // Null for products without a one-time offer, in which case ("", 0) is returned.
            ProductDetails.OneTimePurchaseOfferDetails price1 = productDetails.getOneTimePurchaseOfferDetails();
            if (price1 != null) {
                priceAmount = price1.getPriceAmountMicros();
                price = price1.getPriceCurrencyCode();
            }
        }
        return new Pair<>(price, priceAmount);
    }

    /**
     * Keeps the first purchase returned. An empty list leaves upgradePurchase as whatever an
     * earlier call stored, which may be null. The update params use the oldPurchaseToken given to
     * configure, not the queried purchase's token. If its account identifiers are null, nothing is launched and no
     * listener hears about it.
     */
    private void launchUpgradeFlow(BillingFlowParams.Builder builder, Activity activity, BillingResult result, List<Purchase> list) {
        if (!list.isEmpty()) {
            upgradePurchase = list.get(0);
        }
        if (upgradePurchase != null && upgradePurchase.getAccountIdentifiers() != null) {
            BillingFlowParams.SubscriptionUpdateParams sub = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setReplaceProrationMode(1).build();
            builder.setSubscriptionUpdateParams(sub);
            String param1 = upgradePurchase.getAccountIdentifiers().getObfuscatedAccountId();
            String param2 = upgradePurchase.getAccountIdentifiers().getObfuscatedProfileId();
            builder.setObfuscatedAccountId(param1);
            builder.setObfuscatedProfileId(param2);
            launchBillingFlow(activity, builder);
        }
    }

    /**
     * Builds the client with pending purchases enabled. Its listener receives the outcome of every
     * billing flow launched through this client.
     */
    private void setupBillingClient() {
        billingClient = BillingClient
                .newBuilder(activity)
                .enablePendingPurchases()
                .setListener((result, list) -> {
                    // Reporting happens before the response code is checked, so every purchase in
                    // a non-null list is sent to the backend, whatever the result.
                    if (list != null) {
                        for (Purchase purchase : list) {
                            if (subscription) {
                                // For subscriptions the purchase token goes in a later argument
                                // and productId is passed twice. One-time purchases pass the token
                                // earlier and leave the last two arguments empty.
                                PayApi.reportPurchase(activity, "subscribe", "", "", channelId,
                                        orderId, paymentId, purchase.getOrderId(), productId, purchase.getPurchaseToken(), productId);
                            } else {
                                PayApi.reportPurchase(activity, "one_time", "normal", purchase.getPurchaseToken(), channelId,
                                        orderId, paymentId, purchase.getOrderId(), productId, "", "");
                            }
                        }
                    }
                    int responseCode = result.getResponseCode();

                    // Subscriptions are acknowledged, and one-time purchases are consumed; either
                    // way server verification starts with a one-second loading delay.
                    if ((responseCode == BillingClient.BillingResponseCode.OK) && (list != null)) {
                        for (Purchase purchase : list) {
                            if (subscription) {
                                acknowledge(purchase);
                                showLoadingThenVerify(purchase.getPurchaseToken(), purchase.getOrderId(), purchase);
                            } else {
                                // Consumption runs alongside verification rather than waiting for
                                // it, and consume saves the token first so an interrupted
                                // consumption can be retried.
                                consume(purchase.getPurchaseToken());
                                verifyPurchaseWithDialog(purchase.getPurchaseToken(), purchase.getOrderId(), purchase, true);
                            }
                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (payListener != null) {
                            payListener.onCancel();
                        }
                    } else {
                        if (payListener != null) {
                            payListener.onFailure(activity.getString(R.string.pay_gm_pay_fail) + result.getDebugMessage());
                        }
                    }
                })
                .build();
    }

    /**
     * isQuery separates the query path, which only runs connectCallback, from the purchase path
     * started by configure.
     */
    private void connect(final boolean isQuery) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int responseCode = result.getResponseCode();
                String debugMessage = result.getDebugMessage();

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (isQuery) {
                        if (connectCallback != null) {
                            connectCallback.onConnectSuccess();
                        }
                        // Cleared after one run so that a later connection does not repeat a stale
                        // query.
                        connectCallback = null;
                        return;
                    }
                    // A non-empty value means an earlier consume did not report success, because
                    // onConsumeResult only clears the key on OK.
                    String purchaseToken = (String) AppUtilInitializer.get(activity, "PURCHASETOKEN_KEY", "");
                    if (!TextUtils.isEmpty(purchaseToken)) {
                        consume(purchaseToken);
                    }
                    // A cache hit skips the details query; otherwise handleQueriedProducts caches
                    // the first result for next time.
                    ProductDetails productDetails = ProductCache.getInstance().get(productId);
                    if (productDetails != null) {
                        launchPurchase(activity, productDetails);
                    } else {
                        List<String> productIds = new ArrayList<>();
                        productIds.add(productId);
                        String productType = subscription ? "subs" : "inapp";
                        queryProductDetails(activity, productIds, productType, this::handleQueriedProducts);
                    }
                } else {
                    // A setup failure notifies both a pending query and the purchase listener.
                    if (connectCallback != null) {
                        connectCallback.onConnectFail();
                    }
                    if (payListener != null) {
                        payListener.onFailure(activity.getString(R.string.pay_gm_pay_connet_fail));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (payListener != null) {
                    payListener.onFailure(activity.getString(R.string.pay_gm_pay_connet_fail));
                }
                if (connectCallback != null) {
                    connectCallback.onConnectFail();
                }
            }

            // Only the first product is used, and the response code is not read. An empty list
            // reports the details failure with the debug message.
            private void handleQueriedProducts(BillingResult result, List<ProductDetails> list2) {
                int responseCode = result.getResponseCode();
                if (list2.size() > 0) {
                    ProductDetails productDetails = list2.get(0);
                    ProductCache.getInstance().put(productDetails);
                    launchPurchase(activity, productDetails);
                } else {
                    if (payListener != null) {
                        payListener.onFailure(activity.getString(R.string.pay_gm_check_detail_fail) + result.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * The returned BillingResult is not read. The purchase outcome arrives through the purchases
     * listener set in setupBillingClient.
     */
    private void launchBillingFlow(Activity activity, BillingFlowParams.Builder builder) {
        BillingResult billingResult = billingClient
                .launchBillingFlow(activity, builder.build());
    }

    private void acknowledge(Purchase purchase) {
        // Skips purchases whose state is not PURCHASED or that are already acknowledged.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // onAcknowledgeResult only reads the code, so a failed acknowledgement is not reported.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> onAcknowledgeResult(result));
    }

    private void onAcknowledgeResult(BillingResult result) {
        int responseCode = result.getResponseCode();
    }

    /**
     * The token is saved before consumeAsync, so if consumption fails or the process ends, the
     * next purchase connection finds and consumes it.
     */
    private void consume(String purchaseToken) {
        AppUtilInitializer.put(activity, purchaseTokenKey, purchaseToken);
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, (result, token) -> onConsumeResult(result, token));
    }

    /**
     * Success clears the saved token. A failure keeps it for the next connection and logs an
     * analytics event with the code and message.
     */
    private void onConsumeResult(BillingResult result, String purchaseToken) {
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            AppUtilInitializer.put(activity, purchaseTokenKey, "");
        } else {
            AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "消耗商品失败 Code:" + responseCode + " Message:" + result.getDebugMessage());
        }
    }

    private void onPurchasesQueried(PurchaseQueryCallback listener, BillingResult result, List<Purchase> purchases) {
        dispatchPurchaseResult(listener, purchases);
    }

    /**
     * Runs listener inline when already on the main thread; otherwise posts it, so callers always
     * get results on the main thread.
     */
    private void dispatchPurchaseResult(PurchaseQueryCallback listener, List<Purchase> purchases) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            listener.onResult(purchases);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(purchases));
        }
    }

    /**
     * The BillingResult is forwarded unchanged, unlike the purchase query path.
     */
    private void onProductDetailsQueried(ProductDetailsResponseListener listener, BillingResult result, List<ProductDetails> productDetails) {
        dispatchProductDetailsResult(listener, result, productDetails);
    }

    private void dispatchProductDetailsResult(ProductDetailsResponseListener listener, BillingResult result, List<ProductDetails> productDetails) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            listener.onProductDetailsResponse(result, productDetails);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProductDetailsResponse(result, productDetails));
        }
    }

    /**
     * One-time purchase verification. A null or finishing activity returns early, so no dialog, no
     * request and no listener call happen. delay is true on the first attempt and false on retry.
     */
    private void verifyPurchaseWithDialog(String purchaseToken, String orderId, Purchase purchase, boolean delay) {
        if ((activity == null) || activity.isFinishing()) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        if (delay) {
            // The first attempt waits one second after the purchase update before contacting the
            // server.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    verifyAfterDelay(dialog, purchaseToken, orderId, purchase), 1000);
        } else {
            verifyOrder(dialog, purchaseToken, orderId, purchase);
        }
    }

    private void verifyAfterDelay(LoadingDialog dialog, String purchaseToken, String orderId, Purchase purchase) {
        verifyOrder(dialog, purchaseToken, orderId, purchase);
    }

    /**
     * The orderId parameter carries the purchase's order id, while this.orderId is the configured
     * order. Both are sent.
     */
    private void verifyOrder(Dialog dialog, String purchaseToken, String orderId, Purchase purchase) {
        AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "请求校验订单");
        // One-time purchases go through submitVerifyOrder; requestVerify uses submitVerify for
        // subscriptions.
        PayApi.submitVerifyOrder(activity, purchaseToken, channelId, productId, this.orderId, paymentId, orderId, new StringCallback() {
            @Override
            public void onError(ApiResponse<String> response) {
                // When the activity is finished, neither the dialog nor the listener is touched.
                if (PayUtils.isActivityFinished(activity)) {
                    return;
                }
                if (activity != null) {
                    dialog.dismiss();
                }
                showRetryDialog(purchaseToken, orderId, purchase);
                AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "校验订单失败：" + ErrorParser.parse(response).getMessage() + " " + AppStoreHelper.this.orderId);
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (PayUtils.isActivityFinished(activity)) {
                    return;
                }
                if (activity != null) {
                    dialog.dismiss();
                }
                // Success needs a JSON body whose "result" field equals "success". Any other
                // value, a missing field or an unparseable body all lead to the retry dialog.
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        if (payListener != null) {
                            // The sku info comes from the productDetails stored by launchPurchase,
                            // not from the verified purchase itself.
                            payListener.onVerifySuccess(AppStoreHelper.this.orderId, purchase, SkuUtils.toSkuInfo(productDetails));
                        }
                        AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "校验订单成功");
                    } else {
                        showRetryDialog(purchaseToken, orderId, purchase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryDialog(purchaseToken, orderId, purchase);
                }
            }
        });
    }

    /**
     * Subscription counterpart of verifyPurchaseWithDialog. It only checks for a null activity,
     * not a finishing one, and always waits one second.
     */
    private void showLoadingThenVerify(String purchaseToken, String orderId, Purchase purchase) {
        if (activity == null) {
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                requestVerify(purchaseToken, orderId, dialog, purchase), 1000);
    }

    private void requestVerify(String purchaseToken, String orderId, LoadingDialog dialog, Purchase purchase) {
        AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "请求校验订单");
        // Same handling as verifyOrder, but it calls submitVerify; both send the configured order
        // and the purchase's order id.
        PayApi.submitVerify(activity, purchaseToken, channelId, productId, this.orderId, paymentId, orderId, new StringCallback() {
            @Override
            public void onError(ApiResponse<String> response) {
                if (PayUtils.isActivityFinished(activity)) {
                    return;
                }
                if (activity != null) {
                    dialog.dismiss();
                }
                showRetryDialog(purchaseToken, orderId, purchase);
                AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "校验订单失败：" + ErrorParser.parse(response).getMessage() + " " + AppStoreHelper.this.orderId);
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (PayUtils.isActivityFinished(activity)) {
                    return;
                }
                if (activity != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response.getBody());
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        if (payListener != null) {
                            payListener.onVerifySuccess(AppStoreHelper.this.orderId, purchase, SkuUtils.toSkuInfo(productDetails));
                        }
                        AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "校验订单成功");
                    } else {
                        showRetryDialog(purchaseToken, orderId, purchase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetryDialog(purchaseToken, orderId, purchase);
                }
            }
        });
    }

    /**
     * With skipVerify the dialog offers no retry, and its refresh button ends the flow with
     * onFailure. Otherwise retry verifies again: subscriptions use the purchase's own token and order id
     * values, and one-time purchases run with no delay. The customer-service buttons call no
     * payListener method, so the flow is still open after them.
     */
    private void showRetryDialog(final String purchaseToken, final String orderId, final Purchase purchase) {
        // The logged event names the variant shown, which lets analytics tell the two dialogs
        // apart.
        if (skipVerify) {
            AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "跳过验证弹框");
        } else {
            AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "重试弹框");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.pay_gm_retry_dialog_title));
        if (skipVerify) {
            builder.setMessage(activity.getString(R.string.pay_gm_skip_verify_dialog_msg));
            // Refresh ends the flow as a verification failure; no further verify request is made.
            builder.setNegativeButton(activity.getString(R.string.pay_gm_retry_dialog_click_refresh),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (payListener != null) {
                                payListener.onFailure(activity.getString(R.string.pay_gm_verify_order_fail));
                            }
                            AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "跳过验证弹框--点击刷新");
                        }
                    });
            builder.setNeutralButton(activity.getString(R.string.pay_gm_retry_dialog_kefu), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayFeedHandler feedHandler = PayUtils.getFeedHandler();
                    if (feedHandler != null) {
                        feedHandler.openCustomerService(activity);
                    }
                    AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "跳过验证弹框--点击联系客服");
                }
            });
        } else {
            builder.setMessage(activity.getString(R.string.pay_gm_retry_dialog_msg));
            builder.setPositiveButton(activity.getString(R.string.pay_gm_retry_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each retry opens a new loading dialog and a new request, so the user
                            // can retry as often as verification keeps failing.
                            if (subscription) {
                                showLoadingThenVerify(purchase.getPurchaseToken(), purchase.getOrderId(), purchase);
                            } else {
                                verifyPurchaseWithDialog(purchaseToken, orderId, purchase, false);
                            }
                            AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "重试弹框--点击重试");
                        }
                    });
            // Cancelling ends the flow with the verification-failure message.
            builder.setNegativeButton(activity.getString(R.string.pay_gm_retry_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (payListener != null) {
                        payListener.onFailure(activity.getString(R.string.pay_gm_verify_order_fail));
                    }
                    AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "重试弹框--点击取消");
                }
            });
            builder.setNeutralButton(activity.getString(R.string.pay_gm_retry_dialog_kefu), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayFeedHandler feedHandler = PayUtils.getFeedHandler();
                    if (feedHandler != null) {
                        feedHandler.openCustomerService(activity);
                    }
                    AnalyticsHelper.logEvent(activity, "mmc_gm_pay_info", "重试弹框--点击联系客服");
                }
            });
        }
        // Back presses and outside taps cannot close it, so one of the buttons must be chosen.
        builder.setCancelable(false);
        builder.show();
    }
}
