/*
 * Reports device facts: a region flag taken from the locale, the model, the OS release and the app
 * channel.
 */
package app.utils;

import android.content.Context;
import android.os.Build;

import channel.ChannelUtil;

import account.AccountManager;

/**
 * 设备信息
 */
public class DeviceInfo {
    public static int cachedRegionFlag = -1;

    /**
     * 地区标识 0-其他地区 1-台湾
     */
    public static int getRegionFlag(Context context) {
        // -1 means not yet computed. The first call fixes the flag, so a later locale change is
        // not seen until the process starts again.
        if (cachedRegionFlag == -1) {
            String country = context.getResources().getConfiguration().locale.getCountry();
            if (country.equals("TW")) { // TW-taiwan
                cachedRegionFlag = 1;
            } else {
                cachedRegionFlag = 0;
            }
        }
        return cachedRegionFlag;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppChannel() {
        return ChannelUtil.getChannel(AccountManager.getInstance().getContext());
    }
}
