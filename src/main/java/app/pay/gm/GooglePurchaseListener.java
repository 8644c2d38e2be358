/*
 * Receives the final result of a Play purchase: verified success with its details, a failure text,
 * or cancel.
 */
package app.pay.gm;

import com.android.billingclient.api.Purchase;
import com.talvavan.pay.bean.GmProductDetails;

/**
 * Outcome of a Play purchase: success only after the pay server verified it, with the order id,
 * the purchase and the product; otherwise a failure text, or the user's cancel.
 */
public interface GooglePurchaseListener {
    void onVerifySuccess(String orderId, Purchase purchase, GmProductDetails details);

    void onFailure(String message);

    void onCancel();
}
