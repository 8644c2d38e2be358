/*
 * Handles the order-server side of a WeChat payment. getWXOrderContent builds the order request
 * JSON. wxpay takes the server's reply, checks its signature with MMCKeyUtil, decodes the Base64
 * content, notifies the order callbacks, and passes the prepay data on to WXPay.buyAndPay.
 * getWxApi creates an IWXAPI and, by default, registers the app id with WeChat. The V3 choice has
 * to be the same in both steps, since it selects the order flag here and the signing path in
 * buyAndPay.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.MMCKeyUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.PayBase64;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.util.MMCPayUtil;
import oms.mmc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayHelper {

    /** Log Cat 标志 */
    public static final String TAG = WXPayHelper.class.getSimpleName();

    /** 微信支付订单标志 */
    private static final String WXPAY_FLAG = "6";

    /** 微信支付 V3 订单标志 */
    private static final String WXPAY_NEW_FLAG = "8";

    /**
     * 根据配置生成微信支付需要使用的订单信息（Json）
     * 
     * @param context 当前上下文
     * @param appId APP 唯一标志
     * @param productName 商品名称
     * @param serviceId 服务编号
     * @param params 服务内容
     * @param wxPaySubject 微信商品名称
     * @param wxPayContent 微信商品内容
     * @param isWXPayV3 是否是微信支付3.0
     * @param wxPayAppId 微信 APP ID
     * @param wxPayPartenerId 微信商户号
     * @param payType 支付类型
     */
    public static String getWXOrderContent(Activity context, final String appId, final String productName,
            String serviceId, final MMCPayController.ServiceContent params, final String wxPaySubject,
            final String wxPayContent, boolean isWXPayV3, String wxPayAppId, String wxPayPartenerId, final int payType) {
        // The channel includes any suffix set by MMCPayUtil.setChannelName. The flag argument is
        // WXPAY_NEW_FLAG for V3 orders and WXPAY_FLAG otherwise.
        String content = params.getContentString();
        String channel = MMCPayUtil.getChannel(context);
        String uniqueId = MMCPayUtil.getUniqueId(context);
        JSONObject json = OrderAsync.getOrderContentJsonObject("1", productName, serviceId, content, channel, isWXPayV3
                ? WXPAY_NEW_FLAG
                : WXPAY_FLAG, appId, uniqueId, "CN", wxPayAppId, wxPayPartenerId, payType);
        try {
            // The WeChat product name and content are added on top of the shared order fields. A
            // JSONException is only logged, and the JSON is returned without the remaining fields.
            json.put("wx_productname", wxPaySubject);
            json.put("wx_productcontent", wxPayContent);
        } catch (JSONException e) {
            LogUtil.e(TAG, "[WXPay] getWXOrderContent方法执行出错", e);
        }

        return json.toString();
    }

    /**
     * @param context 上下文
     * @param appId APP 唯一标志
     * @return {@link IWXAPI}
     */
    public static IWXAPI getWxApi(Context context, String appId) {
        // Debug off and registration on.
        return getWxApi(context, appId, false, true);
    }

    /**
     * 校验订单并发起支付
     * @param activity 当前的 Activity
     * @param wxPay {@link WXPay}
     * @param product_id 服务端返回的订单 Json
     * @param service_id 传给订单回调的编号
     * @throws JSONException
     * @throws IOException
     */
    public static void wxpay(final Activity activity, final WXPay wxPay, final String product_id, final int service_id,
            boolean isV3, final List<MMCPayController.OnOrderCallBack> orderCallBackList) throws IOException,
            JSONException {
        // product_id holds the server's reply JSON with content and sign fields. A missing field
        // throws a JSONException to the caller.
        JSONObject json = new JSONObject(product_id);
        String content = json.getString("content");
        /* 验证是否正确 */
        if (!MMCKeyUtil.verify(content, json.getString("sign"))) {
            LogUtil.i(TAG, "[WXPay] verify error!" + product_id);
            return;
        }
        // The decoded content must be UTF-8 JSON with orderid and wxcontent. wxcontent is the
        // prepay JSON that buyAndPay parses.
        String baseInfo = new String(PayBase64.decode(content), "UTF-8");
        JSONObject jsonObject = new JSONObject(baseInfo);
        String orderid = jsonObject.getString("orderid");
        String wxcontent = jsonObject.getString("wxcontent");
        // An empty order id also stops without any callback.
        if (TextUtils.isEmpty(orderid)) {
            return;
        }
        Toast.makeText(activity, R.string.com_velviria_pay_order_get_successed, Toast.LENGTH_SHORT).show();
        // The order callbacks learn the order id before payment starts, so they see it even when
        // the payment later fails.
        PayHelper.orderCallBackHelper(orderCallBackList, orderid, service_id);
        wxPay.buyAndPay(activity, orderid, wxcontent, isV3);
    }

    /**
     * @param context 上下文
     * @param appId APP ID
     * @param isDebug 是否是调试模式
     * @param registerToWX 是否向微信注册
     * @return {@link IWXAPI}
     */
    public static IWXAPI getWxApi(Context context, String appId, boolean isDebug, boolean registerToWX) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, isDebug);
        if (registerToWX) {
            // registerApp uses the same app id the API object was created with.
            wxApi.registerApp(appId);
        }
        return wxApi;
    }

}
