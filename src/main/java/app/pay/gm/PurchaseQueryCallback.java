/*
 * Receives the purchases the store returned for a query.
 */
package app.pay.gm;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** The purchases the store holds for the user (subscriptions). */
public interface PurchaseQueryCallback {
    void onResult(List<Purchase> purchases);
}
