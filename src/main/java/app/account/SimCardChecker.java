/*
 * Tells whether the device's SIM is usable by reading its state from TelephonyManager.
 */
package app.account;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardChecker {

    /**
     * 判断sim卡是否可用。
     * 使用TelePhoneManager的getSimState获取  SIM 状态。
     *
     * @return false 无SIM卡或状态未知
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only unknown and absent count as unusable; every other state, including locked ones,
        // returns true.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }
    }
}
