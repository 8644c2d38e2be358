/*
 * Resolves WeChat pay settings. App id and partner id come from the static APP_ID and PARTNER_ID
 * when the setters have given them a non-empty value. Otherwise they come from MediaUtils config
 * keys WX_PAY_ID and WX_PARTNER_ID. The API key always comes from config key WX_API_KEY. The
 * static fields are shared process-wide, so a setter call affects every WXPay created or paying
 * afterwards.
 */
package oms.mmc.pay.wxpay;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.util.MediaUtils;

/**
 * 微信工具類
 */
public class WxUtil {

    public static String APP_ID;

    public static String PARTNER_ID;

    public static String getAppId() {
        return APP_ID;
    }

    public static String getPartnerId() {
        return PARTNER_ID;
    }

    public static String getWXApiKey(Context $context) {
        return MediaUtils.getConfig($context, "WX_API_KEY");
    }

    public static String getWXAppId(Context $context) {
        if (TextUtils.isEmpty(getAppId())) {
            return MediaUtils.getConfig($context, "WX_PAY_ID");
        } else {
            return getAppId();
        }
    }

    public static String getWXPartnerId(Context $context) {
        if (TextUtils.isEmpty(getPartnerId())) {
            return MediaUtils.getConfig($context, "WX_PARTNER_ID");
        } else {
            return getPartnerId();
        }
    }

    public static void setAppId(String appId) {
        APP_ID = appId;
    }

    public static void setPartnerId(String partnerId) {
        PARTNER_ID = partnerId;
    }
}
