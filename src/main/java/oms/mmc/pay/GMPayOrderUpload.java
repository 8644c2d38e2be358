/*
 * Reads the saved Google Pay results from shared preferences, resends each one through the
 * OrderAsync singleton, and removes an entry by its developer payload once the server confirms it.
 * Requests run side by side, and each success callback rewrites the stored list on its own.
 */
package oms.mmc.pay;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重新上传还没被服务端确认的 Google 支付结果（保存在 "oms.mmc.pay.gm.orders" 里），服务端确认的从列表中移除
 */
public class GMPayOrderUpload {
    public static final String PREFS = "oms.mmc.pay.gm.orders";
    public static final String KEY_ORDERS = "orders";
    private final Context mContext;

    public GMPayOrderUpload(Context context) {
        mContext = context.getApplicationContext();
    }

    public void startAsync() {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray orders;
        try {
            orders = new JSONArray(prefs.getString(KEY_ORDERS, "[]"));
        } catch (Exception e) {
            // A stored value that is not a JSON array makes the whole retry pass do nothing.
            return;
        }
        for (int i = 0; i < orders.length(); i++) {
            final JSONObject order = orders.optJSONObject(i);
            if (order == null) {
                continue;
            }
            final String payload = order.optString("developerpayload");
            // A missing user id is passed as null, which asyncSendGooglePayResult sends as an
            // empty string.
            OrderAsync.getInstance(mContext).asyncSendGooglePayResult(payload, order.optInt("retcode"),
                    order.optString("originaljson"), order.optString("signature"), order.optString("userid", null), success -> {
                        if (success) {
                            // Entries whose send fails stay stored for a later startAsync call.
                            remove(prefs, payload);
                        }
                    });
        }
    }

    /**
     * Static synchronized, so success callbacks lock on the class and cannot interleave their
     * read-modify-write. It rereads the stored list instead of using the array startAsync loaded,
     * so removals made by earlier callbacks are kept; every entry with the same payload is
     * dropped.
     */
    private static synchronized void remove(SharedPreferences prefs, String payload) {
        try {
            JSONArray orders = new JSONArray(prefs.getString(KEY_ORDERS, "[]"));
            JSONArray left = new JSONArray();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.optJSONObject(i);
                if (order != null && !payload.equals(order.optString("developerpayload"))) {
                    left.put(order);
                }
            }
            prefs.edit().putString(KEY_ORDERS, left.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
