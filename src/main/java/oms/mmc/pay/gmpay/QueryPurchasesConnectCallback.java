package oms.mmc.pay.gmpay;

import com.android.billingclient.api.q_2;

import gmpay.GmInitCallback;
import gmpay.PurchaseQueryCallback;

/**
 * Holds a subscription purchase query made before any client existed, and sends it once setup
 * succeeds. Results reach the callback on the main thread.
 */
class QueryPurchasesConnectCallback implements GmInitCallback {

    final GMPayHelper gmPayHelper;
    final q_2 queryPurchasesParams;
    final PurchaseQueryCallback callback;

    public QueryPurchasesConnectCallback(GMPayHelper gmPayHelper, q_2 queryPurchasesParams, PurchaseQueryCallback callback) {
        this.gmPayHelper = gmPayHelper;
        this.queryPurchasesParams = queryPurchasesParams;
        this.callback = callback;
    }

    @Override
    public void onConnectSuccess() {
        GMPayHelper.getBillingClient(gmPayHelper).f(queryPurchasesParams, (billingResult, list) ->
                GMPayHelper.handlePurchaseQueryFor(gmPayHelper,callback,list));
    }

    @Override
    public void onConnectFail() {

    }

}
