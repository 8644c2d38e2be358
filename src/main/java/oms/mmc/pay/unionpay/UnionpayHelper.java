/*
 * Prepares and starts UnionPay payments. getUnionOrderContent builds the order request JSON, and
 * unipay takes the signed server reply, checks it, extracts the transaction fields and hands them
 * to a Unionpay instance.
 */
package oms.mmc.pay.unionpay;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import oms.mmc.pay.MMCKeyUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.PayBase64;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.util.MMCPayUtil;
import oms.mmc.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionpayHelper {
	
	/**
	 * Payment-channel flag passed into the order request.
	 */
	private final static String UNIOPAY_FLAG = "7";
	public static final String TAG = UnionpayHelper.class.getSimpleName();
	
	public static String getUnionOrderContent(Activity activity,String benefitActId,String mtj, String personId, MMCPayController.ServiceContent serviceContent, String upId,String accessToken,
			int mTimeForMin){
		String dtAccount = MMCPayUtil.getUniqueId(activity);
		String dtPlatform = MMCPayUtil.getChannel(activity);
		// Device id and channel come from the activity; the fixed arguments include the leading
		// "1" and the region "CN".
		JSONObject object = OrderAsync.getOrderContentJsonObject("1", mtj, personId, serviceContent.getContentString(), dtPlatform, UNIOPAY_FLAG, benefitActId, dtAccount, "CN", upId,accessToken,mTimeForMin);
		return object.toString();
	}
	
	public static void unipay(Activity activity,Unionpay unionpay,String decode,int payType,List<MMCPayController.OnOrderCallBack> callBacks) throws IOException, JSONException{
		JSONObject object = new JSONObject(decode);
		String content = object.getString("content");
		String sign = object.getString("sign");
		// The reply must be JSON with content and sign, and getString throws JSONException if
		// either is missing. A failed signature check only logs and returns, so no callback fires.
		if(!MMCKeyUtil.verify(content, sign)){
			LogUtil.log(TAG, "[UnionPay] verify error!" + decode);
			return;
		}
		// The content is Base64-encoded UTF-8 JSON carrying tn, mode and orderId.
		String temp = new String(PayBase64.decode(content), "UTF-8");
		JSONObject jsonObject = new JSONObject(temp);
		String tn = jsonObject.optString("tn");
		String mode = jsonObject.optString("mode");
		String billId = jsonObject.optString("orderId");
		if(TextUtils.isEmpty(billId))return;
		// Callbacks get the bill id before the payment screen opens, and the same id is what
		// Unionpay later reports in its result callbacks.
		PayHelper.orderCallBackHelper(callBacks, billId, payType);
		unionpay.buyAndPay(activity, tn, mode, billId);
	}

}
