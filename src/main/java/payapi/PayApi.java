/*
 * Builds signed requests to the pay server and turns their answers into values for PayCallback.
 * Every request goes through sign, which tags it and adds the x-app-id, x-timestamp and x-sign
 * headers from the static settings PayUtils.init stores, so init must run first. post and get put
 * the host in front of the path. parse and text wrap a PayCallback into the StringCallback the
 * HTTP client runs, and an error reaches the PayCallback as null. queryOrder asks again on a
 * Handler until the order is paid or its retries run out.
 */
package payapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.base.Request;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.http.MmcHttpClient;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import paycore.PayCallback;
import paycore.PayUtils;

/**
 * Client of the pay server: channels, pay points, orders, Google payments and their
 * verification. Requests carry the app id and a signature made with the app secret given to
 * PayUtils.init (only the placeholder in this project). A call that fails, or whose answer does
 * not parse, gives the callback null.
 */
public class PayApi {
    public static final String HOST = "https://pay.service.example";

    public static boolean isSandbox() {
        return PayUtils.sandbox;
    }

    public static String getUrl(String path) {
        return HOST + path;
    }

    public static String getSignKey() {
        return PayUtils.appSecret;
    }

    /** x-timestamp and x-sign = Base64(HMAC-SHA256(key, method + "\n" + path + "\n" + timestamp)). */
    public static HttpHeaders getSignHeaders(String key, String method, String path) {
        // Seconds, not milliseconds, since the epoch; the same value goes into the header and into
        // the signed text, so the server can rebuild the message.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        HttpHeaders headers = new HttpHeaders();
        headers.put("x-app-id", PayUtils.appId);
        headers.put("x-timestamp", timestamp);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // For a POST to /pay/orders the signed text is three lines: POST, /pay/orders and the
            // timestamp. The method is upper-cased with Locale.US, so "post" signs the same as
            // "POST".
            byte[] sign = mac.doFinal((method.toUpperCase(Locale.US) + "\n" + path + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
            headers.put("x-sign", Base64.encodeToString(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /** Headers of a request to the host: the same signature, made over the host and the path. */
    public static HttpHeaders createHeaders(String host, String method, String path) {
        // Unlike sign, which signs the path alone, the signed text here holds the host followed by
        // the path.
        return getSignHeaders(getSignKey(), method, host + path);
    }

    public static HttpHeaders getCommonHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("x-platform", "android");
        headers.put("x-timezone", PayUtils.getTimezone());
        return headers;
    }

    public static <R extends Request> R sign(R request, String method, String path, Object tag) {
        // The tag groups the request in the HTTP client; callers here pass an Activity, a Context
        // or a tag String.
        request.tag(tag);
        request.headers(getSignHeaders(getSignKey(), method, path));
        return request;
    }

    public static void post(Object tag, String path, String json, StringCallback callback) {
        // Only the path, with any query string in it, is signed; getUrl adds the host afterwards,
        // so path must begin with "/".
        sign(MmcHttpClient.<String>postRequest(getUrl(path)), "POST", path, tag).upJson(json).execute(callback);
    }

    public static void get(Object tag, String path, StringCallback callback) {
        sign(MmcHttpClient.<String>getRequest(getUrl(path)), "GET", path, tag).execute(callback);
    }

    /** Parses the answer into type; an error or an unparsable body gives null. */
    public static <T> StringCallback parse(final Type type, final PayCallback<T> callback) {
        // Null can come from two places: an HTTP error reaches text's onError, and a body Gson
        // cannot read makes fromJson return null. A null success body is also passed on as null.
        return text(body -> callback.onCallBack(body == null ? null : JsonUtils.<T>fromJson(body, type)));
    }

    public static void reportPurchase(Activity activity, String kind, String subKind, String purchaseToken,
                                      String channelId, String orderId, String paymentId, String playOrderId,
                                      String productId, String subToken, String subProductId) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("type", kind);
        body.addProperty("sub_type", subKind);
        body.addProperty("purchase_token", purchaseToken);
        body.addProperty("channel_id", channelId);
        body.addProperty("order_id", orderId);
        body.addProperty("payment_id", paymentId);
        body.addProperty("google_order_id", playOrderId);
        body.addProperty("product_id", productId);
        body.addProperty("subscription_token", subToken);
        body.addProperty("subscription_product_id", subProductId);
        // The empty StringCallback means the server's answer is never read; the report is sent and
        // not followed up.
        post(activity, "/pay/google/purchases", body.toString(), new StringCallback() {
        });
    }

    /**
     * Both verify calls use this, so one-time and subscription verification send the same six
     * fields; a null argument is stored in the object as JsonNull.
     */
    public static com.google.gson.JsonObject verifyBody(String token, String channelId, String productId,
                                                        String orderId, String paymentId, String playOrderId) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("purchase_token", token);
        body.addProperty("channel_id", channelId);
        body.addProperty("product_id", productId);
        body.addProperty("order_id", orderId);
        body.addProperty("payment_id", paymentId);
        body.addProperty("google_order_id", playOrderId);
        return body;
    }

    /** Verifies a one-time purchase; the answer {"result":"success"} means paid. */
    public static void submitVerifyOrder(Activity activity, String token, String channelId, String productId,
                                         String orderId, String paymentId, String playOrderId, StringCallback callback) {
        post(activity, "/pay/google/verify", verifyBody(token, channelId, productId, orderId, paymentId, playOrderId).toString(), callback);
    }

    /** Verifies a subscription; the answer {"result":"success"} means paid. */
    public static void submitVerify(Activity activity, String token, String channelId, String productId,
                                    String orderId, String paymentId, String playOrderId, StringCallback callback) {
        post(activity, "/pay/google/subscriptions/verify", verifyBody(token, channelId, productId, orderId, paymentId, playOrderId).toString(), callback);
    }

    /** A Google payment for an order; the answer holds its "payment_id". */
    public static void createGooglePayOrder(Activity activity, String payWay, String channelId, String orderId, StringCallback callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("pay_way", payWay);
        body.addProperty("channel_id", channelId);
        // orderId goes into the path as it is, so it must be a plain id with no slash or query
        // characters.
        post(activity, "/pay/orders/" + orderId + "/payments", body.toString(), callback);
    }

    /**
     * The TypeToken subclass keeps the generic ResultModel<PayChannelModel> type at run time,
     * which a class literal would lose. The app_id query string is part of the signed path.
     */
    public static void fetchChannels(Activity activity, String tag, String appId, PayCallback<ResultModel<PayChannelModel>> callback) {
        get(tag, "/pay/channels?app_id=" + appId, parse(new TypeToken<ResultModel<PayChannelModel>>() {
        }.getType(), callback));
    }

    public static void fetchPayPoint(Activity activity, String tag, PayParams params, PayCallback<PayPointModel> callback) {
        // The whole PayParams object is sent as the body, with Gson's field names as the JSON
        // keys.
        post(tag, "/pay/points", JsonUtils.toJson(params), parse(PayPointModel.class, callback));
    }

    public static void submitOrder(Activity activity, String tag, PayParams params, PayCallback<PayOrderModel> callback) {
        post(tag, "/pay/orders", JsonUtils.toJson(params), parse(PayOrderModel.class, callback));
    }

    /**
     * The user's orders of one kind and state, a page at a time; the caller runs the request.
     */
    public static com.lzy.okgo.request.GetRequest<String> getPayOrders(Context context, String kind, String channel, String userId,
                                                                        String deviceId, String[] states, String keyword, int page, int perPage) {
        // The signature covers only this bare path; the params chained below are added to the
        // request after signing. A null user id, device id, keyword or states array is sent as an
        // empty string, and states are joined with commas, e.g. {"paid","closed"} gives
        // "paid,closed".
        String path = "/pay/orders/list";
        return sign(MmcHttpClient.<String>getRequest(getUrl(path)), "GET", path, context)
                .params("kind", kind).params("channel", channel)
                .params("user_id", userId == null ? "" : userId).params("device_id", deviceId == null ? "" : deviceId)
                .params("states", states == null ? "" : android.text.TextUtils.join(",", states))
                .params("keyword", keyword == null ? "" : keyword)
                .params("page", page).params("per_page", perPage);
    }

    /**
     * A null userId is sent as an empty user_id value; both orderId and userId are inside the
     * signed path.
     */
    public static void fetchOrderDetail(Activity activity, String tag, String orderId, String userId, PayCallback<PayOrderModel> callback) {
        get(tag, "/pay/orders/" + orderId + "?user_id=" + (userId == null ? "" : userId), parse(PayOrderModel.class, callback));
    }

    /** The order as the server holds it now, asked again up to retries more times while unpaid. */
    public static void queryOrder(Activity activity, String tag, Handler handler, String orderId, String userId,
                                  int retries, PayCallback<PayOrderModel> callback) {
        // Each failed or unpaid answer schedules the next try 2000 ms later on handler and counts
        // retries down. For example, retries 3 makes at most four requests with about six seconds
        // of waiting between them. The callback gets only the last answer, which may still be
        // unpaid or null.
        fetchOrderDetail(activity, tag, orderId, userId, order -> {
            // A null handler turns retrying off whatever retries is, so the first answer goes
            // straight to the callback.
            if ((order == null || !order.isPay()) && retries > 0 && handler != null) {
                handler.postDelayed(() -> queryOrder(activity, tag, handler, orderId, userId, retries - 1, callback), 2000);
            } else {
                callback.onCallBack(order);
            }
        });
    }

    public static void queryOrder(Activity activity, String tag, String orderId, String userId, PayCallback<PayOrderModel> callback) {
        // One request, no retries.
        queryOrder(activity, tag, null, orderId, userId, 0, callback);
    }

    /**
     * The pay server's id of this installation (made from the device id), kept under
     * "talvavan_pay_installed_id"; the callback gets it, or null when the call fails.
     */
    public static void fetchInstallationId(Context context, String tag, PayCallback<String> callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("device_id", oms.mmc.util.DeviceUtil.getDeviceId(context));
        post(tag, "/pay/installations", body.toString(), parse(com.google.gson.JsonObject.class, (com.google.gson.JsonObject answer) -> {
            // A missing key or a failed call gives null. Only a real id is stored, so an id stored
            // earlier stays in place after a failed call.
            String installedId = answer == null || !answer.has("installation_id") ? null : answer.get("installation_id").getAsString();
            if (installedId != null) {
                oms.mmc.util.AppUtilInitializer.put(context.getApplicationContext(), "talvavan_pay_installed_id", installedId);
            }
            callback.onCallBack(installedId);
        }));
    }

    /** Ties this device's orders to the signed-in user; the callback gets true when the server agreed. */
    public static void bindUserId(Context context, String tag, String userId, PayCallback<Boolean> callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("user_id", userId);
        body.addProperty("device_id", oms.mmc.util.DeviceUtil.getDeviceId(context));
        // True only for a parsed answer whose "result" is exactly "success"; errors and any other
        // result give false, never null.
        post(tag, "/pay/users/bind", body.toString(), parse(com.google.gson.JsonObject.class, (com.google.gson.JsonObject answer) ->
                callback.onCallBack(answer != null && answer.has("result") && "success".equals(answer.get("result").getAsString()))));
    }

    /** The picture of the VIP offer shown on the pay screen; its answer {"url":...}. */
    public static void fetchVipImage(Activity activity, String tag, PayCallback<String> callback) {
        get(tag, "/pay/vip/image", parse(com.google.gson.JsonObject.class, (com.google.gson.JsonObject json) ->
                callback.onCallBack(json != null && json.has("url") ? json.get("url").getAsString() : null)));
    }

    /** The pay data of a channel (Alipay order string, WeChat prepay JSON, or a page to open); the body as it comes. */
    public static void requestPayUrl(Activity activity, String tag, String orderId, String channelId, String appId, PayCallback<String> callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("channel_id", channelId);
        body.addProperty("app_id", appId);
        // text passes the raw body, so the caller must tell an Alipay string, WeChat JSON and a
        // URL apart itself; an error gives null.
        post(tag, "/pay/orders/" + orderId + "/pay_data", body.toString(), text(callback));
    }

    /** Applies a coupon to an order; the body as it comes ({"code":200} when applied). */
    public static void applyCoupon(Activity activity, String tag, String orderId, String couponCode, PayCallback<String> callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("code", couponCode);
        // The coupon code goes in the body as "code"; the caller reads the answer's own "code"
        // field to learn whether the coupon was applied.
        post(tag, "/pay/orders/" + orderId + "/coupons", body.toString(), text(callback));
    }

    /** The user's coupons usable in an app. */
    public static void fetchCoupons(Activity activity, String tag, String userId, String appId, String rule, String extend,
                                    String extend2, String adhibitionId, PayCallback<List<CouponModel>> callback) {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("user_id", userId);
        body.addProperty("app_id", appId);
        body.addProperty("rule", rule);
        body.addProperty("extend", extend);
        body.addProperty("extend2", extend2);
        body.addProperty("adhibition_id", adhibitionId);
        // A body that is not a JSON array of coupons gives null, not an empty list.
        post(tag, "/pay/coupons", body.toString(), parse(new TypeToken<List<CouponModel>>() {
        }.getType(), callback));
    }

    /** The body as it comes; an error gives null. */
    public static StringCallback text(final PayCallback<String> callback) {
        return new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The body is passed on unparsed; a success with no body also reaches the callback
                // as null.
                callback.onCallBack(response.body());
            }

            @Override
            public void onError(ApiResponse<String> response) {
                callback.onCallBack(null);
            }
        };
    }
}
