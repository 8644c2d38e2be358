/*
 * Hosts a checkout screen that lists payment channels, shows the price of one product and starts
 * either a Google Play purchase or a server-issued payment URL for the chosen channel. Setup is a
 * chain of asynchronous calls, each starting the next: channels load first, then either an
 * existing order is queried or a pay point is fetched, then the store product details are loaded
 * and shown. On confirm, an order is created if none exists, a payment id is obtained for Google
 * purchases, and AppStoreHelper calls back into this fragment's GooglePurchaseListener methods.
 * The outcome is returned to the host activity as an Intent with a "pay_status" extra before the
 * activity finishes.
 */
package app.pay.gm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import paycore.PayTracker;
import paycore.PayUtils;
import paybase.SkuUtils;
import utils.ToastUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.talvavan.pay.LoadStateView;
import dialog.LoadingDialog;
import com.talvavan.pay.PayCancelDialog;
import com.talvavan.pay.PayChannelAdapter;
import com.talvavan.pay.R;
import com.talvavan.pay.bean.GmProductDetails;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.pay.paypal.PayPalManager;
import com.talvavan.pay.paypal.PayPalPayHelper;

import df.AnalyticsHelper;
import prefs.PrefsUtils;

import payapi.JsonUtils;
import payapi.PayApi;

import errors.ErrorParser;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.util.MediaUtils;

import org.json.JSONObject;

public class GmPayFragment extends BaseFragment implements View.OnClickListener, GooglePurchaseListener {
    public Activity activity;
    public LoadingDialog loadingDialog;
    public TextView productNameTextView, priceFlagTextView, priceValueTextView;
    public View confirmButton;
    public ListView channelListView;
    public TextView goServiceView;
    public PayParams payParams;
    public PayPalPayHelper payPalHelper;
    public List<PayChannelModel> channels;
    public PayChannelAdapter channelAdapter;
    public PayOrderModel orderModel;
    /**
     * payMark starts as "" rather than null so the equals calls in onOrderCreated and confirmPay
     * can run before a channel is chosen; orderId, once set, makes later confirms reuse the same
     * order instead of creating another.
     */
    public String orderId, channelId, payMark = "", payUrl;
    /**
     * Read and then reset in finishWithResult and reset again in onActivityResult; nothing shown
     * here sets it to true.
     */
    public boolean isWebPay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_fragment_gm_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without PayParams the host activity is finished and none of the loading below starts.
        if (!hasFetchArguments()) {
            return;
        }
        // Views must be bound before loadChannels, because it immediately updates the wait views
        // and the channel list.
        initViews();
        loadChannels();
        // Registered as a lifecycle observer so the helper follows this fragment's lifecycle
        // events.
        payPalHelper = new PayPalPayHelper(activity, 2000L, 15);
        getLifecycle().addObserver(payPalHelper);
        PayUtils.hideLoading();
    }

    /**
     * Reads PayParams from the arguments under "com_velviria_pay_intent_params", caches the host
     * activity and parses the product list; returns false, after finishing the activity when one
     * exists, if the params are absent.
     */
    public final boolean hasFetchArguments() {
        if (getArguments() != null) payParams = (PayParams) getArguments().getSerializable("com_velviria_pay_intent_params");

        activity = getActivity();

        if (payParams == null) {
            if (activity != null) activity.finish();
            return false;
        }
        analyzeProducts();
        return true;
    }

    public final void initViews() {
        productNameTextView = (TextView) findViewById(R.id.GmPay_tvProductName);
        priceFlagTextView = (TextView) findViewById(R.id.GmPay_tvPriceFlag);
        priceValueTextView = (TextView) findViewById(R.id.GmPay_tvPriceValue);
        confirmButton = findViewById(R.id.GmPay_btnConfirm);
        goServiceView = (TextView) findViewById(R.id.GmPay_tvGoKeFu);
        payListWait = (LoadStateView) findViewById(R.id.pay_list_wait);
        payListWait2 = (LoadStateView) findViewById(R.id.pay_list_wait2);
        payListWait2.reload();
        channelListView = (ListView) findViewById(R.id.Gm_pay_list_view);
        confirmButton.setOnClickListener(this);
        goServiceView.setOnClickListener(this);

        // Colours the last three characters of the customer-service text; the span start is length
        // minus 3, so the text needs at least three characters.
        String serviceString = goServiceView.getText().toString();
        SpannableString spannableString = new SpannableString(serviceString);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.pay_gm_pay_confirm_color));
        spannableString.setSpan(blueSpan, serviceString.length() - 3, serviceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goServiceView.setText(spannableString);
    }

    public String productName, priceFlag, priceValue, sku;
    public LoadStateView payListWait, payListWait2;
    /**
     * Stores the store title, currency label and formatted price, then refreshes the displayed
     * product; null details leave every field and the display unchanged.
     */
    public final void applyProductDetails(ProductDetails details) {
        if (details != null) {
            productName = details.getTitle();
            Pair priceInfo = AppStoreHelper.getPriceInfo(details);
            priceFlag = (String) priceInfo.first;
            // The price arrives in micros, millionths of a currency unit, so 990000 becomes 0.99
            // and 12345678 becomes 12.345678.
            float price = ((Long) priceInfo.second).longValue() * 1.0f / 1000000;
            // Exactly two decimals in the default locale, so 12.345678 shows as "12.35" and 5 as
            // "5.00", with locale-specific separators.
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            priceValue = format.format(price);

            achieveProduct();
        }
    }

    /**
     * Creates a fresh non-cancelable dialog on each call and keeps only the newest in
     * loadingDialog, so dismissProgress closes only that last one.
     */
    public final void showProgress() {
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Safe to call repeatedly or before any dialog exists; it only dismisses a dialog that is
     * currently showing on a live activity.
     */
    public final void dismissProgress() {
        if (activity != null && !activity.isFinishing() && loadingDialog != null &&
                loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void handleCancel() {
    }

    /**
     * All three strings must be non-empty for the product views to be filled and the wait view
     * moved to state 4; otherwise it is moved to state 2 and the views keep their previous text.
     */
    public final void setProduct(String productName, String priceFlag, String priceValue) {
        if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(priceFlag) && !TextUtils.isEmpty(priceValue)) {
            productNameTextView.setText(productName);
            priceFlagTextView.setText(priceFlag);
            priceValueTextView.setText(priceValue);
            showWaitState(4);
        } else {
            showWaitState(2);
        }
    }

    /**
     * Picks the price source by channel: "google_iap" uses the store details from
     * applyProductDetails, any other mark uses the pay point name, currency and amount from
     * onPayPointLoaded.
     */
    public final void achieveProduct() {
        if (TextUtils.isEmpty(payMark)) {
            showWaitState(2);
            return;
        }
        if (payMark.equals("google_iap")) {
            setProduct(productName, priceFlag, priceValue);
        } else {
            if (amount != null) {
                setProduct(pointName, currency, amount.toString());
            }
        }
    }

    /**
     * A channel id and a mark must both exist before any order work starts; each missing value
     * shows its own toast and stops here.
     */
    public final void confirmPay() {
        if (TextUtils.isEmpty(channelId)) {
            ToastUtils.show(activity, "支付渠道获取失败");
            return;
        }
        if (TextUtils.isEmpty(payMark)) {
            ToastUtils.show(activity, "请选择支付方式");
            return;
        }
        PayUtils.hideLoading();
        showProgress();
        // The channel mark "google_iap" is mapped to the flag "google" that startPay expects;
        // other marks pass through unchanged.
        if (payMark.equals("google_iap")) {
            startPay("google");
        } else {
            startPay(payMark);
        }
    }

    /**
     * Both branches first create an order when none exists; onOrderCreated then continues with the
     * same step that runs here once orderId is known.
     */
    public final void startPay(String pay_flag) {
        if ("google".equals(pay_flag)) {
            if (TextUtils.isEmpty(orderId)) {
                createOrderRequest();
            } else {
                submitGooglePay();
            }
        } else {
            if (TextUtils.isEmpty(orderId)) {
                createOrderRequest();
            } else {
                // The payment URL depends on the order model and the mark, so the same order
                // yields a different URL per channel.
                if (orderModel != null) payUrl = orderModel.getPayUrlByPayMethod(pay_flag);
                clearPayUrl();
            }
        }
    }

    public Purchase purchase;
    /**
     * AppStoreHelper calls this after a successful purchase; the purchase is stored first so
     * finishWithResult can serialize it into the result.
     */
    @Override
    public void onVerifySuccess(String sku, Purchase purchase, GmProductDetails details) {
        this.purchase = purchase;
        finishPaySuccess();
        PayUtils.hideLoading();
    }

    public ProductDetails productDetails;
    /**
     * A failed purchase keeps the screen open and shows the failure dialog rather than returning a
     * result.
     */
    @Override
    public void onFailure(String msg) {
        showPayFailDialog(msg);
        PayUtils.hideLoading();
    }

    public String productIds;
    /**
     * 解析products
     */
    private void analyzeProducts() {
        // Joins the product ids with "-", so products with ids "a" and "b" give "a-b"; a null
        // parse result leaves productIds unset.
        if (payParams != null) {
            Type type = new com.google.gson.reflect.TypeToken<List<PayParams.Products>>() {
            }.getType();
            List products = (List) JsonUtils.fromJson(payParams.getProductString(), type);
            if (products != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < products.size(); i++) {
                    PayParams.Products product = (PayParams.Products) products.get(i);
                    if (i != 0) {
                        stringBuilder.append("-");
                    }
                    stringBuilder.append(product.getId());
                }
                productIds = stringBuilder.toString();
            }
        }
    }

    /**
     * Shared with filterChannels, which reads its initial value 0 to choose the default channel
     * before any click.
     */
    public int selectedIndex = 0;
    /**
     * Re-selecting the current position does nothing; a new position updates the channel id and
     * mark, refreshes the displayed price for that channel type and reports the channel name to
     * both analytics trackers.
     */
    public final void onChannelSelected(int selectedIndex) {
        if (selectedIndex != this.selectedIndex) {
            this.selectedIndex = selectedIndex;
            PayChannelModel channel = channels.get(selectedIndex);
            if (channel == null) return;
            channelId = channels.get(this.selectedIndex).getId();
            payMark = channels.get(this.selectedIndex).getMark();
            achieveProduct();
            reportPayMethodInfo(channel.getName());
            PayUtils.hideLoading();
        }
    }

    private void reportPayMethodInfo(String s) {
        String value = "支付方式：" + s;
        AnalyticsHelper.onEvent(getActivity(), "v1024_pay", value);
        PayTracker.onEvent("v1024_pay", value);
    }

    /**
     * Drives the second wait view, which covers the channel list itself; its retry reloads the
     * channels from the start.
     */
    private void showListState(int loadState) {
        LoadStateView.updateViewState(channelListView, payListWait2, loadState, view -> onRetryClick(view));
    }

    public final void onRetryClick(View v) {
        loadChannels();
    }

    /**
     * Asks the server for a payment id tied to the current order and channel, then hands it with
     * the SKU to AppStoreHelper, which reports back through onVerifySuccess or onFailure.
     */
    public final void submitGooglePay() {
        PayApi.createGooglePayOrder(activity, "google", channelId, orderId, new netcallback.StringCallback() {
            @Override
            public void onSuccess(netresponse.ApiResponse<String> response) {
                try {
                    dismissProgress();
                    // A body that is not JSON or has no "payment_id" throws and lands in the catch
                    // below.
                    JSONObject object = new JSONObject(response.body());
                    String serverOrderId = object.getString("payment_id");
                    if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(serverOrderId)) {
                        // Subscriptions also pass the old subscription SKU and token from
                        // PayParams; one-time products pass only the order, SKU, channel and
                        // payment id.
                        if (payParams.isGoogleSub()) {
                            AppStoreHelper.getInstance().configureSubscription(activity, orderId, sku, payParams.getOldSubSku(), payParams.getOldToken(), channelId, serverOrderId, payParams.isSkipVerify(), GmPayFragment.this);
                        } else {
                            AppStoreHelper.getInstance().configureProduct(activity, orderId, sku, channelId, serverOrderId, payParams.isSkipVerify(), GmPayFragment.this);
                        }
                    } else {
                        showErrorInfo("sku或paymentid为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorInfo(activity.getString(R.string.pay_gm_charge_fail));
                }
            }

            @Override
            public void onError(netresponse.ApiResponse<String> response) {
                dismissProgress();
                showErrorInfo(ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * Closes both the local progress dialog and the shared loading indicator.
     */
    private void showErrorInfo(String s) {
        dismissProgress();
        PayUtils.hideLoading();
    }

    public final void finishPaySuccess() {
        finishWithResult(2);
    }

    /**
     * Status 2 means success and is the only status that attaches order, product, purchase and
     * web-payment extras; every status is reported with RESULT_OK and carried in "pay_status".
     */
    private void finishWithResult(int status) {
        Intent data = new Intent();
        if (status == 2) {
            String orderModelJson = JsonUtils.toJson(orderModel);
            data.putExtra("pay_order_data", orderModelJson);
            String productJson = null;
            // Relies on productDetails loaded by onSkuDetailsLoaded; the SKU extra is added only
            // when the product has one-time purchase offer details, which subscriptions lack.
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                productJson = JsonUtils.toJson(SkuUtils.toSkuInfo(productDetails));
                data.putExtra("pay_sku_data", productJson);
            }
            String purchaseJson = null;
            if (purchase != null) {
                purchaseJson = JsonUtils.toJson(purchase);
                data.putExtra("pay_purchase_data", purchaseJson);
            }
            if (isWebPay) {
                String second = payMark;
                data.putExtra("pay_web_data", second);
                isWebPay = false;
            }
        }
        data.putExtra("pay_status", status);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Queries the single current SKU as "subs" or "inapp" according to PayParams, delivering the
     * result to onSkuDetailsLoaded.
     */
    public final void querySkuDetails() {
        String productType;
        productType = payParams.isGoogleSub() ? "subs" : "inapp";
        AppStoreHelper.getInstance().queryProductDetails(activity, Collections.singletonList(sku), productType, (billingResult, list) -> onSkuDetailsLoaded(billingResult, list));
    }

    /**
     * With both an order id and a SKU in PayParams the existing order is checked; otherwise the
     * pay point is fetched to find the SKU and the display price.
     */
    private void queryOrderStatus() {
        if (!TextUtils.isEmpty(payParams.getOrderId()) && !TextUtils.isEmpty(payParams.getSku())) {
            PayApi.queryOrder(activity, "GmPayFragment", payParams.getOrderId(), payParams.getUserId(), (data) -> onOrderQueried(data));
        } else {
            PayApi.fetchPayPoint(activity, "GmPayFragment", payParams, (data) -> onPayPointLoaded(data));
        }
    }

    /**
     * A non-null order adopts the order id and SKU from PayParams, so a later confirm skips order
     * creation and goes straight to submitGooglePay.
     */
    public final void onOrderQueried(PayOrderModel data) {
        if (MediaUtils.isActivityInvalid(activity)) return;
        if (data != null) {
            orderId = payParams.getOrderId();
            sku = payParams.getSku();
            querySkuDetails();
        } else {
            showWaitState(2);
            this.showErrorInfo(activity.getString(R.string.pay_gm_get_order_fail));
        }
    }

    public String pointName, currency;
    public Double amount;
    /**
     * Takes the point name, and amount and currency when the IAP pay bean exists, then loads store
     * details for the found SKU; a null model or IAP list skips straight to the empty-SKU failure.
     */
    public final void onPayPointLoaded(PayPointModel data) {
        if (data != null && data.getIapList() != null) {
            List<PayPointModel.IapBean> iapList = data.getIapList();
            PayPointModel.IapPayBean iapPayBean = data.getIapPayBean();
            pointName = data.getName();
            if (iapPayBean != null) {
                amount = iapPayBean.getAmount();
                currency = iapPayBean.getCurrency();
            }
            // Only the first entry of type "google" supplies the SKU; later matches are ignored.
            for (PayPointModel.IapBean iapBean : iapList) {
                if ("google".equals(iapBean.getType())) {
                    sku = iapBean.getIap();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(sku)) {
            querySkuDetails();
        } else {
            showWaitState(2);
            this.showErrorInfo(activity.getString(R.string.pay_gm_pay_pay_point_fail));
        }
    }

    /**
     * Only the first returned product is used, since querySkuDetails asks for a single SKU; an
     * empty or null list shows the failure state.
     */
    public final void onSkuDetailsLoaded(BillingResult billingResult, List list) {
        if (list != null && list.size() > 0) {
            productDetails = (ProductDetails) list.get(0);
            applyProductDetails(productDetails);
            PayUtils.hideLoading();
        } else {
            showWaitState(2);
            this.showErrorInfo(activity.getString(R.string.pay_gm_get_order_fail));
        }
    }

    /**
     * Returns early if the activity is no longer valid; otherwise it stores the order, continues
     * the payment for the selected mark, and treats a null model or empty order id as a request
     * failure.
     */
    public final void onOrderCreated(PayOrderModel data) {
        if (MediaUtils.isActivityInvalid(activity)) return;
        if (data != null) {
            orderModel = data;
            orderId = orderModel.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                if (payMark.equals("google_iap")) {
                    submitGooglePay();
                } else {
                    payUrl = orderModel.getPayUrlByPayMethod(payMark);
                    clearPayUrl();
                }
                PayUtils.hideLoading();
            } else {
                this.showErrorInfo(activity.getString(R.string.pay_gm_request_order_fail));
            }
        } else {
            this.showErrorInfo(activity.getString(R.string.pay_gm_request_order_fail));
        }
    }

    /**
     * Runs only when a URL was found: it calls the PayPal manager's getPayConfig, blanks payUrl
     * and closes the progress dialog.
     */
    public final void clearPayUrl() {
        if (!TextUtils.isEmpty(payUrl)) {
            PayPalManager.getInstance().getPayConfig();
            payUrl = "";
            dismissProgress();
        }
    }

    /**
     * Puts both wait views into state 1, then requests the channel list for the app id;
     * onChannelsLoaded continues the chain.
     */
    public final void loadChannels() {
        showWaitState(1);
        showListState(1);
        PayApi.fetchChannels(activity, "GmPayFragment", payParams.getAppId(), (data) -> onChannelsLoaded(data));
    }

    /**
     * Drives the first wait view over the product area; its retry restarts from queryOrderStatus,
     * not from channel loading.
     */
    private void showWaitState(int loadState) {
        LoadStateView.updateViewState(channelListView, payListWait, loadState, view -> onRetryLoad(view));
    }

    public final void onRetryLoad(View v) {
        queryOrderStatus();
    }

    /**
     * A null or empty channel list marks the list view as failed; a list the filter rejects only
     * reports an error and leaves the list state unchanged.
     */
    public final void onChannelsLoaded(ResultModel data) {
        if (MediaUtils.isActivityInvalid(activity)) return;
        if (data != null && data.getList() != null && !data.getList().isEmpty()) {
            if (filterChannels(data.getList())) {
                queryOrderStatus();
            } else {
                this.showErrorInfo(activity.getString(R.string.pay_gm_pay_channel_fail));
            }
        } else {
            showListState(2);
            this.showErrorInfo(activity.getString(R.string.pay_gm_pay_channel_fail));
        }
    }

    /**
     * Removes switchable channels that are turned off in saved preferences, binds the remaining
     * list to the adapter and selects the channel at selectedIndex; returns false when that
     * channel has an empty id.
     */
    public final boolean filterChannels(List<PayChannelModel> channels) {
        String payPalConfig = PrefsUtils.getInstance().getString("mmc_pay_paypal_setting", "");
        String payConfig = PrefsUtils.getInstance().getString("mmc_pay_chinatrust_setting", "");
        boolean paypalAppEnabled = isPayChannelEnabled(payPalConfig);
        boolean payEnabled = isPayChannelEnabled(payConfig);
        // The iterator's remove keeps iteration valid while the list shrinks; the list is filtered
        // in place and then kept as this.channels.
        for (ListIterator<PayChannelModel> iterator = channels.listIterator(); iterator.hasNext(); ) {
            PayChannelModel channel = iterator.next();
            if ("paypal_app".equals(channel.getMark()) && !paypalAppEnabled) iterator.remove();
            if ("chinatrust".equals(channel.getMark()) && !payEnabled) iterator.remove();
        }
        this.channels = channels;
        channelAdapter = new PayChannelAdapter(getActivity(), this.channels);
        // The header is inflated and added on every call, so each retry through onRetryClick adds
        // another header above the list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header, channelListView, false);
        channelListView.addHeaderView(header);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(channelAdapter);
        channelAdapter.setOnPosSelectedListener((position) -> onChannelSelected(position));

        // Sets the initial mark and id from the default selection so that a confirm without any
        // click already has a channel.
        payMark = this.channels.get(selectedIndex).getMark();
        channelId = this.channels.get(selectedIndex).getId();
        if (!TextUtils.isEmpty(channelId)) {
            achieveProduct();
        } else {
            return false;
        }
        return true;

    }

    /**
     * A setting such as {"isOpen":true} enables the channel, while a missing or non-true "isOpen"
     * disables it; unparsable JSON also disables it.
     */
    public final boolean isPayChannelEnabled(String setting) {
        if (!TextUtils.isEmpty(setting)) {
            try {
                JSONObject jsonObject = new JSONObject(setting);
                return jsonObject.optBoolean("isOpen");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // An empty or missing setting leaves the channel enabled.
        return true;
    }

    /**
     * onOrderCreated receives the server's order model or null on failure.
     */
    public final void createOrderRequest() {
        PayApi.submitOrder(activity, "GmPayFragment", payParams, (data) -> onOrderCreated(data));
    }

    /**
     * The dialog is built once and reused; a call while it is showing does nothing, and it is
     * shown only while the activity is alive.
     */
    public final void showPayFailDialog(String msg) {
        if (payFailDialog != null && payFailDialog.isShowing()) return;

        if (payFailDialog == null) {
            payFailDialog = new PayCancelDialog(getActivity());
            payFailDialog.setMessage(R.string.pay_fail_tip);
            payFailDialog.setOnServiceClickListener((v) -> onFailDialogService(v));
            payFailDialog.setOnDismissClickListener((v) -> onFailDialogDismiss(v));
        }
        if (activity != null && !activity.isFinishing()) {
            payFailDialog.show();
        }
    }

    public final void onFailDialogDismiss(View v) {
        payFailDialog.dismiss();
    }

    public final void onFailDialogService(View v) {
        payFailDialog.dismiss();
        PayUtils.getServiceHelper().openCustomerService(activity);
    }

    /**
     * Reads "pay_status" from a returned RESULT_OK intent: 2 finishes with success, any other
     * present value shows the failure dialog, and a missing extra is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            int payResult = data.getIntExtra("pay_status", -1);
            if (payResult != -1) {
                if (payResult == 2) {
                    finishPaySuccess();
                } else {
                    onFailure("h5支付失败");
                }
            }
        }
        // Reset for every result, including cancelled ones or those without data.
        isWebPay = false;
    }

    public PayCancelDialog payFailDialog;

    @Override
    public void onCancel() {
        handleCancel();
        PayUtils.hideLoading();
    }

    /**
     * The confirm button starts the payment and the service text opens customer service; clicks on
     * other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            confirmPay();
        } else if (v == goServiceView) {
            PayUtils.getServiceHelper().openCustomerService(activity);
        }
    }
}
