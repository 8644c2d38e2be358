/*
 * Stores the page's callback ids, starts the pay screen, and later answers each id by building a
 * script with buildCallback and running it through callJs. update swaps activity, pay screen
 * class, WebView and params, so one sender can follow a page to a new screen. Login and pay
 * callbacks are answered once and cleared; the login-status listener keeps receiving every status.
 * A pay call waits in JsCallbackHolder until PayHelper hands the result to onPayResult.
 */
package oms.mmc.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.talvavan.pay.model.PayParams;

import jscallback.JsCallbackHolder;
import kotlin.Unit;
import oms.mmc.util.LogUtil;
import oms.mmc.util.SavePictureAction;
import payapi.JsonUtils;

/**
 * The Java side of a page's JS calls: opens the pay screen and the login, answers the page's
 * callbacks by running JavaScript in the WebView.
 * <p>
 * A callback id names a function of the page (window[id]); it is called with one object
 * {"status": int, "code": String, "data": object}.
 */
public class JsCallbackSender {

    /**
     * PayHelper.handleResult acts only on results carrying this request code.
     */
    public static final int REQUEST_CODE_PAY = 0x5f2;
    /**
     * Sent as the code with every answer of this class, whatever the status.
     */
    public static final String CODE_OK = "100";

    public Activity activity;
    /**
     * Activity class that onlinePay starts; while it is null, pay calls are dropped.
     */
    public Class<?> callbackClass;
    public WebView webView;
    public WebIntentParams intentParams;

    /**
     * loginCallbackId and payCallbackId are cleared after one answer; loginStatusCallbackId stays
     * until replaced.
     */
    public String loginCallbackId;
    public String loginStatusCallbackId;
    public String payCallbackId;

    public JsCallbackSender() {
    }

    public JsCallbackSender(Activity activity, Class<?> callbackClass, WebView webView, WebIntentParams intentParams) {
        update(activity, callbackClass, webView, intentParams);
    }

    public void update(Activity activity, Class<?> callbackClass, WebView webView, WebIntentParams intentParams) {
        this.activity = activity;
        this.callbackClass = callbackClass;
        this.webView = webView;
        this.intentParams = intentParams;
    }

    /**
     * The JavaScript that calls the page's function named by callbackId with the result.
     */
    public static String buildCallback(String callbackId, int status, JSONObject data, String code) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("code", code);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            LogUtil.error("buildCallback", e);
        }
        // quote turns the id into a quoted JS string, so the function is looked up by name, and a
        // page without it gets no call and no error. For id cb1, status 1 and null data the script
        // calls window["cb1"] with status 1, code "100" and data {}.
        return "(function(){var f=window[" + JSONObject.quote(callbackId) + "];"
                + "if(typeof f==='function'){f(" + result + ");}})()";
    }

    /**
     * Answers the page's callback; nothing is sent without a sender or a callback id.
     */
    public static void sendResult(JsCallbackSender resultHandler, String callbackId, int status, JSONObject data, String code) {
        // TextUtils.isEmpty is true for null and "", so an id never set, such as a login listener
        // the page did not register, sends nothing.
        if (resultHandler == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        resultHandler.callJs(buildCallback(callbackId, status, data, code));
    }

    /**
     * Runs the script in the page, on the main thread (JS interface calls arrive on another one).
     */
    public void callJs(final String js) {
        // The WebView is read once, so the posted task runs on the view seen here even if update
        // replaces it meanwhile.
        final WebView view = webView;
        if (view == null) {
            return;
        }
        // evaluateJavascript must run on the main thread; from any other thread the script is
        // posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(js, null);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(js, null);
                }
            });
        }
    }

    /**
     * Keeps the page's callback; it is answered with the next login status.
     */
    public void MMCLogin(String callOrder) {
        loginCallbackId = callOrder;
    }

    /**
     * The signed-in user for the page; empty when nobody is signed in.
     */
    public JSONObject getUserInfoJson() {
        return new JSONObject();
    }

    public void getUserInfo(String callbackId) {
        sendResult(this, callbackId, 1, getUserInfoJson(), CODE_OK);
    }

    public void initLoginStatusListener(String callbackId) {
        loginStatusCallbackId = callbackId;
    }

    /**
     * Tells the page's login-status listener, and a pending login call once.
     */
    public void sendLoginStatus(int status) {
        sendResult(this, loginStatusCallbackId, status, getUserInfoJson(), CODE_OK);
        // The login call gets the same status as the listener and is then forgotten, so a later
        // status change reaches only the listener.
        if (loginCallbackId != null) {
            sendResult(this, loginCallbackId, status, getUserInfoJson(), CODE_OK);
            loginCallbackId = null;
        }
    }

    /**
     * Opens the host's pay screen with the page's pay request, the JSON of a PayParams (e.g.
     * {"appId": "2044", "productString": "[{\"id\": \"marriage\"}]"}). The sender waits in
     * JsCallbackHolder for the result (PayHelper hands it back), so a page opened again after the
     * pay screen reuses it.
     */
    public void onlinePay(String payData, String callbackId) {
        // Without an activity or pay screen class the page hears nothing, not even a failure.
        if (activity == null || callbackClass == null) {
            return;
        }
        // Id and holder are set before the screen starts, so the result finds this sender even
        // after the page's fragment is gone.
        payCallbackId = callbackId;
        JsCallbackHolder.getInstance().setSender(this);
        Intent intent = new Intent(activity, callbackClass);
        intent.putExtra("com_velviria_pay_intent_params", JsonUtils.fromJson(payData, PayParams.class));
        intent.putExtra("com_velviria_web_intent_params", intentParams);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * The pay screen's answer: its "pay_status" as the status, its order data (when given) as
     * the data.
     */
    public void onPayResult(int resultCode, Intent data) {
        // Without result data the status is 0.
        int status = data == null ? 0 : data.getIntExtra("pay_status", 0);
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            String order = data == null ? null : data.getStringExtra("pay_order_data");
            // Order data that is not a JSON object throws, is logged, and the page still gets data
            // holding just resultCode.
            if (order != null) {
                json.put("order", new JSONObject(order));
            }
        } catch (JSONException e) {
            LogUtil.error("onPayResult", e);
        }
        sendResult(this, payCallbackId, status, json, CODE_OK);
        // Cleared after answering, so a repeated result finds no id and sendResult sends nothing.
        payCallbackId = null;
    }

    /**
     * Saves a base64 picture to the gallery; the page hears 1 when saved, 0 when not.
     */
    public void savePicture(String name, String base64, final String callbackId) {
        // SavePictureAction needs a FragmentActivity; without one, or without picture data, the
        // page hears 0 at once.
        if (!(activity instanceof FragmentActivity) || base64 == null) {
            sendResult(this, callbackId, 0, new JSONObject(), CODE_OK);
            return;
        }
        // The listener is a Kotlin function, hence the Unit return; it answers the same callback
        // id when saving ends.
        new SavePictureAction(name, base64, saved -> {
            sendResult(this, callbackId, saved ? 1 : 0, new JSONObject(), CODE_OK);
            return Unit.INSTANCE;
        }, (FragmentActivity) activity).invoke();
    }
}
