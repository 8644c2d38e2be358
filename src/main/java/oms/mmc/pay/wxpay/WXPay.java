/*
 * Runs one WeChat payment on the client side. The constructor creates and registers an IWXAPI and
 * installs an InterWXPayEntryaCallBack in the WXPayCallBackInstance singleton. Results from WeChat
 * then reach this object's onPay methods and, from there, the OnPayLinstener. buyAndPay checks the
 * client's API level, turns the server's prepay JSON into a signed PayReq, sends it, and sets
 * "isNeedRecover" in default shared preferences. A success callback clears that flag, and
 * onDestroy calls setupWXPayFinish on the same singleton.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import oms.mmc.R;
import oms.mmc.pay.OnPayLinstener;
import oms.mmc.util.LogUtil;

import org.json.JSONObject;

public class WXPay {

    /** APP 标志 */
    public static final String APP_KEY = "appkey";
    /** 服务编号 */
    public static final String SERVICE_ID = "service_id";
    /** 商品编号 */
    public static final String PRODUCT_ID = "product_id";
    /** 订单编号 */
    public static final String ORDER_ID = "ordersn";

    // Logcat TAG 标志
    private static final String TAG = "WXPay";

    /** 微信支付需要的 */
    private IWXAPI mWxApi;

    /** Activity */
    private Activity mActivity;

    /** 订单确认进度框 */
    private ProgressDialog mProgressDialog;

    /** 支付结果回调 */
    private OnPayLinstener mOnPayLinstener;

    private boolean isChecked;

    private boolean isWxPayV3; // 是否是微信支付3.0

    /**
     * When non-null, this overrides WxUtil's app id in buyAndPay. Only the four-argument
     * constructor sets it, and the same holds for mPartnerId.
     */
    private String mAppId;

    private String mPartnerId;

    public WXPay(Activity activity, OnPayLinstener listener) {
        this.mActivity = activity;
        this.mOnPayLinstener = listener;
        // The app id comes from WxUtil: the static APP_ID when set, otherwise the WX_PAY_ID config
        // value.
        this.mWxApi = WXPayHelper.getWxApi(activity, WxUtil.getWXAppId(activity));
        this.initCallback(activity);
    }

    public WXPay(Activity activity, String appId, String partnerId, OnPayLinstener listener) {
        this.mActivity = activity;
        this.mOnPayLinstener = listener;
        this.mAppId = appId;
        this.mPartnerId = partnerId;
        this.mWxApi = WXPayHelper.getWxApi(activity, appId);
        this.initCallback(activity);
    }

    /**
     * 关闭进度
     */
    private void closeProgress() {
        try {
            // Clearing the field after dismissing makes a repeated call do nothing. Exceptions
            // thrown while dismissing are swallowed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins the entries in iteration order as key=value& pairs, appends "key=" plus the WX_API_KEY
     * config value, and uppercases the MD5 helper's digest string. With the map buyAndPay builds,
     * the signed text reads appid=A&noncestr=N&package=P&partnerid=M&prepayid=X&timestamp=T&key=K.
     * Changing the insertion order changes the signature.
     */
    private String genAppSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(key);
            sb.append('=');
            sb.append(params.get(key));
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WxUtil.getWXApiKey(mActivity));

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * 初始化回调内容
     */
    private void initCallback(Activity activity) {
        // The inner callback wraps this instance, so results delivered through the shared
        // singleton are forwarded to this WXPay.
        WXPayCallBackInstance.get().setupWXPayCallBack(activity, new InterWXPayEntryaCallBack(this));
    }

    /**
     * 展示等待操作
     */
    private void showProgress() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mActivity.getString(R.string.com_velviria_pay_order_check));
        // The dialog cannot be dismissed by the user; only closeProgress removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public boolean isSupportAPI() {
        int supportApi = mWxApi.getWXAppSupportAPI();
        // The installed client's supported API level is compared against this fixed threshold. If
        // it is below, buyAndPay refuses the payment.
        return supportApi >= 0x22000001;
    }

    public void onDestroy() {
        WXPayCallBackInstance.get().setupWXPayFinish();
    }

    public void onInitFinished() {
        if (mOnPayLinstener != null) {
            mOnPayLinstener.onInitFinished();
        }
    }

    public void onPayCancel(String serviceId) {
        if (mOnPayLinstener != null) {
            mOnPayLinstener.onPayCancel(serviceId);
        }
    }

    public void onPayFailture(String errorString, String orderId) {
        if (mOnPayLinstener != null) {
            mOnPayLinstener.onPayFailture(errorString, orderId);
        }
    }

    public void onPaySuccessed(String serviceId) {
        if (mOnPayLinstener != null) {
            mOnPayLinstener.onPaySuccessed(serviceId);
        }
    }

    /**
     * contentJson must hold retcode, prepayid, noncestr, timestamp and package, plus sign for
     * non-V3 orders. A nonzero retcode, a missing field or malformed JSON each report
     * onPayFailture(null, null) without sending anything.
     */
    public void buyAndPay(Activity activity, String content, String contentJson, boolean isV3) {
        isWxPayV3 = isV3;
        // The check happens before any parsing. The user gets a toast and the listener gets a
        // failure with null arguments.
        if (!isSupportAPI()) {
            Toast.makeText(activity, R.string.com_velviria_pay_order_wx_support_not, Toast.LENGTH_SHORT).show();
            onPayFailture(null, null);
            return;
        }

        try {
            JSONObject json = new JSONObject(contentJson);
            if (json.getInt("retcode") == 0) {
                PayReq req = new PayReq();
                // Ids passed to the four-argument constructor win. Otherwise WxUtil's static
                // values or config values are used.
                req.appId = mAppId != null ? mAppId : WxUtil.getWXAppId(activity);
                req.partnerId = mPartnerId != null ? mPartnerId : WxUtil.getWXPartnerId(activity);
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                // V3 signs on the device with the API key. The keys are inserted in ascending
                // alphabetical order because genAppSign joins them in insertion order.
                if (isV3) {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("appid", req.appId);
                    params.put("noncestr", req.nonceStr);
                    params.put("package", req.packageValue);
                    params.put("partnerid", req.partnerId);
                    params.put("prepayid", req.prepayId);
                    params.put("timestamp", req.timeStamp);
                    req.sign = genAppSign(params);
                } else {
                    req.sign = json.getString("sign");
                }
                // sendReq only hands the request to WeChat. The outcome arrives later through
                // InterWXPayEntryaCallBack.
                mWxApi.sendReq(req);

                // The flag stays true until a success callback clears it, so a cancelled or failed
                // payment leaves it set.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isNeedRecover", true).apply();

            } else {
                LogUtil.i(TAG, "[WXPay] 返回错误" + json.getString("retmsg"));
                onPayFailture(null, null);
            }
        } catch (Exception e) {
            onPayFailture(null, null);
            LogUtil.e(TAG, "[WXPay] json convert error", e);
        }

    }

    /**
     * 用来实现微信发来的支付处理。
     */
    public class InterWXPayEntryaCallBack implements OnWXPayEntryaCallBack {
        private WXPay mWXPay;

        public InterWXPayEntryaCallBack(WXPay $wxPay) {
            mWXPay = $wxPay;
        }

        @Override
        public void onInitFinished() {

        }

        @Override
        public void onPayCancel(String serviceId) {
            mWXPay.onPayCancel(serviceId);
        }

        @Override
        public void onPayFailture(String errorString, String orderId) {
            mWXPay.onPayFailture(errorString, orderId);
        }

        @Override
        public void onPaySuccessed(String serviceId) {
            mWXPay.onPaySuccessed(serviceId);

            // Uses the outer WXPay's activity as context to clear the flag that buyAndPay set.
            PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("isNeedRecover", false)
                    .apply();
        }
    }

}
