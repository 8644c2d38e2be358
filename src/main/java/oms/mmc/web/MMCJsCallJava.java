/*
 * Each @JavascriptInterface method passes its arguments straight to the sender, reached through
 * getResultHandler, the Kotlin property of the base class; only annotated public methods can be
 * called from the page's JavaScript.
 */
package oms.mmc.web;

import android.webkit.JavascriptInterface;

import oms.mmc.web.jscall.BaseSimJsCallJavaImpl;

/**
 * The JS interface a page reaches as window.lingjiWebApp. Each method hands the call to the
 * sender; a callback id names the page's function that receives the answer.
 */
public class MMCJsCallJava extends BaseSimJsCallJavaImpl {

    public MMCJsCallJava(JsCallbackSender sender) {
        super(sender);
    }

    /**
     * The id is only stored; the answer comes with the next sendLoginStatus.
     */
    @JavascriptInterface
    public void MMCLogin(String callback) {
        getResultHandler().MMCLogin(callback);
    }

    @JavascriptInterface
    public void MMCGetUserInfo(String callbackId) {
        getResultHandler().getUserInfo(callbackId);
    }

    @JavascriptInterface
    public void MMCInitLoginStatusListener(String callbackId) {
        getResultHandler().initLoginStatusListener(callbackId);
    }

    @JavascriptInterface
    public void MMCOnlinePay2(String payData, String callbackId) {
        getResultHandler().onlinePay(payData, callbackId);
    }

    @JavascriptInterface
    public void MMCSavePictureWithBase64(String name, String base64, String callbackId) {
        getResultHandler().savePicture(name, base64, callbackId);
    }
}
