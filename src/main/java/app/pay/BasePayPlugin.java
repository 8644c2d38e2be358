/*
 * Base for payment plugins tied to an Activity. It holds the Activity as its context and keeps an
 * optional PayView that progress and message calls are forwarded to. It also offers a static
 * helper that turns a payment screen's result into callbacks on an OnOrderResult.
 * dispatchPayResult reads PayIntentParams from the result Intent and chooses success, failure or
 * cancel by result code. When the listener is an OnOrderResult2, it uses the four-argument
 * overloads, which also carry the order id.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.LogUtil;

public abstract class BasePayPlugin extends ContextHolder {
    public static final String TAG = "b";

    /**
     * Null until setView is called, and the three display helpers check for null, so calls made
     * before then do nothing.
     */
    public PayView view;

    @Override
    public void setContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must from activity");
        }

        super.setContext(context);
    }


    /**
     * Relies on setContext having accepted only an Activity; if no context was ever set,
     * getContext returns null and the cast yields null.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public void onRestoreState(Bundle savedInstanceState) {

    }

    public void onPrepare() {

    }

    public void setView(PayView view) {
        this.view = view;
    }

    public void hideProgress() {
        if (view != null)
            view.hideProgress();
    }

    public void showProgress() {
        if (view != null)
            view.showProgress();
    }

    public void showMessage(String message) {
        if (view != null)
            view.showMessage(message);

    }





    public static void dispatchPayResult(int resultCode, Intent data,
                                         MMCPayController.OnOrderResult onOrderResult) {

        if (null == onOrderResult) {
            throw new IllegalArgumentException("onOrderResult是空的");
        }

        // A null Intent is reported as a failure with every argument null, whatever resultCode is;
        // an OnOrderResult2 gets the four-argument form, so its order id is null too.
        if (null == data) {
            if (onOrderResult instanceof MMCPayController.OnOrderResult2) {
                ((MMCPayController.OnOrderResult2) onOrderResult).onPayFailture(null, null,
                        null, null);
            } else {
                onOrderResult.onPayFailture(null, null, null);
            }
            return;
        }

        // An Intent without this extra takes the same all-null failure path as a null Intent, but
        // the result code is logged first.
        PayIntentParams params = data.getParcelableExtra("com_velviria_pay_intent_params");
        if (params == null) {
            LogUtil.log(TAG, "支付界面返回的数据为空,resultCode=" + resultCode);

            if (onOrderResult instanceof MMCPayController.OnOrderResult2) {
                ((MMCPayController.OnOrderResult2) onOrderResult).onPayFailture(null,
                        null, null, null);
            } else {
                onOrderResult.onPayFailture(null, null, null);
            }
            return;
        }

        // 1001: success, 1002: failure, 1003: cancelled
        if (resultCode == 1001) {
            // Example: resultCode 1001 with an OnOrderResult2 calls onPaySuccessed(orderId,
            // productid, serverid, serviceContent), while a plain OnOrderResult gets the same call
            // without orderId.
            if (onOrderResult instanceof MMCPayController.OnOrderResult2) {
                ((MMCPayController.OnOrderResult2) onOrderResult).onPaySuccessed(
                        params.orderId, params.productid, params.serverid,
                        params.serviceContent);
            } else {
                onOrderResult.onPaySuccessed(params.productid, params.serverid,
                        params.serviceContent);
            }
        } else if (resultCode == 1002) {
            if (onOrderResult instanceof MMCPayController.OnOrderResult2) {
                ((MMCPayController.OnOrderResult2) onOrderResult).onPayFailture(
                        params.orderId, params.productid, params.serverid,
                        params.serviceContent);
            } else {
                onOrderResult.onPayFailture(params.productid, params.serverid,
                        params.serviceContent);
            }
        } else if (resultCode == 1003) {
            // Any code other than 1001, 1002 and 1003 matches no branch, so the listener gets no
            // callback at all.
            if (onOrderResult instanceof MMCPayController.OnOrderResult2) {
                ((MMCPayController.OnOrderResult2) onOrderResult).onPayCancel(params.orderId,
                        params.productid, params.serverid,
                        params.serviceContent);
            } else {
                onOrderResult.onPayCancel(params.productid, params.serverid,
                        params.serviceContent);
            }
        }
    }
}
