/*
 * handleResult takes the host's activity results, keeps only the pay screen's by REQUEST_CODE_PAY,
 * takes the waiting sender from JsCallbackHolder and lets it answer the page, after hiding the
 * progress of the view given to attach.
 */
package oms.mmc.web;

import android.content.Intent;
import android.os.Bundle;

import app.pay.PayView;
import jscallback.JsCallbackHolder;

/**
 * Brings the pay screen's result back to the page that asked for it. The pending request lives
 * in JsCallbackHolder, which outlives the fragment that hosted the page.
 */
public class PayHelper {

    public PayView payView;

    /**
     * Nothing of its own is saved: the pending sender stays in JsCallbackHolder.
     */
    public void restore(Bundle savedInstanceState) {
    }

    public void attach(PayView view) {
        payView = view;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != JsCallbackSender.REQUEST_CODE_PAY) {
            return;
        }
        JsCallbackSender sender = JsCallbackHolder.getInstance().getSender();
        if (sender == null) {
            return;
        }
        // Cleared before delivering, so a second result with the same code finds no sender and
        // does nothing.
        JsCallbackHolder.getInstance().setSender(null);
        if (payView != null) {
            payView.hideProgress();
        }
        sender.onPayResult(resultCode, data);
    }
}
