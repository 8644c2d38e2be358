/*
 * Each hook receives a PayCallbackModel, whose fields stay null until their setters have been
 * called.
 */
package com.talvavan.pay.callback;

import com.talvavan.pay.model.PayCallbackModel;

/** The caller's view of a pay screen: opened, pay pressed, paid, closed. */
public interface PayInfoCallback {
    void onPayViewCreated(PayCallbackModel model);

    void onPayBtnClick(PayCallbackModel model);

    void onPaySuccess(PayCallbackModel model);

    void onPayViewDestroy(PayCallbackModel model);
}
