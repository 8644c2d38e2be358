package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the MM purchase SDK (vendor jar, not on Maven Central). It initialises at once and
 * answers unpaid: every order and query finishes with the code "NOT_PAID".
 */
public class Purchase {
    public static final String NOT_PAID = "NOT_PAID";
    private static final Purchase INSTANCE = new Purchase();

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static String getReason(String code) {
        return "not paid (" + code + ")";
    }

    public String getDescription(String code) {
        return null;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish("100");
    }

    public String order(Context context, String payCode, int count, String tradeId, boolean needInput, OnPurchaseListener listener) {
        listener.onBillingFinish(NOT_PAID, null);
        return null;
    }

    public void query(Context context, String payCode, OnPurchaseListener listener) {
        listener.onQueryFinish(NOT_PAID, null);
    }
}
