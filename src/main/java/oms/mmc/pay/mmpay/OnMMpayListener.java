/*
 * Combines the MM SDK's lifecycle callbacks (init, download, apply, billing, query, unsubscribe)
 * with the shared payment outcome callbacks it inherits.
 */
package oms.mmc.pay.mmpay;

import java.util.HashMap;

import oms.mmc.pay.OnPayLinstener;

/**
 * MM 支付 SDK 的回调，外加支付结果
 */
public interface OnMMpayListener extends OnPayLinstener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap<String, Object> result);

    void onInitFinish(String msg);

    void onQueryFinish(String code, HashMap<String, Object> result);

    void onUnsubscribeFinish(String code);
}
