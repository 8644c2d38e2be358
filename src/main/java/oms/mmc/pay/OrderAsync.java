/*
 * Wraps each call to the order service as a POST carrying the app key and turns the reply into a
 * BaseData or a raw body for the caller. Requests go through the shared HttpManager. send keeps a
 * result that starts as error data, overwrites it in onError or onSuccess, and hands it to the
 * callback in onFinish. Checking signatures and picking fields out of content is left to the
 * callers and to the nested parse helpers. One instance holding the application context is shared
 * through getInstance.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.velviria.base.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.error.ApiError;
import httpclient.HttpCallback;
import httpclient.HttpManager;
import oms.mmc.util.LogUtil;

/**
 * 旧支付模块与订单服务的往来：下单、Google 支付结果校验、优惠券、订单恢复。订单服务的回答形如
 * {"status":1,"content":...,"sign":...}；status 1 为成功，下单时 2 为免费的付费点，0 为失败。
 */
public class OrderAsync {
    public static final String TAG = "OrderAsync";
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static OrderAsync instance;
    private final Context mContext;

    public OrderAsync(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized OrderAsync getInstance(Context context) {
        if (instance == null) {
            instance = new OrderAsync(context);
        }
        return instance;
    }

    /**
     * Receives only whether the server answered with status 1.
     */
    public interface OnGmResultListener {
        void sendResultSuccess(boolean success);
    }

    public interface OnDataCallBack<T> {
        void onCallBack(T result);
    }

    /**
     * 订单服务的一次回答
     */
    public static class BaseData {
        /**
         * Missing or unparsable replies leave status at 0, which isSuccess treats as failure.
         */
        public int status;
        public String content;
        public String sign;

        public boolean isSuccess() {
            // Only status 1 counts; status 2 from the add-order call is not a success here.
            return status == 1;
        }

        public String getContent() {
            return content;
        }
    }

    public static BaseData getErrorData() {
        // A fresh object with status 0 and null content and sign.
        return new BaseData();
    }

    /**
     * An unparsable answer is an error.
     */
    public static BaseData getBaseData(String body) {
        BaseData data = new BaseData();
        try {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 when status is absent, so a reply without it counts as a failure; a
            // body that is not JSON leaves every field at its default.
            data.status = json.optInt("status");
            data.content = json.optString("content", null);
            data.sign = json.optString("sign", null);
        } catch (Exception e) {
            // The error is logged and the default or partly filled data is still returned.
            LogUtil.e(TAG, "getBaseData执行出错", e);
        }
        return data;
    }

    public static HttpRequest getRequest(String content, String url, int timeoutMs, int retries) {
        // A null content is posted as an empty string so the parameter is always filled.
        return new HttpRequest.Builder(url)
                .setRetryPolicy(timeoutMs, retries, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("content", content == null ? "" : content)
                .build();
    }

    /**
     * 下单内容（各渠道共用）
     */
    public static JSONObject getOrderContentJsonObject(String version, String productId, String serverId, String serviceContent,
                                                       String channel, String payType, String userName, String deviceId,
                                                       String country, String prizeId, String onLineOrderId, int platform) {
        // platform is stored as a number; every other field is stored as the string given.
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("productid", productId);
            json.put("serverid", serverId);
            json.put("content", serviceContent);
            json.put("channel", channel);
            json.put("paytype", payType);
            json.put("username", userName);
            json.put("devicesn", deviceId);
            json.put("country", country);
            json.put("prizeid", prizeId);
            json.put("onlineorderid", onLineOrderId);
            json.put("platform", platform);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getOrderContentJsonObject执行出错", e);
        }
        return json;
    }

    public void send(HttpRequest request, final OnDataCallBack<BaseData> callBack) {
        HttpManager.getInstance(mContext).send(request, new HttpCallback<String>() {
            // Starts as error data so the callback still receives a failing result if neither
            // onError nor onSuccess ran before onFinish.
            private BaseData mResultData = getErrorData();

            @Override
            public void onError(ApiError error) {
                // Overwrites any earlier value so an error ends as a failure.
                mResultData = getErrorData();
            }

            @Override
            public void onSuccess(String body) {
                // getBaseData does not throw, so a malformed body also ends as a failing result.
                mResultData = getBaseData(body);
            }

            @Override
            public void onFinish() {
                callBack.onCallBack(mResultData);
            }
        });
    }

    /**
     * 下单：回调拿到订单服务的整段回答（渠道自己校验签名、取订单号）和它的 status；出错时为 null 和 0。
     */
    public void asyncRequestOrderId(Activity activity, String orderContent, final MMCPayController.OnOrderCallBack callBack) {
        // Uses a 15 second timeout with one retry, longer than the 7 seconds used for prize,
        // recovery and upload requests.
        HttpManager.getInstance(mContext).send(getRequest(orderContent, MMCKeyUtil.getAddOrderUrl(), 15000, 1), new HttpCallback<String>() {
            private String mBody;
            private int mStatus;

            @Override
            public void onError(ApiError error) {
                mBody = null;
                mStatus = 0;
            }

            @Override
            public void onSuccess(String body) {
                mBody = body;
                // Example: a body with status 2 reaches the callback as status 2 together with the
                // whole body text; an error reaches it as null and 0.
                mStatus = getBaseData(body).status;
            }

            @Override
            public void onFinish() {
                callBack.callback(mBody, mStatus);
            }
        });
    }

    /**
     * Google 支付结果交服务端校验；只有服务端答成功才算成功。
     */
    public void asyncSendGooglePayResult(String developerPayload, int retCode, String originalJson, String signature,
                                         String userId, final OnGmResultListener listener) {
        // Allows two retries at a 15 second timeout, the most of any request here; a null user id
        // is sent as an empty string.
        HttpRequest request = new HttpRequest.Builder(MMCKeyUtil.getGoogleResultUrl())
                .setRetryPolicy(15000, 2, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("developerpayload", developerPayload)
                .addParam("retcode", retCode)
                .addParam("originaljson", originalJson)
                .addParam("signature", signature)
                .addParam("userid", userId == null ? "" : userId)
                .build();
        send(request, result -> {
            // A null listener is allowed; the reply is then discarded.
            if (listener != null) {
                listener.sendResultSuccess(result.isSuccess());
            }
        });
    }

    public void asyncRequestPrize(String userId, String serverId, String prizeRuleId, int page, String channel,
                                  String productId, final MMCPayController.OnOrderCallBack callBack) {
        // Seven second timeout and one retry, with user, server, rule, page, channel and product
        // sent as separate parameters.
        HttpRequest request = new HttpRequest.Builder(MMCKeyUtil.getPrizeUrl())
                .setRetryPolicy(7000, 1, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("userid", userId)
                .addParam("serverid", serverId)
                .addParam("prizeruleid", prizeRuleId)
                .addParam("page", page)
                .addParam("channel", channel)
                .addParam("productid", productId)
                .build();
        // On error the callback receives null content and status 0 from the error data.
        send(request, result -> callBack.callback(result.getContent(), result.status));
    }

    /**
     * 订单恢复：按用户、设备取回已付款的订单
     */
    public void asyncOrderRecoverData(String userId, String userName, String deviceId, String productId, String fid,
                                      final OnDataCallBack<OrderRecoverData> callBack) {
        // Null user id, user name and fid are sent as empty strings; deviceId and productId are
        // passed as given.
        HttpRequest request = new HttpRequest.Builder(MMCKeyUtil.getRecoverUrl())
                .setRetryPolicy(7000, 1, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("userid", userId == null ? "" : userId)
                .addParam("username", userName == null ? "" : userName)
                .addParam("devicesn", deviceId)
                .addParam("productid", productId)
                .addParam("fid", fid == null ? "" : fid)
                .build();
        // The callback receives null both when the service reports failure and when the content
        // cannot be parsed, so a caller cannot tell the two apart.
        send(request, result -> callBack.onCallBack(result.isSuccess() ? OrderRecoverData.parse(result.getContent()) : null));
    }

    /**
     * 旧订单补传：把本机的已付款订单一次提交到订单服务（结果不回报，下次同步不再重复）
     */
    public void addOrderUploadFile(String productId, String userName, String deviceId, String userId, List<OrderUploadData> orders) {
        // Each order becomes an object with orderid, productid, serverid and content; a null
        // orderId is sent as an empty string.
        JSONArray array = new JSONArray();
        try {
            for (OrderUploadData order : orders) {
                JSONObject item = new JSONObject();
                item.put("orderid", order.orderId == null ? "" : order.orderId);
                item.put("productid", order.productId);
                item.put("serverid", order.serverId);
                item.put("content", order.serviceContent.getContentString());
                array.put(item);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "addOrderUploadFile", e);
            // A JSONException on any entry abandons the whole upload, so nothing is sent for a
            // partly built list.
            return;
        }
        // The list travels as one JSON text in the orders parameter; unlike getRequest, no content
        // parameter is sent.
        HttpRequest request = new HttpRequest.Builder(MMCKeyUtil.getAddOrderUrl())
                .setRetryPolicy(7000, 1, 1.0f).setMethod(Request.Method.POST)
                .addParam("appkey", MMCKeyUtil.getAppKey())
                .addParam("userid", userId == null ? "" : userId)
                .addParam("username", userName == null ? "" : userName)
                .addParam("devicesn", deviceId == null ? "" : deviceId)
                .addParam("productid", productId)
                .addParam("orders", array.toString())
                .build();
        // The outcome is only logged, so a failed upload is not retried here.
        send(request, result -> LogUtil.log(TAG, "order upload " + result.status));
    }

    /**
     * 一条待上传的订单
     */
    public static class OrderUploadData {
        public String orderId;
        public String userId;
        public String productId;
        public String serverId;
        public MMCPayController.ServiceContent serviceContent;

        public OrderUploadData(String orderId, String userId, String productId, String serverId, MMCPayController.ServiceContent serviceContent) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
            this.serverId = serverId;
            this.serviceContent = serviceContent;
        }
    }

    public static class OrderRecoverData {
        /**
         * Starts empty, so a successful parse of an empty array yields an empty list rather than
         * null.
         */
        public List<OrderContentData> orderContentDatas = new ArrayList<>();

        public List<OrderContentData> getOrderContentDatas() {
            return orderContentDatas;
        }

        public static OrderRecoverData parse(String content) {
            OrderRecoverData data = new OrderRecoverData();
            try {
                JSONArray orders = new JSONArray(content);
                for (int i = 0; i < orders.length(); i++) {
                    // getJSONObject throws on a non-object element, and the catch then discards
                    // the whole list, not just that entry.
                    JSONObject order = orders.getJSONObject(i);
                    OrderContentData item = new OrderContentData();
                    item.ordersn = order.optString("ordersn");
                    item.serverid = order.optString("serverid");
                    item.importType = order.optString("import_type");
                    // productcontent falls back to null when absent, while the other strings use
                    // optString's own default.
                    item.productcontent = order.optString("productcontent", null);
                    // ordertime is read as a number, 0 when absent.
                    item.orderTime = order.optLong("ordertime");
                    item.serviceContent = MMCPayController.ServiceContent.parseServiceContent(order.optString("content"));
                    data.orderContentDatas.add(item);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "OrderRecoverData执行出错", e);
                // Returning null rather than the partly filled data means callers get every order
                // or none.
                return null;
            }
            return data;
        }
    }

    /**
     * Plain holder for one recovered order as filled by OrderRecoverData.parse.
     */
    public static class OrderContentData {
        public String ordersn;
        public String serverid;
        public String importType;
        public String productcontent;
        public long orderTime;
        public MMCPayController.ServiceContent serviceContent;

        public String getOrdersn() {
            return ordersn;
        }

        public String getServerid() {
            return serverid;
        }

        public String getImportType() {
            return importType;
        }

        public String getProductcontent() {
            return productcontent;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public MMCPayController.ServiceContent getServiceContent() {
            return serviceContent;
        }
    }
}
