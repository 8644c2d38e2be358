/*
 * Reacts to the outcome of starting a GMPayHelper's billing connection and drives that helper's
 * next step. A query-mode listener only reports success to the pending ConnectCallback and clears
 * it, so the queued product or purchase query runs once. A payment-mode listener first retries
 * consuming any purchase token still saved from an earlier consume that did not succeed. It then
 * looks up the helper's sku as an in-app or subscription product and hands the first result to the
 * helper's buy step. Disconnects and failed setup go to whichever of the pay and init callbacks is
 * set.
 */
package oms.mmc.pay.gmpay;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.talvavan.pay.R;

import app.pay.gm.ProductCache;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.AppUtilInitializer;

class BillingConnectionListener implements BillingClientStateListener {

    final GMPayHelper gmPayHelper;
    /**
     * True when the connection was started only to run a query queued in the helper's init
     * callback, and false when it was started by GMPayHelper.pay.
     */
    final boolean isQuery;

    public BillingConnectionListener(GMPayHelper gmPayHelper, boolean isQuery) {
        this.gmPayHelper = gmPayHelper;
        this.isQuery = isQuery;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The two callbacks are checked separately because either one may be null: the pay
        // callback is set by a payment and the init callback by a query.
        if (GMPayHelper.getGmPayCallback(gmPayHelper) != null) {
            GMPayHelper.getGmPayCallback(gmPayHelper).onPayFailture("",GMPayHelper.getActivity(gmPayHelper).getString(R.string.pay_gm_pay_connet_fail));
        }
        if (GMPayHelper.getGmInitCallback(gmPayHelper) != null) {
            GMPayHelper.getGmInitCallback(gmPayHelper).onConnectFail();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        billingResult.getResponseCode();
        billingResult.getDebugMessage();
        // 0: OK
        if (billingResult.getResponseCode() == 0) {
            if (isQuery) {
                if (GMPayHelper.getGmInitCallback(gmPayHelper) != null) {
                    GMPayHelper.getGmInitCallback(gmPayHelper).onConnectSuccess();
                }
                // Cleared so that a later connection's failure or disconnect on the same helper
                // does not reach this query's callback again.
                GMPayHelper.setGmInitCallback(gmPayHelper, null);
                return;
            }

            // A non-empty saved token means an earlier consume never reported success, so it is
            // retried here before the new purchase starts.
            String purchaseToken = (String) AppUtilInitializer.get(GMPayHelper.getActivity(gmPayHelper),"PURCHASETOKEN_KEY","");
            if (!TextUtils.isEmpty(purchaseToken)) {
                GMPayHelper.consumeAsyncFor(gmPayHelper, purchaseToken);
            }

            List<String> goodsIds = new ArrayList<>();
            goodsIds.add(GMPayHelper.getSku(gmPayHelper));
            // The product type follows the helper's subscription flag, so pay() looks up "inapp"
            // products and subPay() looks up "subs" products.
            String queryBillingType = GMPayHelper.isGoogleSubscription(gmPayHelper) ? "subs" : "inapp";
            // pay() has just built the client, so this runs queryProductDetailsAsync at once and
            // the lambda is called on the main thread.
            gmPayHelper.querySkuDetailInfo(GMPayHelper.getActivity(gmPayHelper),goodsIds, queryBillingType,(billingResult1, productDetails) -> {
                // The first product is cached and bought. An empty list is reported as a failure
                // with billingResult1.getDebugMessage() appended.
                if (productDetails.size() > 0) {
                    ProductDetails productDetail = productDetails.get(0);
                    ProductCache.getInstance().put(productDetail);
                    GMPayHelper.buyFor(gmPayHelper, GMPayHelper.getActivity(gmPayHelper),productDetail);
                }else {
                    if (GMPayHelper.getGmPayCallback(gmPayHelper) != null) {
                        GMPayHelper.getGmPayCallback(gmPayHelper).onPayFailture("", GMPayHelper.getActivity(gmPayHelper).getString(R.string.pay_gm_check_detail_fail) + billingResult1.getDebugMessage());
                    }
                }
            });
        }else{
            // Any non-zero setup code fails both the pending query and the pending payment.
            if (GMPayHelper.getGmInitCallback(gmPayHelper) != null) {
                GMPayHelper.getGmInitCallback(gmPayHelper).onConnectFail();
            }
            if (GMPayHelper.getGmPayCallback(gmPayHelper) != null) {
                GMPayHelper.getGmPayCallback(gmPayHelper).onPayFailture("", GMPayHelper.getActivity(gmPayHelper).getString(R.string.pay_gm_pay_connet_fail));
            }
        }
    }

}
