/*
 * Supplies the ids sent with account calls from a single shared instance, taking them from
 * DeviceUtil and the context's package name.
 */
package oms.mmc.util;

import android.content.Context;

/** Visitor id (the device id) and product id (the package name) sent with the account calls. */
public class IdentityUtil {
    public static final IdentityUtil instance = new IdentityUtil();

    public static IdentityUtil getInstance() {
        return instance;
    }

    public String getVisitorId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public String getProductId(Context context) {
        return context.getPackageName();
    }
}
