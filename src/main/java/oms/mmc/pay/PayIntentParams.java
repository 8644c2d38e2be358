/*
 * Holds the parameters for one payment request and carries them to the payment Activity inside an
 * Intent. A caller fills the public fields, or uses the ten-argument constructor, then calls
 * startPay. startPay puts the object into a Bundle under COM_MMC_PAY_INTENT_PARAMS and starts the
 * target Activity for a result. The receiver rebuilds the object through CREATOR and the Parcel
 * constructor, so writeToParcel and that constructor must handle the same fields in the same order
 * with matching types. isUrlOnline tells whether a request carries an online order that can be
 * used.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import oms.mmc.util.LogUtil;

/**
 * 启动支付Activity 的Intent 参数
 *
 */
public class PayIntentParams implements Parcelable {

    /**
     * Result status codes in the range 1001 to 1004 that describe how a payment ended.
     */
    public static final int PAY_STATUS_SUCCESS = 1001;
    public static final int PAY_STATUS_FAIL = 1002;
    public static final int PAY_STATUS_CANCEL = 1003;
    public static final int PAY_STATUS_NONE = 1003;
    public static final int PAY_STATUS_NO_FINISH = 1004;

    /**
     * Bundle key under which startPay stores this object; the receiving Activity must read the
     * extra with this same key.
     */
    public static final String COM_MMC_PAY_INTENT_PARAMS = "com_velviria_pay_intent_params";
    public String username;
    public String userid;
    public String channel;
    public String productid;
    public String serverid;
    public MMCPayController.ServiceContent serviceContent;
    /**
     * These defaults only hold for objects built by the no-argument or ten-argument constructors;
     * the Parcel constructor overwrites every field with what was written, so a null
     * productOriginPrice on the sending side arrives as null, not "".
     */
    public float productPrice = 0.00f;
    public String productOriginPrice = ""; // 原始的价格
    public String couponTitle = "";//红包标题
    public String productName; // 商品名称
    public String productContent; // 商品详情
    public boolean isWxPayV3 = false; // 是否V3微信支付
    public String prizeid;
    public String prizeRuldid;
    public boolean enablePrize = false;
    public String orderId;
    public String onLineParamsKey;//参数的key
    public String mmAppCode;
    public boolean isGoogleSub;//是否时google的订阅

    public boolean enableAliPay = true;
    public boolean enabWxPay = true;
    public boolean enabUnionPay = true;
    public boolean useCustomerProName = false;
    public boolean hiddenPrice = false;
    public boolean useAndroidM = false;

    public String onLineOrderId;//订单id
    public String onLineServerId;// 区服id
    public boolean enabGmPay = false;//google 支付服务

    /**
     * The SKU arrays stay null unless set; writeStringArray and createStringArray carry a null
     * array through as null, so readers must check for null.
     */
    public String[] consumableSkus = null; //消耗品sku
    public String[] nonConsumableSkus = null; //非消耗品sku
    public String[] subscribedSkus = null; //订阅sku
    /**
     * Defaults to 1, one of the two platform values that isUrlOnline accepts.
     */
    public int orderPlatformid = 1;//订单的平台

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * a field added or moved in only one of the two methods shifts every later read. Booleans come
     * back from a byte, where any non-zero value means true.
     */
    public PayIntentParams(Parcel in) {
        username = in.readString();
        userid = in.readString();
        channel = in.readString();
        productid = in.readString();
        serverid = in.readString();
        // The ServiceContent class loader is passed so the nested Parcelable's class can be found
        // while unmarshalling.
        serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        productPrice = in.readFloat();
        productOriginPrice = in.readString();
        couponTitle = in.readString();
        productName = in.readString();
        productContent = in.readString();
        isWxPayV3 = in.readByte() != 0;
        prizeid = in.readString();
        prizeRuldid = in.readString();
        enablePrize = in.readByte() != 0;
        orderId = in.readString();
        onLineParamsKey = in.readString();
        enableAliPay = in.readByte() != 0;
        enabWxPay = in.readByte() != 0;
        enabUnionPay = in.readByte() != 0;
        useCustomerProName = in.readByte() != 0;
        hiddenPrice = in.readByte() != 0;
        useAndroidM = in.readByte() != 0;
        onLineOrderId = in.readString();
        onLineServerId = in.readString();
        enabGmPay = in.readByte() != 0;
        consumableSkus = in.createStringArray();
        nonConsumableSkus = in.createStringArray();
        subscribedSkus = in.createStringArray();
        orderPlatformid = in.readInt();
        mmAppCode = in.readString();
        isGoogleSub = in.readByte() != 0;
    }

    /**
     * 订单平台为1或2且有在线订单id
     *
     * @param mIntentParams mIntentParams
     * @return 是否满足
     */
    public static boolean isUrlOnline(PayIntentParams mIntentParams) {
        // Returns true only when orderPlatformid is 1 or 2 and onLineOrderId is neither null nor
        // empty. For example, platform 2 with "" gives false, and platform 3 gives false with any
        // id. A null argument throws NullPointerException at this field read.
        int orderPlatformid = mIntentParams.orderPlatformid;
        return (orderPlatformid == 1 ||
                orderPlatformid == 2)&& !TextUtils.isEmpty(mIntentParams.onLineOrderId);
    }


    /**
     * Leaves every field at its declared default, for callers that set the public fields directly.
     */
    public PayIntentParams() {

    }

    /**
     * 启动支付Activity
     *
     * @param activity      启动
     * @param payIntentParams 参数
     */
    public static void startPay(Activity activity, PayIntentParams payIntentParams) {
        // Uses MMCPayActivity as the Activity to start.
        startPay(activity, payIntentParams, MMCPayActivity.class);
    }

    /**
     * 启动支付Activity
     *
     * @param activity      启动
     * @param payIntentParams 参数
     */
    public static void startPay(Activity activity, PayIntentParams payIntentParams, Class<?> startClass) {
        // Rejects a null argument before any Bundle or Intent is built, so nothing is started.
        if (payIntentParams == null) {
            throw new IllegalArgumentException("payIntentParams \u4e0d\u80fd\u4e3anull");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(COM_MMC_PAY_INTENT_PARAMS, payIntentParams);
        Intent intent = new Intent(activity, startClass);
        intent.putExtras(bundle);
        try {
            // The starting activity gets request code 250 back in onActivityResult and can use it
            // to recognise the payment result. If starting fails, for example because startClass
            // is not declared as an Activity, the exception is only logged and not rethrown, so
            // the caller gets no result callback.
            activity.startActivityForResult(intent, 250);
        } catch (Exception e) {
            LogUtil.logError("PayIntentParams", "开启支付Activity失败",e);
        }
    }


    /**
     * Sets only these ten fields; channel, orderId, onLineOrderId, the SKU arrays and the rest
     * keep their defaults and must be set afterwards if needed.
     */
    public PayIntentParams(String username, String userid,
                           String productid, String serverid, MMCPayController.ServiceContent serviceContent,
                           float productPrice, String productName, String productContent,
                           boolean isWxPayV3, String prizeid) {
        this.username = username;
        this.userid = userid;
        this.productid = productid;
        this.serverid = serverid;
        this.serviceContent = serviceContent;
        this.productPrice = productPrice;
        this.productName = productName;
        this.productContent = productContent;
        this.isWxPayV3 = isWxPayV3;
        this.prizeid = prizeid;
    }

    /**
     * Android uses CREATOR to unmarshal instances; each one is rebuilt by the Parcel constructor.
     */
    public static final Creator<PayIntentParams> CREATOR = new Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel in) {
            return new PayIntentParams(in);
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Arrays are formatted with Arrays.toString so their contents appear rather than their
        // identity.
        return "PayIntentParams{" +
                "username='" + username + '\'' +
                ", userid='" + userid + '\'' +
                ", channel='" + channel + '\'' +
                ", productid='" + productid + '\'' +
                ", serverid='" + serverid + '\'' +
                ", serviceContent=" + serviceContent +
                ", productPrice=" + productPrice +
                ", productOriginPrice='" + productOriginPrice + '\'' +
                ", couponTitle='" + couponTitle + '\'' +
                ", productName='" + productName + '\'' +
                ", productContent='" + productContent + '\'' +
                ", isWxPayV3=" + isWxPayV3 +
                ", prizeid='" + prizeid + '\'' +
                ", prizeRuldid='" + prizeRuldid + '\'' +
                ", enablePrize=" + enablePrize +
                ", orderId='" + orderId + '\'' +
                ", onLineParamsKey='" + onLineParamsKey + '\'' +
                ", enableAliPay=" + enableAliPay +
                ", enabWxPay=" + enabWxPay +
                ", enabUnionPay=" + enabUnionPay +
                ", useCustomerProName=" + useCustomerProName +
                ", hiddenPrice=" + hiddenPrice +
                ", useAndroidM=" + useAndroidM +
                ", onLineOrderId='" + onLineOrderId + '\'' +
                ", onLineServerId='" + onLineServerId + '\'' +
                ", enabGmPay=" + enabGmPay +
                ", consumableSkus=" + Arrays.toString(consumableSkus) +
                ", nonConsumableSkus=" + Arrays.toString(nonConsumableSkus) +
                ", subscribedSkus=" + Arrays.toString(subscribedSkus) +
                ", orderPlatformid=" + orderPlatformid +
                ", mmAppCode='" + mmAppCode + '\'' +
                ", isGoogleSub='" + isGoogleSub + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(channel);
        dest.writeString(productid);
        dest.writeString(serverid);
        // writeParcelable records the class name along with the data, which readParcelable on the
        // other side relies on.
        dest.writeParcelable(serviceContent, flags);
        dest.writeFloat(productPrice);
        dest.writeString(productOriginPrice);
        dest.writeString(couponTitle);
        dest.writeString(productName);
        dest.writeString(productContent);
        dest.writeByte((byte) (isWxPayV3 ? 1 : 0));
        dest.writeString(prizeid);
        dest.writeString(prizeRuldid);
        dest.writeByte((byte) (enablePrize ? 1 : 0));
        dest.writeString(orderId);
        dest.writeString(onLineParamsKey);
        dest.writeByte((byte) (enableAliPay ? 1 : 0));
        dest.writeByte((byte) (enabWxPay ? 1 : 0));
        dest.writeByte((byte) (enabUnionPay ? 1 : 0));
        dest.writeByte((byte) (useCustomerProName ? 1 : 0));
        dest.writeByte((byte) (hiddenPrice ? 1 : 0));
        dest.writeByte((byte) (useAndroidM ? 1 : 0));
        dest.writeString(onLineOrderId);
        dest.writeString(onLineServerId);
        dest.writeByte((byte) (enabGmPay ? 1 : 0));
        dest.writeStringArray(consumableSkus);
        dest.writeStringArray(nonConsumableSkus);
        dest.writeStringArray(subscribedSkus);
        dest.writeInt(orderPlatformid);
        dest.writeString(mmAppCode);
        dest.writeByte((byte) (isGoogleSub ? 1 : 0));
    }
}
