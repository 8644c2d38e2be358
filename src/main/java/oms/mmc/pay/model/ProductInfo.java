/*
 * Fetches a product's name, content and prices from a server. The entry points all reduce to a
 * `PayIntentParams`. `RequestInfo` turns that into one of two JSON request shapes: one by server
 * id, or one by an existing online order. The JSON is sent through `OrderAsync`'s request and
 * `HttpManager`, and a successful reply's content is parsed into `ResponseInfo` and handed to
 * `InfoInterface`. `getServiceContent` builds a separate JSON description of the product and wraps
 * it in a `ServiceContent`.
 */
package oms.mmc.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.base.http.HttpRequest;

import java.util.Locale;

import oms.mmc.pay.MMCKeyUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.PayIntentParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import httpclient.HttpCallback;
import httpclient.HttpManager;

import app.error.ApiError;

public class ProductInfo {
	/**
	 * Called from `onFinish`. Any failure, whether network, server flag or parse, arrives as the
	 * same fixed message in `onError`.
	 */
	public interface InfoInterface {
		/**
		 * 获取商品信息成功
		 * 
		 * @param info
		 */
		void onSuccess(ResponseInfo info);

		/**
		 * 获取商品信息失败
		 * 
		 * @param msg
		 */
		void onError(String msg);
	}

	public static void getProductInfo(Context context, String productId, String serverId, String prizeId, final InfoInterface infoInterface) {
		// Uses the default goods-info URL from `MMCKeyUtil`.
		getProductInfo(context, MMCKeyUtil.getGoodInfoUrl(), productId, serverId, prizeId, infoInterface);
	}

	public static MMCPayController.ServiceContent getServiceContent(PayIntentParams params) {
		JSONObject object = new JSONObject();
		try {
			object.put("serverid", params.serverid);
			object.put("productid", params.productid);
			object.put("productName", params.productName);
			object.put("productContent", params.productContent);
			// The online order fields are written only when an online order id exists. A
			// `JSONException` leaves the object partly filled, and it is still wrapped.
			if (!TextUtils.isEmpty(params.onLineOrderId)) {
				object.put("onLineOrderId", params.onLineOrderId);
				object.put("onLineServerId", params.onLineServerId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MMCPayController.ServiceContent serviceContent = new MMCPayController.ServiceContent(1, object.toString());
		return serviceContent;
	}

	public static void getProductInfo(Context context, String url, String productId, String serverId, String prizeId, final InfoInterface infoInterface) {
		PayIntentParams paramsIn = new PayIntentParams();
		paramsIn.serverid = serverId;
		paramsIn.productid = productId;
		paramsIn.prizeid = prizeId;
		getProductInfo(context, url, paramsIn, infoInterface);
	}

	public static void getProductInfo(Context context, String url, PayIntentParams paramsIn, final InfoInterface infoInterface) {
		// The application context serves both the locale lookup in `infoToJson` and the
		// `HttpManager` instance.
		Context applicationContext = context.getApplicationContext();
		RequestInfo requestInfo = RequestInfo.paramsToInfo(paramsIn);
		String infoToJson = RequestInfo.infoToJson(applicationContext, requestInfo);

		HttpRequest request = OrderAsync.getRequest(infoToJson, url, 7000, 0);
		HttpManager.getInstance(applicationContext).request(request, new HttpCallback<String>() {
			// Set by `onError` or `onSuccess` and read in `onFinish`, which assumes one of them
			// has already run.
			private OrderAsync.BaseData mResultData;

			@Override
			public void onError(ApiError error) {
				mResultData = OrderAsync.getErrorData();
			}

			@Override
			public void onSuccess(String s) {
				mResultData = OrderAsync.getBaseData(s);
			}

			@Override
			public void onFinish() {
				if (infoInterface == null) return;
				// Both the server's success flag and a parse that succeeds are needed. For
				// example, a success reply with no `product_name` makes `jsonToInfo` return null
				// and falls through to `onError`.
				if (mResultData.isSuccess()) {
					ResponseInfo jsonToInfo = ResponseInfo.jsonToInfo(mResultData.getContent());
					if (jsonToInfo != null) {
						infoInterface.onSuccess(jsonToInfo);
						return;
					}
				}
				infoInterface.onError("网络错误，请重试");
			}
		});
	}

	/**
	 * Intermediate form between `PayIntentParams` and the request JSON. `infoToJson` writes the
	 * terminal type and language from constants and the locale, not from this object's fields.
	 */
	public static class RequestInfo {

		public String appid;
		public String onlineOrderId;
		public String onlineServerId;
		public String[] serverids;
		public String prizeid;
		public String terminalType;
		public String language;

		public static String infoToJson(Context context, RequestInfo info) {
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("app_id", info.appid);
				// With no online order id, all server ids go in `server_ids`. Otherwise the order
				// id goes in `order_id` and its single server id in `pay_point`.
				if (TextUtils.isEmpty(info.onlineOrderId)) {
					JSONArray jsArray = new JSONArray();
					// `serverids` must be non-null here; `paramsToInfo` always sets it in this
					// branch. Any exception makes the method return null.
					for (int i = 0; i < info.serverids.length; i++) {
						jsArray.put(info.serverids[i]);
					}
					jsObj.put("server_ids", jsArray);
				} else {
					jsObj.put("order_id", info.onlineOrderId);
					JSONArray jsArray = new JSONArray();
					jsArray.put(info.onlineServerId);
					jsObj.put("pay_point", jsArray);
				}
				if (!TextUtils.isEmpty(info.prizeid)) {
					jsObj.put("prize_id", info.prizeid);
				}
				jsObj.put("terminal_type", "1");
				// Language is language and country joined by a hyphen, for example `zh-CN` for a
				// Chinese, China locale.
				Locale locale = context.getResources().getConfiguration().locale;
				jsObj.put("language", locale.getLanguage() + "-" + locale.getCountry());
				return jsObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		public static RequestInfo paramsToInfo(PayIntentParams paramsIn) {
			RequestInfo info = new RequestInfo();
			// The request's `app_id` is taken from the product id.
			info.appid = paramsIn.productid;
			if (TextUtils.isEmpty(paramsIn.onLineOrderId)) {
				info.serverids = new String[] { paramsIn.serverid };
				// The prize id is copied even when empty, and `infoToJson` then leaves it out.
				info.prizeid = paramsIn.prizeid;
			} else {
				info.onlineOrderId = paramsIn.onLineOrderId;
				info.onlineServerId = paramsIn.onLineServerId;
				if (!TextUtils.isEmpty(paramsIn.prizeid)) {
					info.prizeid = paramsIn.prizeid;
				}
			}
			return info;
		}
	}

	public static class ResponseInfo {

		public String productName;
		public String productNum;
		public String productContent;
		public String priceOriginal;
		public String priceDiscount;
		public String discountContent;
		public String serverid;

		/**
		 * `product_name`, `product_content` and `price_original` are required; if any is missing,
		 * the method returns null. The other keys fall back to an empty string via `optString`.
		 */
		public static ResponseInfo jsonToInfo(String string) {
			try {
				JSONObject jsObj = new JSONObject(string);
				ResponseInfo responseInfo = new ResponseInfo();
				responseInfo.productName = jsObj.getString("product_name");
				responseInfo.productContent = jsObj.getString("product_content");
				responseInfo.productNum = jsObj.optString("product_num");
				responseInfo.priceOriginal = jsObj.getString("price_original");
				responseInfo.priceDiscount = jsObj.optString("price_discount");
				responseInfo.discountContent = jsObj.optString("discount_content");
				responseInfo.serverid = jsObj.optString("server_id");

				return responseInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

	}
}
