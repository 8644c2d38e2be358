/*
 * Keeps one process-wide JsCallbackSender. Setting a sender replaces any earlier one, and
 * getSender returns null until one is set.
 */
package jscallback;

import oms.mmc.web.JsCallbackSender;

/**
 * Keeps the JS sender that waits for the pay screen, so the page opened again afterwards reuses
 * it.
 */
public class JsCallbackHolder {

    private static final JsCallbackHolder INSTANCE = new JsCallbackHolder();

    private JsCallbackSender sender;

    public static JsCallbackHolder getInstance() {
        return INSTANCE;
    }

    public JsCallbackSender getSender() {
        return sender;
    }

    public void setSender(JsCallbackSender sender) {
        this.sender = sender;
    }
}
