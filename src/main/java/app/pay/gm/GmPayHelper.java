/*
 * Runs a Play purchase in three server steps. fetchPayPoint supplies the Google sku, submitOrder
 * creates the order, and createGooglePayOrder returns a payment id. AppStoreHelper then runs a
 * subscription or a one-time purchase. Each step that fails calls listener.onFailure with its own
 * string and stops, so the listener hears exactly one outcome from this class.
 */
package app.pay.gm;

import android.app.Activity;
import android.text.TextUtils;

import com.talvavan.pay.R;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;

import org.json.JSONObject;

import netcallback.StringCallback;
import netresponse.ApiResponse;
import payapi.PayApi;

/**
 * Google Play purchase without the pay screen: the pay point gives the sku, the pay server makes
 * the order and its Google payment, then AppStoreHelper runs the purchase; the listener hears
 * success only after the pay server verified it.
 */
public class GmPayHelper {
    private static final GmPayHelper INSTANCE = new GmPayHelper();
    public static final String TAG = "GmPayHelper";

    public static GmPayHelper getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, final PayParams params, final GooglePurchaseListener listener) {
        PayApi.fetchPayPoint(activity, TAG, params, point -> {
            String sku = googleSku(point);
            // The sku is checked before an order is submitted, so a pay point without a Google
            // product never creates an order.
            if (TextUtils.isEmpty(sku)) {
                listener.onFailure(activity.getString(R.string.pay_gm_pay_pay_point_fail));
                return;
            }
            PayApi.submitOrder(activity, TAG, params, order -> {
                // A null order and an order with an empty id are both treated as failure.
                if (order == null || TextUtils.isEmpty(order.getOrderId())) {
                    listener.onFailure(activity.getString(R.string.pay_gm_request_order_fail));
                    return;
                }
                startPurchase(activity, params, order.getOrderId(), sku, listener);
            });
        });
    }

    /**
     * Returns the iap of the first entry whose type is "google". For [{type:"apple"},
     * {type:"google", iap:"s1"}] it returns "s1". A null point, a null list or no match gives
     * null.
     */
    public static String googleSku(PayPointModel point) {
        if (point == null || point.getIapList() == null) {
            return null;
        }
        for (PayPointModel.IapBean iap : point.getIapList()) {
            if ("google".equals(iap.getType())) {
                return iap.getIap();
            }
        }
        return null;
    }

    private void startPurchase(final Activity activity, final PayParams params, final String orderId, final String sku,
                               final GooglePurchaseListener listener) {
        PayApi.createGooglePayOrder(activity, "google", null, orderId, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                String paymentId = null;
                try {
                    // A body that is not JSON, or has no payment_id key, throws here and leaves
                    // paymentId null, which becomes the charge-failure branch.
                    paymentId = new JSONObject(response.body()).getString("payment_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(paymentId)) {
                    listener.onFailure(activity.getString(R.string.pay_gm_charge_fail));
                } else if (params.isGoogleSub()) {
                    AppStoreHelper.getInstance().configureSubscription(activity, orderId, sku, params.getOldSubSku(), params.getOldToken(), null, paymentId, params.isSkipVerify(), listener);
                } else {
                    AppStoreHelper.getInstance().configureProduct(activity, orderId, sku, null, paymentId, params.isSkipVerify(), listener);
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                // A failed server request is reported with the same text as a missing payment id.
                listener.onFailure(activity.getString(R.string.pay_gm_charge_fail));
            }
        });
    }
}
