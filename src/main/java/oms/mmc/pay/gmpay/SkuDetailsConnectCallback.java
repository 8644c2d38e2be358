package oms.mmc.pay.gmpay;

import com.android.billingclient.api.m_2;
import com.android.billingclient.api.p_2;

import gmpay.GmInitCallback;

/**
 * Holds a product-details query made before any client existed. The builder is built only when the
 * connection succeeds.
 */
class SkuDetailsConnectCallback implements GmInitCallback {

    final GMPayHelper gmPayHelper;
    final p_2.a_2 params;
    final m_2 listener;

    public SkuDetailsConnectCallback(GMPayHelper gmPayHelper, p_2.a_2 params, m_2 listener) {
        this.gmPayHelper = gmPayHelper;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onConnectSuccess() {
        GMPayHelper.getBillingClient(gmPayHelper).e(params.a(), (billingResult, list) ->
                GMPayHelper.handleSkuInfoQueryFor(gmPayHelper,listener,billingResult,list));
    }

    @Override
    public void onConnectFail() {

    }
}
