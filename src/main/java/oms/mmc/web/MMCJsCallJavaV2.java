/*
 * Parses each message, takes its callback id and params, and dispatches by method name to the
 * inherited methods, which end in the same sender.
 */
package oms.mmc.web;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.util.LogUtil;

/**
 * The JS interface a page reaches as window.MMCWKEventClient: one postMessage with
 * {"method": name, "params": {...}, "callbackId": id}, for pages written for both platforms.
 * The methods are those of MMCJsCallJava.
 */
public class MMCJsCallJavaV2 extends MMCJsCallJava {

    public MMCJsCallJavaV2(JsCallbackSender sender) {
        super(sender);
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A null fallback makes a missing callbackId null, and sendResult then sends nothing.
            String callbackId = json.optString("callbackId", null);
            // Missing or non-object params become {}, so the pay and picture branches need no null
            // check.
            JSONObject params = json.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            switch (json.optString("method")) {
                case "MMCLogin":
                    MMCLogin(callbackId);
                    break;
                case "MMCGetUserInfo":
                    MMCGetUserInfo(callbackId);
                    break;
                case "MMCInitLoginStatusListener":
                    MMCInitLoginStatusListener(callbackId);
                    break;
                case "MMCOnlinePay2":
                    // The whole params object, as JSON text, is the pay request.
                    MMCOnlinePay2(params.toString(), callbackId);
                    break;
                case "MMCSavePictureWithBase64":
                    // A missing name or base64 becomes null; a null base64 makes savePicture
                    // answer 0.
                    MMCSavePictureWithBase64(params.optString("name", null), params.optString("base64", null), callbackId);
                    break;
                // An absent method reads as "" and ends here; nothing is answered.
                default:
                    LogUtil.log("MMCWKEventClient", "unknown method " + json.optString("method"));
            }
        } catch (JSONException e) {
            LogUtil.error("postMessage", e);
        }
    }
}
