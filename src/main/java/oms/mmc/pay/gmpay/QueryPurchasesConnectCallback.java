/*
 * Holds a prepared subscription-purchase query and its callback until the billing client connects
 * for GMPayHelper.queryPurchases. On success it runs the query on the helper's current client and
 * passes the list to the helper, which delivers it on the main thread. A failed connection reports
 * nothing to the callback.
 */
package oms.mmc.pay.gmpay;

import com.android.billingclient.api.QueryPurchasesParams;

import app.pay.gm.ConnectCallback;
import app.pay.gm.PurchaseQueryCallback;

class QueryPurchasesConnectCallback implements ConnectCallback {

    final GMPayHelper gmPayHelper;
    final QueryPurchasesParams queryPurchasesParams;
    final PurchaseQueryCallback callback;

    public QueryPurchasesConnectCallback(GMPayHelper gmPayHelper, QueryPurchasesParams queryPurchasesParams, PurchaseQueryCallback callback) {
        this.gmPayHelper = gmPayHelper;
        this.queryPurchasesParams = queryPurchasesParams;
        this.callback = callback;
    }

    @Override
    public void onConnectSuccess() {
        GMPayHelper.getBillingClient(gmPayHelper).queryPurchasesAsync(queryPurchasesParams, (billingResult, list) ->
                GMPayHelper.handlePurchaseQueryFor(gmPayHelper,callback,list));
    }

    @Override
    public void onConnectFail() {

    }

}
