/*
 * Runs a checkout screen that loads either an existing order or a pay point described by
 * PayParams, lists the usable pay channels, picks or accepts a coupon, and starts payment through
 * the chosen channel before handing the result back to the hosting activity. onViewCreated calls
 * loadPayInfo, whose callback fills the price view and then starts loadChannels and, when allowed,
 * loadCoupons. The pay button runs submitPay, which may first apply a coupon or create an order
 * through addOrder before reaching selectChannel. Channel outcomes arrive through the
 * PayViewListener callbacks or, for flows that leave the app, through onResume re-querying the
 * order, and they end in finishWithSuccess or a cancel or fail dialog. payOrder, payPoint,
 * channels, selectedIndex and the coupon fields are shared by these async callbacks, which return
 * early once the fragment is no longer added.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.http.MmcHttpClient;
import app.image.ImageLoadHelper;
import app.pay.gm.AppStoreHelper;
import app.pay.gm.GooglePurchaseListener;

import paycore.PayCallback;
import paycore.PayFeedHandler;
import paycore.PayTracker;
import paycore.PayUtils;
import paycore.PayViewListener;
import paybase.SkuUtils;
import paycore.SpanBuilder;
import utils.ToastUtils;
import dialog.LoadingDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.talvavan.pay.bean.GmProductDetails;
import com.talvavan.pay.callback.PayInfoCallback;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayCallbackModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.pay.paypal.PayPalManager;

import df.AnalyticsHelper;
import prefs.PrefsUtils;

import payapi.JsonUtils;
import payapi.PayApi;

import netcallback.StringCallback;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.util.LogUtil;

import com.google.gson.reflect.TypeToken;

import netresponse.ApiResponse;

import errors.ErrorParser;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the PayViewListener handed to the PayUtils channel helpers, so their results land in
 * onPaySuccess, onPayFail, onPayCancel and onPayPrepared, and as the click listener for the pay
 * button, feedback row, coupon row and VIP image.
 */
public class PayFragment extends BaseFragment implements PayViewListener, View.OnClickListener {
    /**
     * Tag given to every PayApi request in this class except createGooglePayOrder, so onDestroy
     * can cancel them together through MmcHttpClient.cancelTag.
     */
    public static final String PAY_TAG = "b";
    public PayParams payParams;
    public View infoView;
    public LoadStateView infoLoadState;
    public TextView priceText, nameText;
    public View discountLayout, timeLayout;
    public TextView timeText, discountPriceText, finalPriceText;
    public View couponLayout;
    public TextView couponText;
    /**
     * Set when an order is fetched, created or re-queried; in order mode (hasOrder true) it drives
     * pricing, otherwise payPoint does until an order is created at pay time.
     */
    public PayOrderModel payOrder;
    public PayPointModel payPoint;
    public ProductDetails skuDetails;
    public Purchase purchase;
    public LoadStateView channelLoadState;
    public ListView channelList;
    public PayChannelAdapter channelAdapter;
    public PayUtils payManager;
    /**
     * Drops trailing zeros, so 12.50 prints as "12.5" and 12.00 as "12".
     */
    public DecimalFormat priceFormat = new DecimalFormat("0.##");
    public Handler handler;
    public List<PayChannelModel> channels;
    /**
     * Index into channels, updated by the adapter's selection callback and read by submitPay,
     * reportPayWay and finishActivity; 0 means the first remaining channel.
     */
    public int selectedIndex = 0;
    /**
     * Set when a channel flow leaves the app or by onRestart; onResume consumes it and re-queries
     * the order.
     */
    public boolean pendingRefresh = false;
    /**
     * Coupon id already sent to the server or used to create the current order; submitPay compares
     * it with couponId to decide whether a new coupon must be applied first.
     */
    public String appliedCouponId = "";
    public String couponId = "";
    public String couponName;
    public String couponCode;
    public PayCancelDialog cancelDialog, failDialog;
    public Button payButton;
    public CouponModel couponModel;
    /**
     * Saving amount formatted by updateDiscountInfo, passed to the trackers together with
     * couponModel.
     */
    public String discountText;
    public Bundle arguments;
    public String productIds;
    public String productId;
    public PayCallbackModel callbackModel;
    public GooglePurchaseListener purchaseListener;
    /**
     * Shared by startCountdown and updateDiscountInfo; whichever runs first creates it, and
     * onDestroy cancels it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set before opening the coupon page, feedback or VIP page so that the next onRestart clears
     * it instead of scheduling an order re-query.
     */
    public boolean launchedExternal = false;
    public View feedLayout;
    public ImageView vipImage, introducerImage;

    /**
     * Despite the name this only queries the existing order by payOrder's id, so payOrder must be
     * non-null, and then trusts the server's paid flag: paid leads to finishWithSuccess, anything
     * else to the fail dialog.
     */
    private void createOrder() {
        String uid = "";
        LoadingDialog loading = null;
        // shouldShowLoading returns true here but is public and non-final, so a subclass can
        // suppress this dialog; finalLoading may therefore be null in the callback.
        if (shouldShowLoading()) {
            loading = new LoadingDialog(getActivity());
            loading.show();
        }
        if (payParams != null) {
            uid = payParams.getUserId();
        }

        final LoadingDialog finalLoading = loading;
        PayApi.queryOrder(getActivity(), PAY_TAG, handler, payOrder.getOrderId(), uid, 0, new PayCallback<PayOrderModel>() {
            @Override
            public void onCallBack(PayOrderModel model) {
                // The reply can arrive after the fragment is detached, when getActivity() would be
                // null, so nothing is touched then.
                if (!isAdded()) {
                    return;
                }
                if (finalLoading != null && finalLoading.isShowing()) {
                    finalLoading.dismiss();
                }
                payOrder = model;
                if (callbackModel != null) callbackModel.setPayOrderModel(payOrder);
                // A null reply counts as unpaid and produces the fail dialog rather than an error
                // toast.
                if (payOrder == null || !payOrder.isPay()) {
                    reportPayWay(false);
                    showFailDialog();
                } else {
                    reportPayWay(true);
                    finishWithSuccess();
                    // Coupon usage is tracked only after a confirmed payment and only when
                    // updateDiscountInfo has produced a saving text.
                    if (couponModel != null && !TextUtils.isEmpty(discountText)) {
                        PayTracker.applyCoupon(getActivity(), couponModel, discountText);
                    }
                }
            }
        });
    }

    private void showCancelDialog() {
        // One dialog instance is built lazily and reused; a second call while it is showing does
        // nothing.
        if (cancelDialog != null && cancelDialog.isShowing()) return;
        if (cancelDialog == null) {
            cancelDialog = new PayCancelDialog(getActivity());
            cancelDialog.setMessage(R.string.pay_cancel_tip);
            cancelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
        }
        cancelDialog.show();
    }

    /**
     * The confirm button sends the user to feedback; any visible cancel dialog is dismissed first
     * so the two never stack.
     */
    public final void showFailDialog() {
        if (failDialog != null && failDialog.isShowing()) return;
        if (failDialog == null) {
            failDialog = new PayCancelDialog(getActivity());
            failDialog.setMessage(R.string.pay_fail_tip);
            failDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    reportFeedClick(false);
                    openFeedback();
                }
            });
            failDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        failDialog.show();
    }

    /**
     * Runs a fixed 15 * 60 * 1000 = 900000 ms countdown ticking each second; the discount row is
     * made visible but its price texts are hidden, leaving only the timer shown.
     */
    public final void startCountdown() {
        discountLayout.setVisibility(View.VISIBLE);
        discountPriceText.setVisibility(View.GONE);
        finalPriceText.setVisibility(View.GONE);
        countDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(PayUtils.formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeText.setText("00:00");
            }
        }.start();
    }

    public final void openFeedback() {
        // Marked as an outgoing navigation so returning from feedback does not re-query the order;
        // with no feed handler registered the call is a no-op.
        launchedExternal = true;
        PayFeedHandler handler = PayUtils.getFeedHandler();
        if (handler != null) handler.openFeedback(getActivity());
    }

    /**
     * Null or empty, "CNY" and "JPY" give "¥"; every other code, e.g. "USD" or "EUR", gives "$".
     */
    public final String formatCurrencySymbol(String currency) {
        if (TextUtils.isEmpty(currency) || "CNY".equals(currency) || "JPY".equals(currency))
            return "¥";
        else
            return "$";
    }

    public final void loadVipImage() {
        // The fetched URL is loaded into introducerImage with placeholder 0; an empty URL leaves
        // the image untouched.
        PayApi.fetchVipImage(getActivity(), PAY_TAG, new PayCallback<String>() {
            @Override
            public void onCallBack(String url) {
                if (!isAdded()) return;
                if (!TextUtils.isEmpty(url)) {
                    ImageLoadHelper.getInstance().loadUrlImage2(getActivity(), url, introducerImage, 0);
                }
            }
        });
    }

    //获取优惠券入口页面
    public Class<?> getCouponActivityClass() {
        // Public and overridable so a subclass can supply its own coupon page; that page must
        // return the KEY_COUPON_* and KEY_MODEL extras read in onActivityResult.
        return PayCouponActivity.class;
    }

    public final void loadPayInfo() {
        // Info state 1 is shown while loading, 4 once the model arrives and 2 on failure, which
        // also offers a retry through showInfoState.
        showInfoState(1);
        // Coupons are offered only when PayParams enables them and carries both a user id and a
        // coupon app id.
        final boolean hasCoupon = payParams.isUseCoupon()
                && !TextUtils.isEmpty(payParams.getUserId())
                && !TextUtils.isEmpty(payParams.getCouponAppId());
        if (hasOrder()) {
            PayApi.fetchOrderDetail(getActivity(), PAY_TAG, payParams.getOrderId(), payParams.getUserId(), new PayCallback<PayOrderModel>() {
                @Override
                public void onCallBack(PayOrderModel model) {
                    if (!isAdded()) return;
                    if (model != null) {
                        payOrder = model;
                        if (callbackModel != null) callbackModel.setPayOrderModel(payOrder);
                        loadChannels();
                        updateInfoView(payOrder);
                        // In order mode the coupon row additionally needs an order platform id of
                        // 1; pay-point mode checks only hasCoupon.
                        if (hasCoupon && payParams.getOrderPlatformid() == 1) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                        // The content state is shown as soon as the order arrives; channels and
                        // coupons are still loading and report their own state.
                        showInfoState(4);
                    } else {
                        showInfoState(2);
                    }
                }
            });
        } else {
            PayApi.fetchPayPoint(getActivity(), PAY_TAG, payParams, new PayCallback<PayPointModel>() {
                @Override
                public void onCallBack(PayPointModel model) {
                    if (!isAdded()) return;
                    if (model != null) {
                        payPoint = model;
                        if (callbackModel != null) callbackModel.setPayPointModel(payPoint);
                        // When the first IAP entry is of type "google", the displayed price comes
                        // from the Play product instead of the pay point, so the view fills in
                        // asynchronously in queryGoogleSku; later entries are ignored.
                        if (model.getIapList() != null && model.getIapList().size() > 0 && model.getIapList().get(0).getType().equals("google")) {
                            queryGoogleSku(model.getIapList().get(0).getIap());
                        } else {
                            updateInfoView(payPoint);
                        }

                        loadChannels();
                        if (hasCoupon) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                        showInfoState(4);
                    } else {
                        showInfoState(2);
                        PayUtils.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Subscriptions are queried with the "subs" product type, everything else with "inapp",
     * matching the flag PayParams gives for Google subscriptions.
     */
    public final void queryGoogleSku(String sku) {
        String skuType = "inapp";
        if (payParams.isGoogleSub()) {
            skuType = "subs";
        }
        AppStoreHelper.getInstance().queryProductDetails(getActivity(), Collections.singletonList(sku), skuType, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult p0, List<ProductDetails> purchases) {
                // Only the first returned product is used; an empty reply leaves the name and
                // price views as they were.
                if (purchases.size() > 0) {
                    PayFragment.this.skuDetails = purchases.get(0);
                    updateInfoView(skuDetails);
                }
            }
        });
    }

    public final void loadChannels() {
        showChannelState(1);
        PayApi.fetchChannels(getActivity(), PAY_TAG, payParams.getAppId(), new PayCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onCallBack(ResultModel<PayChannelModel> model) {
                if (!isAdded()) return;
                // A null or empty channel list shows state 2, whose retry listener in
                // showChannelState calls loadChannels again.
                if (model == null || model.getList() == null || model.getList().isEmpty()) {
                    showChannelState(2);
                    PayUtils.hideLoading();
                } else {
                    setupChannelList(model.getList());
                    showChannelState(4);
                }
            }
        });
    }

    public final String getOrderId2() {
        // Returns an empty string while no order exists, e.g. in pay-point mode before addOrder
        // succeeds.
        return payOrder == null ? "" : payOrder.getOrderId();
    }

    /**
     * Builds the large bold coloured price; hasDiscount adds a strike-through so the original
     * price can sit crossed out above the discount row, e.g. ("USD", 9.5, true) gives a struck
     * "$9.5".
     */
    public final SpanBuilder buildPriceText(String currency, DecimalFormat format, float price, boolean hasDiscount) {
        SpanBuilder text = new SpanBuilder();
        String priceStr = formatCurrencySymbol(currency) + format.format(price);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pay_common_color2));
        StyleSpan styleNormal = new StyleSpan(android.graphics.Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        StrikethroughSpan deleteSpan = new StrikethroughSpan();
        if (hasDiscount) {
            text.append(priceStr, colorSpan, styleNormal, sizeSpan, deleteSpan);
        } else {
            text.append(priceStr, colorSpan, styleNormal, sizeSpan);
        }
        return text;
    }

    public final void startGooglePurchase(PayChannelModel channel) {
        // The listener is assigned before the request because saveGoogleOrderInfo reports every
        // failure below through purchaseListener.onFailure, which leads to onPayFail.
        purchaseListener = new GooglePurchaseListener() {
            @Override
            public void onVerifySuccess(String purchaseToken, Purchase purchase, GmProductDetails gmProductDetails) {
                PayFragment.this.purchase = purchase;
                onPaySuccess();
            }

            @Override
            public void onFailure(String error) {
                onPayFail();
            }

            @Override
            public void onCancel() {
                onPayCancel();
            }
        };

        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();
        PayApi.createGooglePayOrder(getActivity(), "google", channel.getId(), payOrder.getOrderId(), new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                try {
                    JSONObject object = new JSONObject(response.getBody());
                    // getString throws JSONException when a key is missing, which the catch turns
                    // into the charge-fail message; an empty iap_product keeps any earlier
                    // productId.
                    String skuCode = object.getString("iap_product");
                    if (!TextUtils.isEmpty(skuCode)) {
                        productId = skuCode;
                    }
                    String paymentId = object.getString("payment_id");
                    // Both a product id and a payment id are needed to start billing; either
                    // missing is reported as a failure with a fixed message.
                    if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(paymentId)) {
                        loading.dismiss();
                        saveGoogleOrderInfo("sku或paymentid为空");
                        return;
                    }
                    loading.dismiss();
                    // Subscription purchases pass the old subscription sku and token from
                    // PayParams along with the order, channel and payment ids; one-time products
                    // pass only the ids.
                    if (payParams.isGoogleSub()) {
                        AppStoreHelper.getInstance().configureSubscription(getActivity(), payOrder.getOrderId(),
                                productId, payParams.getOldSubSku(), payParams.getOldToken(), channel.getId(), paymentId, payParams.isSkipVerify(), purchaseListener);
                    } else {
                        AppStoreHelper.getInstance().configureProduct(getActivity(), payOrder.getOrderId(),
                                productId, channel.getId(), paymentId, payParams.isSkipVerify(), purchaseListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                    saveGoogleOrderInfo(getString(R.string.pay_gm_charge_fail));
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                loading.dismiss();
                saveGoogleOrderInfo(ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * Status 2 is what finishWithSuccess passes and is the only status that attaches the order,
     * sku, purchase and channel extras; the result code is RESULT_OK whatever the status, so
     * callers must read pay_status.
     */
    public final void finishActivity(int status) {
        Intent intent = new Intent();
        if (status == 2) {
            intent.putExtra("pay_order_data", JsonUtils.toJson(payOrder));
            // One-time offer details exist only for in-app products, so subscription details are
            // not attached.
            if (skuDetails != null && skuDetails.getOneTimePurchaseOfferDetails() != null) {
                intent.putExtra("pay_sku_data", JsonUtils.toJson(SkuUtils.toSkuInfo(skuDetails)));
            }

            if (purchase != null) {
                intent.putExtra("pay_purchase_data", JsonUtils.toJson(purchase));
            }
            // The bound check keeps a stale selectedIndex from throwing while building the result.
            if (channels != null && channels.size() > selectedIndex) {
                intent.putExtra("pay_web_data", channels.get(selectedIndex).getMark());
            }
        }
        intent.putExtra("pay_status", status);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPayPrepared(String payData) {
        // Pay data is already prepared at this point; only the shared loading indicator is
        // cleared.
        PayUtils.hideLoading();
    }

    /**
     * The host's click callback fires before any channel work; google_iap, paypal_app and
     * chinatrust are handled locally, while other marks first request pay data for the current
     * order and channel.
     */
    public final void selectChannel(final PayChannelModel channel) {
        notifyPayInfoClick();
        if ("google_iap".equals(channel.getMark())) {
            startGooglePurchase(channel);
            return;
        }
        if ("paypal_app".equals(channel.getMark())) {
            openPayPal();
            return;
        }
        if ("chinatrust".equals(channel.getMark())) {
            openChinaTrust();
            return;
        }
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();
        PayApi.requestPayUrl(getActivity(), PAY_TAG, getOrderId2(), channel.getId(), payParams.getAppId(), new PayCallback<String>() {
            @Override
            public void onCallBack(String payData) {
                if (!isAdded()) {
                    return;
                }
                String mark = channel.getMark();
                loading.dismiss();
                // An empty reply shows a network error toast; a mark not listed below just
                // dismisses the loading dialog.
                if (TextUtils.isEmpty(payData)) {
                    ToastUtils.show(getActivity(), R.string.pay_net_error);
                } else if ("alipay_app".equals(mark)) {
                    payManager.payAlipay(getActivity(), payData, PayFragment.this);
                } else if ("wechat_app".equals(mark)) {
                    // Flows that switch to another app or a web page set pendingRefresh so
                    // onResume re-queries the order; alipay_app does not and relies on the
                    // listener callbacks.
                    pendingRefresh = true;
                    payManager.payWechatApp(getActivity(), payData, PayFragment.this);
                } else if ("wechat_h5".equals(mark)) {
                    pendingRefresh = true;
                    payManager.payWechatH5(getActivity(), payData, PayFragment.this);
                } else if ("alipay_wap".equals(mark)) {
                    pendingRefresh = true;
                    payManager.payAlipayWap(getActivity(), payData, PayFragment.this);
                }
            }
        });
    }

    /**
     * A non-null custom amount overrides the price here, even the 0.01 value that
     * isCustomAmountValue ignores outside debug builds.
     */
    public void openCouponPage() {
        launchedExternal = true;
        float price = getAmountValue();
        if (payParams.getCustomAmount() != null) {
            price = payParams.getCustomAmount().floatValue();
        }
        Intent intent = new Intent(getActivity(), getCouponActivityClass());
        // The price and currency symbol are written into the fragment's own arguments bundle, so
        // the coupon page also receives every original argument.
        arguments.putFloat("KEY_PRICE", price);
        arguments.putString("KEY_CURRENCY", formatCurrencySymbol(getCurrencyValue()));
        intent.putExtras(arguments);
        // Request code 785 is matched in onActivityResult to read the chosen coupon.
        getActivity().startActivityForResult(intent, 785);
    }

    public final void openVipIntro() {
        launchedExternal = true;
        PayFeedHandler handler = PayUtils.getFeedHandler();
        if (handler != null) handler.openVip(getActivity());
    }

    public final void updateVipVisibility() {
        boolean showVipSwitch = payParams.isShowVipIntro();
        // Only visibility is set here; the image itself is loaded in onViewCreated.
        vipImage.setVisibility((showVipSwitch ? View.VISIBLE : View.GONE));
    }

    public final boolean hasOrder() {
        // Order mode is chosen solely by PayParams carrying a non-empty order id; pay-point mode
        // otherwise.
        return !TextUtils.isEmpty(payParams.getOrderId());
    }

    public boolean shouldShowLoading() {
        return true;
    }

    /**
     * Returns 0 while the model for the current mode is still unloaded.
     */
    public final float getOriginalAmountValue() {
        if (hasOrder()) {
            if (payOrder != null) {
                return payOrder.getOriginalAmount();
            }
        } else if (payPoint != null) {
            return payPoint.getOriginAmount();
        }
        return 0;
    }

    public final void notifyPayInfoClick() {
        if (payParams != null) {
            PayInfoCallback callback = payParams.getPayInfoCallback();
            // callbackModel exists only when onCreate found a PayInfoCallback, so both checks fail
            // or pass together in practice.
            if (callback != null && callbackModel != null) {
                callback.onPayBtnClick(callbackModel);
            }
        }
    }

    /**
     * Needs a loaded order or pay point and at least one channel, and stops with a toast when the
     * order is already paid.
     */
    public final void submitPay() {
        if (payOrder == null && payPoint == null) return;
        if (channels == null || channels.size() <= 0) {
            return;
        }
        if (checkAlreadyPaid()) return;
        if (hasOrder()) {
            // In order mode a newly chosen coupon is applied to the existing order with its code
            // before paying; response codes 200 and 201 count as accepted.
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) {
                reportCouponSelected();
                final LoadingDialog loading = new LoadingDialog(getActivity());
                loading.show();
                PayApi.applyCoupon(getActivity(), PAY_TAG, payOrder.getOrderId(), couponCode, new PayCallback<String>() {
                    @Override
                    public void onCallBack(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        loading.dismiss();
                        boolean applied = false;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.getInt("code");
                                if (code == 200 || code == 201) {
                                    appliedCouponId = couponId;
                                    applied = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Payment proceeds only after the coupon is accepted; otherwise
                        // appliedCouponId is unchanged, so the next tap retries the apply.
                        if (applied) {
                            try {
                                selectChannel(channels.get(selectedIndex));
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtils.show(getActivity(), R.string.pay_net_error);
                        }
                    }
                });
            } else {
                try {
                    selectChannel(channels.get(selectedIndex));
                } catch (Exception e) {
                }
            }

        } else {
            // In pay-point mode a new coupon discards any earlier order and creates a fresh one
            // carrying the coupon id; addOrder's callback calls submitPay again, which now sees
            // couponId equal to appliedCouponId and payOrder set, and reaches selectChannel.
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) {
                appliedCouponId = couponId;
                payOrder = null;
                if (callbackModel != null) callbackModel.setPayOrderModel(null);
                payParams.setCouponId(couponId);
                reportCouponSelected();
                addOrder();
            } else {
                // Without a coupon change an order is created only once; later taps reuse it.
                if (payOrder == null) {
                    addOrder();
                } else {
                    try {
                        selectChannel(channels.get(selectedIndex));
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    public final void openPayPal() {
        if (payOrder != null) {
            // The PayPal URL is looked up from the order's per-method pay URLs; nothing happens
            // without an order.
            String paypalpayurl = payOrder.getPayUrlByPayMethod("paypal_app");
            openPayUrl(paypalpayurl);
        }
    }

    public final void notifyPaySuccess() {
        // The host is told of success before the activity finishes in finishWithSuccess.
        if (payParams != null) {
            PayInfoCallback callback = payParams.getPayInfoCallback();
            if (callback != null && callbackModel != null) {
                callback.onPaySuccess(callbackModel);
            }
        }
        PayUtils.hideLoading();
    }

    public final float getAmountValue() {
        // Reads the payable amount from the model of the current mode, which must already be
        // loaded.
        return hasOrder() ? payOrder.getAmount() : payPoint.getAmount();
    }

    public final void showChannelState(int state) {
        // The retry listener reloads only the channel list, not the pay info.
        LoadStateView.updateViewState(channelList, channelLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
    }

    public final void saveGoogleOrderInfo(String error) {
        // Failures are routed through the purchase listener, so they end in onPayFail, and the
        // message is also logged as an analytics event.
        purchaseListener.onFailure(error);
        AnalyticsHelper.logEvent(getActivity(), "mmc_gm_pay_info", error);
    }

    @Override
    public void onPayCancel() {
        // Results arriving after the activity became invalid are ignored; a cancel is reported as
        // an unsuccessful pay way.
        if (PayUtils.isActivityInvalid(getActivity())) return;
        PayUtils.hideLoading();
        reportPayWay(false);
        showCancelDialog();
    }

    /**
     * Filters the channel list in place before binding it: wechat_app needs the SDK class present
     * and the app installed, wechat_h5 needs the app, and both are dropped above the configured
     * amount limit.
     */
    public final void setupChannelList(List<PayChannelModel> list) {
        boolean sdkExist = false;
        try {
            // The WeChat open SDK is detected by loading its API class by name; any failure leaves
            // sdkExist false.
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            sdkExist = true;
        } catch (Exception e) {
        }
        boolean wxInstalled = PayUtils.isWxAvailable(getActivity());
        String configData = PrefsUtils.getInstance().getString(getActivity(), "mmc_pay_weixin_setting", "");
        // Without stored settings the limit is on with 3000; with settings, missing keys give
        // optBoolean false and optInt 0, and a malformed value keeps these defaults.
        boolean forbidPayWx = true;
        int limit = 3000;
        if (!TextUtils.isEmpty(configData)) {
            try {
                JSONObject object = new JSONObject(configData);
                forbidPayWx = object.optBoolean("isOpen");
                limit = object.optInt("price");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 微信不可用时移除微信渠道，金额超过配置上限时也移除
        ListIterator<PayChannelModel> iterator = list.listIterator();
        while (iterator.hasNext()) {
            PayChannelModel channel = iterator.next();
            if ("wechat_app".equals(channel.getMark()) && (!sdkExist || !wxInstalled)) {
                iterator.remove();
            } else if ("wechat_h5".equals(channel.getMark()) && !wxInstalled) {
                iterator.remove();
            } else {
                // Example with the defaults: an original amount of 3500 exceeds 3000, so both
                // WeChat channels are removed; with isOpen false they stay at any amount.
                if (forbidPayWx && getOriginalAmountValue() > limit && ("wechat_app".equals(channel.getMark()) || "wechat_h5".equals(channel.getMark()))) {
                    iterator.remove();
                    continue;
                }
            }
        }

        // channels and the adapter share this filtered list, so selectedIndex indexes the same
        // items the adapter shows.
        this.channels = list;
        channelAdapter = new PayChannelAdapter(getActivity(), channels);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header, channelList, false);
        channelList.addHeaderView(header);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelAdapter);
        channelAdapter.setOnPosSelectedListener(new PayChannelAdapter.OnPosSelectedListener() {
            @Override
            public void onPosSelected(int position) {
                // The adapter supplies the position, which is stored and used to report the chosen
                // method's name.
                selectedIndex = position;
                PayChannelModel item = channels.get(selectedIndex);
                if (item == null) {
                    return;
                }
                reportPayMethod(item.getName());
                PayUtils.hideLoading();
            }
        });
    }

    /**
     * Fills the name and price views from an order, a pay point or Play product details; any other
     * type only runs the paid check.
     */
    public final void updateInfoView(Object object) {
        // Only the already-paid toast matters here; the return value is not used, so the view
        // still renders.
        checkAlreadyPaid();
        if (object instanceof PayOrderModel) {
            PayOrderModel order = (PayOrderModel) object;
            nameText.setText(order.getSubject());

            // Orders show their original amount, not the payable amount, unless a custom amount
            // applies.
            float originalPrice = getOriginalAmountValue();
            float realPay = originalPrice;
            if (isCustomAmountValue()) {
                realPay = payParams.getCustomAmount().floatValue();
            }
            priceText.setText(buildPriceText(getCurrencyValue(), priceFormat, realPay, false));
        } else if (object instanceof PayPointModel) {
            PayPointModel point = (PayPointModel) object;
            if (TextUtils.isEmpty(payParams.getSubject())) {
                nameText.setText(point.getName());
            } else {
                nameText.setText(payParams.getSubject());
            }
            if (isCustomAmountValue()) {
                float realPay = payParams.getCustomAmount().floatValue();
                priceText.setText(buildPriceText(getCurrencyValue(), priceFormat, realPay, false));
            } else if (point.isPriceAdjustment()) {
                priceText.setText(buildPriceText(getCurrencyValue(), priceFormat, getOriginalAmountValue(), true));
                updateDiscountInfo(priceFormat, getCurrencyValue(), getOriginalAmountValue(), getAmountValue(), getAdjustmentPriceValue());

            } else {
                priceText.setText(buildPriceText(getCurrencyValue(), priceFormat, getOriginalAmountValue(), false));
                // Without an adjustment, PayParams can still request the fixed 15 minute
                // countdown.
                if (payParams.isDefCountdown()) {
                    startCountdown();
                }

            }
        } else if (object instanceof ProductDetails) {
            ProductDetails details = (ProductDetails) object;
            nameText.setText(details.getTitle());
            Pair<String, Long> priceInfo = AppStoreHelper.getPriceInfo(details);
            String currency = priceInfo.first;
            // Play prices are in micros, so 4990000 becomes 4.99 and prints with exactly two
            // decimals, e.g. currency plus "4.99", using the default locale's number format.
            float price = priceInfo.second / 1000_000f;
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            priceText.setText(currency + format.format(price));
        }
    }

    /**
     * The coupon argument is a "yyyy-MM-dd HH:mm:ss" end time; the timer row shows only when fewer
     * than 7 * 24 = 168 hours remain.
     */
    public final void updateDiscountInfo(DecimalFormat numberFormat, String currency, float originAmount, float amount, String coupon) {
        discountLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(coupon)) {
            long timestamp = PayUtils.parseTime("yyyy-MM-dd HH:mm:ss", coupon);
            if (PayUtils.getRemainingHours(timestamp) < 7 * 24) {
                timeLayout.setVisibility(View.VISIBLE);
                long now = System.currentTimeMillis();
                // A timer started earlier, by startCountdown or a previous call, is not replaced;
                // onTick is called once by hand just to refresh the text for the new end time.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(timestamp - now, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timeText.setText(PayUtils.formatCountdownLong(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            timeText.setText("00:00:00");
                        }
                    }.start();
                } else {
                    countDownTimer.onTick(timestamp - now);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        String discountStr = getString(R.string.pay_info_discount);
        SpanBuilder builder = new SpanBuilder(discountStr);
        // The saving is original minus payable, e.g. 99 and 79 give "-20" on the discount row and
        // discountText "20", without a currency symbol.
        double discounts = originAmount - amount;
        builder.append("-" + numberFormat.format(discounts), new ForegroundColorSpan(0xff111111), new StyleSpan(android.graphics.Typeface.BOLD), new RelativeSizeSpan(1.2f));
        discountPriceText.setText(builder);

        String finalStr = getString(R.string.pay_info__final_price);
        finalPriceText.setText(finalStr + buildPriceText(currency, numberFormat, amount, false));
        discountText = numberFormat.format(discounts);
    }

    /**
     * In pay-point mode a failure report is checked against the server's paid flag through
     * createOrder; in order mode the fail dialog shows directly.
     */
    @Override
    public void onPayFail() {
        if (PayUtils.isActivityInvalid(getActivity())) return;
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            createOrder();
        } else {
            reportPayWay(false);
            showFailDialog();
        }
    }

    public final void showInfoState(int state) {
        // The retry listener reloads the whole pay info, which in turn reloads channels and
        // coupons.
        LoadStateView.updateViewState(infoView, infoLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayInfo();
            }
        });
    }

    /**
     * Joins the product ids from PayParams' JSON with "-", e.g. ids a, b, c give "a-b-c";
     * productIds stays null when the JSON does not parse to a list.
     */
    public final void parseProductIds() {
        if (payParams != null) {
            Type type = new TypeToken<List<PayParams.Products>>() {
            }.getType();
            List<PayParams.Products> products = JsonUtils.fromJsonType(payParams.getProductString(), type);
            if (products != null) {
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < products.size(); i++) {
                    PayParams.Products each = products.get(i);
                    if (i != 0) {
                        temp.append("-");
                    }
                    temp.append(each.getId());
                }
                productIds = temp.toString();
            }
        }
    }

    public final void addOrder() {
        // The order is built from payParams, which submitPay may already have given a coupon id.
        AnalyticsHelper.logEvent(getActivity(), "V3_Pay_AddOrder", "添加订单");
        PayTracker.trackEvent("V3_Pay_AddOrder", "添加订单");
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();

        PayApi.submitOrder(getActivity(), PAY_TAG, payParams, new PayCallback<PayOrderModel>() {
            @Override
            public void onCallBack(PayOrderModel model) {
                if (!isAdded()) {
                    return;
                }
                loading.dismiss();
                PayUtils.hideLoading();
                // A null reply shows a network error; otherwise an order that is already paid
                // finishes at once, and an unpaid one re-enters submitPay to reach the chosen
                // channel.
                if (model == null) {
                    reportAddOrderResult(false);
                    ToastUtils.show(getActivity(), R.string.pay_net_error);
                } else {
                    reportAddOrderResult(true);
                    payOrder = model;
                    if (callbackModel != null) callbackModel.setPayOrderModel(payOrder);
                    reportPayOrder();
                    if (payOrder.isPay()) {
                        finishWithSuccess();
                    } else {
                        submitPay();
                    }
                }
            }
        });
    }

    public final void finishWithSuccess() {
        notifyPaySuccess();
        finishActivity(2);
    }

    public final boolean checkAlreadyPaid() {
        // Shows a toast for a paid order and returns true so callers can stop before charging
        // again.
        if (payOrder != null && payOrder.isPay()) {
            ToastUtils.showText(getActivity(), "此订单已经支付过了，请确认");
            return true;
        } else {
            return false;
        }
    }

    public final void openPayUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            PayPalManager.getInstance().getPayConfig();
        }
    }

    public final void openChinaTrust() {
        if (payOrder != null) {
            String payUrl = payOrder.getPayUrlByPayMethod("chinatrust");
            openPayUrl(payUrl);
        }
    }

    /**
     * Coupons are fetched for the Lingji user id when present, else the regular user id.
     */
    public final void loadCoupons() {
        String ticketUid = payParams.getUserId();
        if (!TextUtils.isEmpty(payParams.getLingjiUserId())) {
            ticketUid = payParams.getLingjiUserId();
        }

        PayApi.fetchCoupons(getActivity(), PAY_TAG, ticketUid,
                payParams.getCouponAppId(),
                payParams.getCouponRule(), payParams.getCouponExtend(), payParams.getCouponExtend2(),
                payParams.getAdhibitionId(), new PayCallback<List<CouponModel>>() {
                    @Override
                    public void onCallBack(List<CouponModel> coupons) {
                        if (!isAdded()) return;
                        // Walks the coupons in reply order and uses the first whose scope amount
                        // does not exceed the price, then returns; later coupons are never
                        // considered.
                        if (coupons != null && !coupons.isEmpty()) {
                            float price = getAmountValue();
                            if (isCustomAmountValue()) {
                                price = payParams.getCustomAmount().floatValue();
                            }
                            for (CouponModel each : coupons) {
                                CouponModel.ScopeModel scope = each.getScope();
                                if (scope.getAmount() > price) continue;
                                String type = each.getType();
                                if ("random".equals(type)) {
                                    // For "random" and "save" the new price is the larger of price
                                    // minus save and price minus max save, e.g. 100 with save 5
                                    // and max save 20 gives max(95, 80) = 95.
                                    price = Math.max(price - each.getSave().floatValue(), price - each.getMaxSave().floatValue());
                                } else if ("discount".equals(type)) {
                                    // For "discount" the percentage is applied, then capped by max
                                    // save: 100 at 80 gives 80, max save 10 gives 90, and max(80,
                                    // 90) = 90.
                                    float discountPercent = each.getDiscount().floatValue() == 0 ? 0 : each.getDiscount().floatValue() / 100f;
                                    float countPrice = price * discountPercent;
                                    float residuePrice = price - each.getMaxSave().floatValue();
                                    countPrice = Math.max(countPrice, residuePrice);
                                    if (countPrice > 0) {
                                        // A positive result below one cent is raised to 0.01; zero
                                        // or negative values pass through unchanged.
                                        if (countPrice < 0.01f) countPrice = 0.01f;
                                    }
                                    price = countPrice;
                                } else if ("save".equals(type)) {
                                    price = Math.max(price - each.getSave().floatValue(), price - each.getMaxSave().floatValue());
                                }
                                String text = "已选择：" + each.getName();
                                couponText.setText(text);
                                couponId = scope.getCouponId();
                                couponName = each.getName();
                                couponCode = each.getCode();

                                float originPrice = getOriginalAmountValue();
                                float realPay = originPrice;
                                if (isCustomAmountValue()) {
                                    realPay = payParams.getCustomAmount().floatValue();
                                }
                                // The discount row compares the displayed original or custom
                                // amount with the coupon price just computed.
                                updateDiscountInfo(priceFormat, getCurrencyValue(), realPay, price, getAdjustmentPriceValue());
                                couponModel = each;
                                if (callbackModel != null) callbackModel.setCouponModel(couponModel);
                                return;
                            }
                        }
                    }
                });
    }

    public final void reportAddOrderResult(boolean success) {
        // Logs the add-order outcome to both analytics sinks under the same event name.
        String type = success ? "添加订单成功" : "添加订单失败";
        AnalyticsHelper.logEvent(getActivity(), "V3_Pay_AddOrder", type);
        PayTracker.trackEvent("V3_Pay_AddOrder", type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon page result (request 785) with RESULT_OK is handled; a missing Intent
        // leaves the current coupon unchanged.
        if (requestCode == 785 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String id = data.getStringExtra("KEY_COUPON_ID");
                String code = data.getStringExtra("KEY_COUPON_CODE");
                String name = data.getStringExtra("KEY_COUPON_TITLE");
                // When the page returns no KEY_PRICE the payable amount of the current mode is
                // used, chosen here by the order id directly.
                float price = data.getFloatExtra("KEY_PRICE", !TextUtils.isEmpty(payParams.getOrderId()) ? payOrder.getAmount() : payPoint.getAmount());
                String text = "已选择：" + name;
                couponText.setText(text);
                // couponId now differs from appliedCouponId, so the next submitPay applies this
                // coupon before paying.
                couponId = id;
                couponName = name;
                couponCode = code;
                float originPrice = getOriginalAmountValue();
                float realPay = originPrice;
                if (isCustomAmountValue()) {
                    realPay = payParams.getCustomAmount().floatValue();
                }
                updateDiscountInfo(priceFormat, getCurrencyValue(), realPay, price, getAdjustmentPriceValue());
                couponModel = JsonUtils.fromJson(data.getStringExtra("KEY_MODEL"), CouponModel.class);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The pay tap reports the channel and button, then starts submitPay; the other three views
        // open feedback, the coupon page or the VIP page.
        if (v == payButton) {
            reportChannelClick();
            reportPayButtonClick();
            submitPay();
            PayUtils.hideLoading();
        } else if (v == feedLayout) {
            reportFeedClick(true);
            openFeedback();
        } else if (v == couponLayout) {
            reportPayDialogShown();
            openCouponPage();
        } else if (v == vipImage) {
            reportVipClick();
            openVipIntro();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without PayParams under this key the activity is closed and nothing else is set up;
        // onViewCreated checks the same field and returns early.
        payParams = (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");
        if (payParams == null) {
            getActivity().finish();
            return;
        }
        payManager = new PayUtils();
        PayTracker.init(getActivity());
        handler = new Handler();
        PayInfoCallback payCallback = payParams.getPayInfoCallback();
        // callbackModel is created only when the host registered a PayInfoCallback, and every
        // later callback use checks it for null.
        if (payCallback != null) {
            callbackModel = new PayCallbackModel();
            callbackModel.setPayParams(payParams);
            payCallback.onPayViewCreated(callbackModel);
        }
        parseProductIds();
        PayUtils.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_main_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending PAY_TAG requests, releases the pay helpers and stops any running
        // countdown before telling the host the view is gone.
        MmcHttpClient.getInstance().cancelTag(PAY_TAG);
        if (payManager != null) payManager.release();
        if (countDownTimer != null) countDownTimer.cancel();
        PayTracker.release();
        if (payParams != null) {
            PayInfoCallback payCallback = payParams.getPayInfoCallback();
            if (payCallback != null) {
                payCallback.onPayViewDestroy(callbackModel);
            }
        }
    }

    /**
     * Not a Fragment lifecycle callback, so it runs only when called from outside; a return from a
     * page this fragment opened clears the flag, anything else schedules an order re-query for
     * onResume.
     */
    public void onRestart() {
        if (launchedExternal) {
            launchedExternal = false;
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            // The re-query needs an order; in pay-point mode before addOrder nothing is checked.
            if (payOrder != null) createOrder();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All view lookups and listeners are set before loadPayInfo, whose callbacks write into
        // these views.
        if (payParams == null) return;
        infoLoadState = view.findViewById(R.id.pay_info_wait);
        infoView = view.findViewById(R.id.pay_info);
        discountLayout = view.findViewById(R.id.pay_discount_lay);
        timeLayout = view.findViewById(R.id.pay_time_lay);
        discountLayout.setVisibility(View.GONE);
        timeText = view.findViewById(R.id.pay_time_count);
        priceText = view.findViewById(R.id.pay_info_price);
        nameText = view.findViewById(R.id.pay_info_name);
        discountPriceText = view.findViewById(R.id.pay_price_discount);
        finalPriceText = view.findViewById(R.id.pay_price_final);
        channelLoadState = view.findViewById(R.id.pay_list_wait);
        channelLoadState.reload();
        channelList = view.findViewById(R.id.pay_list_view);
        payButton = view.findViewById(R.id.pay_confirm_btn);
        payButton.setOnClickListener(this);

        vipImage = view.findViewById(R.id.pay_vip_img);
        // A stored VIP image URL replaces the bundled drawable, which also serves as the
        // placeholder; an empty value keeps the layout's image.
        String vipImageUrl = PrefsUtils.getInstance().getString(getActivity(), "mmc_pay_vip_url", "");
        if (!TextUtils.isEmpty(vipImageUrl)) {
            ImageLoadHelper.getInstance().loadUrlImage2(getActivity(), vipImageUrl, vipImage, R.drawable.pay_vip_img);
        }
        vipImage.setOnClickListener(this);

        introducerImage = view.findViewById(R.id.pay_introducer_img);
        feedLayout = view.findViewById(R.id.pay_feed_layout);
        feedLayout.setOnClickListener(this);

        couponLayout = view.findViewById(R.id.pay_coupon_lay);
        couponText = view.findViewById(R.id.pay_coupon_text);
        couponLayout.setOnClickListener(this);
        // The coupon row stays hidden until loadPayInfo decides coupons apply.
        couponLayout.setVisibility(View.GONE);

        loadPayInfo();
        loadVipImage();
        updateVipVisibility();
        reportEnterPayPage();
    }

    public final void reportPayDialogShown() {
        // Logs two coupon-entry events to both analytics sinks.
        AnalyticsHelper.logEvent(getActivity(), "V3_Pay_Coupon", "点击去优惠券");
        AnalyticsHelper.logEvent(getActivity(), "v1024_pay_youhuiqun", "支付组件-使用优惠券支付");
        PayTracker.trackEvent("V3_Pay_Coupon", "点击去优惠券");
        PayTracker.trackEvent("v1024_pay_youhuiqun", "支付组件-使用优惠券支付");
    }

    public final void reportPayWay(boolean success) {
        // The V3_Pay_Way event is sent only on success; the detailed tracker call runs for either
        // outcome once an order exists, reading the selected channel mark.
        if (success) {
            AnalyticsHelper.logEvent(getActivity(), "V3_Pay_Way", channels.get(selectedIndex).getMark());
        }
        if (payOrder != null) {
            PayTracker.trackPayWay(payOrder.getOrderId(), payOrder.getSubject(), String.valueOf(payOrder.getAmount()),
                    channels.get(selectedIndex).getMark(), success, payOrder.getPayModule().getTitle(), couponModel, discountText);
        }
    }

    public final void reportEnterPayPage() {
        AnalyticsHelper.logEvent(getActivity(), "v1024_zhifu", "进入支付页面");
        PayTracker.trackEvent("v1024_zhifu", "进入支付页面");
    }

    /**
     * isBottom distinguishes the feedback row tap from the fail dialog button in the logged label.
     */
    public final void reportFeedClick(boolean isBottom) {
        String type = isBottom ? "底部文字点击" : "弹框点击";
        AnalyticsHelper.logEvent(getActivity(), "V3_Pay_Feed", type);
        PayTracker.trackEvent("V3_Pay_Feed", type);
    }

    /**
     * Sends the order id, subject, amount, module title and any coupon data once an order exists.
     */
    public final void reportPayOrder() {
        if (payOrder != null) {
            PayTracker.trackPayOrder(payOrder.getOrderId(), payOrder.getSubject(), String.valueOf(payOrder.getAmount()),
                    payOrder.getPayModule().getTitle(), couponModel, discountText);
        }
    }

    public final void reportChannelClick() {
        // The label combines the selected channel's mark and name; nothing is logged without
        // channels.
        if (channels != null && channels.size() > 0) {
            PayChannelModel item = channels.get(selectedIndex);
            if (item != null) {
                String type = item.getMark() + "_" + item.getName();
                AnalyticsHelper.logEvent(getActivity(), "V3_Pay_Way", type);
                PayTracker.trackEvent("V3_Pay_Way", type);
            }
        }
    }

    public final void reportPayMethod(String label) {
        String type = "支付方式：" + label;
        AnalyticsHelper.logEvent(getActivity(), "v1024_pay", type);
        PayTracker.trackEvent("v1024_pay", type);
    }

    @Override
    public void onPaySuccess() {
        // Mirrors onPayFail: pay-point mode confirms with the server through createOrder, order
        // mode reports and finishes directly.
        if (PayUtils.isActivityInvalid(getActivity())) return;
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            createOrder();
        } else {
            reportPayWay(true);
            finishWithSuccess();
        }
    }

    public final void reportPayButtonClick() {
        AnalyticsHelper.logEvent(getActivity(), "v1024_pay_pay", "支付组件-立即支付");
        PayTracker.trackEvent("v1024_pay_pay", "支付组件-立即支付");
    }

    public final void reportCouponSelected() {
        // couponName is included as is, so it reads "null" when no coupon was chosen.
        String type = "使用" + couponName + "下单";
        AnalyticsHelper.logEvent(getActivity(), "V3_Pay_Coupon", type);
        PayTracker.trackEvent("V3_Pay_Coupon", type);
    }

    public final void reportVipClick() {
        AnalyticsHelper.logEvent(getActivity(), "V3_Vip_Img", "点击去Vip介绍页");
        PayTracker.trackEvent("V3_Vip_Img", "点击去Vip介绍页");
    }

    /**
     * Returns the adjustment end time string only in pay-point mode with a price adjustment, else
     * null, which hides the timer row in updateDiscountInfo.
     */
    public final String getAdjustmentPriceValue() {
        if (hasOrder()) return null;
        if (payPoint.isPriceAdjustment()) {
            return payPoint.getPriceAdjustmentE();
        } else {
            return null;
        }
    }

    public final String getCurrencyValue() {
        // Reads the currency code from the model of the current mode, which must be loaded.
        return hasOrder() ? payOrder.getCurrency() : payPoint.getCurrency();
    }

    /**
     * A custom amount counts unless it is exactly 0.01, which counts only in debug builds: 5.0
     * gives true, 0.01 in a release build gives false.
     */
    public final boolean isCustomAmountValue() {
        if (payParams.getCustomAmount() != null) {
            if (payParams.getCustomAmount().floatValue() == 0.01f && LogUtil.debug) {
                return true;
            } else if (payParams.getCustomAmount().floatValue() != 0.01f) {
                return true;
            }
        }
        return false;
    }

}
