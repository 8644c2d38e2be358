/*
 * Holds a product-details request builder and its listener until the billing client connects for
 * GMPayHelper.querySkuDetailInfo. On success it builds the request, runs it on the helper's
 * current client and routes the result through the helper, so the listener is called on the main
 * thread. A connection failure calls nothing.
 */
package oms.mmc.pay.gmpay;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import app.pay.gm.ConnectCallback;

class SkuDetailsConnectCallback implements ConnectCallback {

    final GMPayHelper gmPayHelper;
    final QueryProductDetailsParams.Builder params;
    final ProductDetailsResponseListener listener;

    public SkuDetailsConnectCallback(GMPayHelper gmPayHelper, QueryProductDetailsParams.Builder params, ProductDetailsResponseListener listener) {
        this.gmPayHelper = gmPayHelper;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onConnectSuccess() {
        GMPayHelper.getBillingClient(gmPayHelper).queryProductDetailsAsync(params.build(), (billingResult, list) ->
                GMPayHelper.handleSkuInfoQueryFor(gmPayHelper,listener,billingResult,list));
    }

    @Override
    public void onConnectFail() {

    }
}
