/*
 * Gives DeviceUtil.getDeviceId's result under another name, so both calls always agree.
 */
package oms.mmc.util;

import android.content.Context;

/** Same id as {@link DeviceUtil}. */
public class UniqueIdHelper {
    public static String getUniqueId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }
}
