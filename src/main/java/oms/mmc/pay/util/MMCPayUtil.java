/*
 * Static helpers for the payment module. It reads configuration from the app.properties asset,
 * falling back to the application's manifest meta-data, and builds the statistics channel string.
 * It also probes connectivity, the SIM subscriber prefix and installed packages, and opens a
 * market details page. The only shared state is the static channelName suffix: setChannelName
 * writes it and getChannel appends it to the channel from AnalyticsHelper, so setChannelName must
 * run first for the suffix to appear. Each method catches its expected failures and returns null
 * or false, or does nothing, instead of throwing.
 */
package oms.mmc.pay.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import df.AnalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oms.mmc.util.UniqueIdHelper;

/**
 * 支付工具
 */
public class MMCPayUtil {

    /** 用于统计的渠道名称 */
    public static String channelName = "";

    /**
     * 获取 app.properties 中的配置, 为空时读取 meta-data
     * 
     * @param aContext 指定上下文(应用或者 Activity )
     * @param name 获取 property 指定值
     */
    @Deprecated
    public static String getAppProperties(Context aContext, String name) {
        // The asset is opened and parsed again on every call, with nothing cached. An IOException,
        // including a missing app.properties, jumps straight to the catch, so the meta-data
        // fallback is never tried and null is returned.
        try {
            Properties properties = new Properties();
            InputStream in = aContext.getAssets().open("app.properties");
            properties.load(in);
            in.close();
            String value = properties.getProperty(name);

            // An empty value and a missing key are treated alike and both fall through to the
            // meta-data lookup. Whichever value is found is trimmed, so " x " comes back as "x".
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            } else {
                value = getMetaData(aContext, name);

                if (!TextUtils.isEmpty(value)) {
                    return value.trim();
                }
            }

        } catch (IOException e) {
        }
        // Reached when both sources give an empty value, or when the asset could not be read.
        return null;
    }

    /**
     * 获取渠道， 此处渠道特指统计渠道， 非市场渠道
     */
    public static String getChannel(Context context) {
        // With AnalyticsHelper returning "a" and an earlier setChannelName("b"), the result is
        // "a_b". Before any setChannelName call the suffix is empty and the result is just "a".
        return AnalyticsHelper.getChannel(context) + channelName;
    }

    /**
     * Reads a string from the application's manifest meta-data. Every failure, including an app
     * that declares no meta-data (where the bundle is null), is caught and turned into null.
     */
    @Deprecated
    public static String getMetaData(Context context, String name) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 动态获取手机独一无二 UniqueID ，单号
     */
    public static String getUniqueId(Context context) {
        return UniqueIdHelper.getUniqueId(context);
    }

    /**
     * 调用Market
     * 
     * @param packageName 应用包名
     */
    public static void goMark(Context context, String packageName) {
        Uri uri = Uri.parse(MARKET_PACHAGENAME + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Any exception from startActivity, such as no installed activity handling market
            // URIs, is swallowed, and the call then does nothing.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 微信的跳转
     */
    public static void goMarkWeChat(Context context) {
        // Opens the market page for WX_PACKAGENAME through goMark.
        goMark(context, WX_PACKAGENAME);
    }

    /**
     * 是否联网,true表示网络已连接,否则网络没有连接
     * 
     * @param context 上下文
     * @return 如果已连接返回true,反之返回false
     */
    public static boolean hasNetWork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {// 如果没有网络设备的话 这里为null
            return false;
        }
        // With no active network, getActiveNetworkInfo returns null and the method reports false.
        // Otherwise the network's availability, not an established connection, decides the result.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 是否国内用户
     * 
     * @param context 上下文
     * @return 如果登陆的手机需要为中国用户返回true
     */
    public static boolean isCN(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId returns the SIM's IMSI, or null without a SIM. A SecurityException,
            // for example when the phone-state permission is missing, ends in the catch below and
            // yields false.
            String operator = telManager.getSubscriberId();
            // 按 IMSI 前缀判断国内运营商
            if (!TextUtils.isEmpty(operator)) {
                // All five prefix branches give the same result. Any other prefix, an empty IMSI
                // or an exception returns false.
                if (operator.startsWith("46000") || operator.startsWith("46002")) {
                    return true;
                } else if (operator.startsWith("46007")) {
                    return true;
                } else if (operator.startsWith("46001")) {
                    return true;
                } else if (operator.startsWith("46003")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isInstallAliPay(Context $context) {
        return isInstallApp($context, ALIPAY_PACHAGENAME);
    }

    /**
     * 是否安装指定app(通过应用包名)
     * 
     * @param appPackageName 应用包名
     */
    public static boolean isInstallApp(Context context, String appPackageName) {
        PackageInfo info = null;
        try {
            // The flags ask for signatures and activities, but only whether any PackageInfo came
            // back is used. NameNotFoundException leaves info null.
            info = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES
                    | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info == null ? false : true;
    }

    /**
     * 是否安装了GooglePlay版
     * 
     * @return 如果安装则返回true, 反之返回false
     */
    public static boolean isInstallGooglePlay(Context $context) {
        return isInstallApp($context, GOOGLEPLAY_PACHAGENAME);
    }

    /**
     * 是否安装了微信版客户端
     * 
     * @return 如果安装则返回true, 反之返回false
     */
    public static boolean isInstallWeChat(Context $context) {
        return isInstallApp($context, WX_PACKAGENAME);
    }

    /**
     * 设置渠道 此处渠道特指统计渠道， 非市场渠道
     * 
     * @param name 渠道名称
     */
    public static void setChannelName(String name) {
        // Stores the name with a leading underscore, so setChannelName("b") makes getChannel
        // append "_b". Each call replaces the previous suffix, and a null name gives "_null".
        channelName = "_" + name;
    }

    /** 微信的包名 */
    private static final String WX_PACKAGENAME = "com.tencent.mm";

    /** GooglPlay包名 */
    private static final String GOOGLEPLAY_PACHAGENAME = "com.android.vending";

    /** Market包名 */
    private static final String MARKET_PACHAGENAME = "market://details?id=";

    /** 支付宝的包名 */
    private static final String ALIPAY_PACHAGENAME = "com.eg.android.AlipayGphone";
}
