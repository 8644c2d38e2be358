/*
 * Wraps intent launches so that a missing handler returns false instead of throwing, and builds
 * market, mail and browser launches on top of startActivity. openMarketDetail tries the market
 * scheme first and falls back to the store's web page in a browser. Several methods are aliases
 * that forward to one implementation. The class also reads manifest meta-data and default
 * preferences, maps the locale to a language code and appends styled text.
 */
package oms.mmc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Locale;

/**
 * Helpers that hand intents to the system (market, browser, mail), read settings and convert
 * units.
 */
public class MediaUtils {

    public static final String MARKET_DETAILS = "market://details?id=";
    public static final String FEEDBACK_MAIL = "feedback@app.example";

    public static boolean isActivityInvalid(Activity activity) {
        // Null, finishing and destroyed all count as invalid, so callers can skip UI work on an
        // activity that is going away.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static int dipToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 3 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * Starts the intent outside any task when the context is not an activity; false when nothing
     * can handle it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // Outside an activity there is no task to join, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("no activity for " + intent, e);
            return false;
        }
    }

    public static void openMarketDetail(Context context, String packageName) {
        // When no market app handles the market link, the same package opens on Google Play's web
        // page instead.
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName)))) {
            openInBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void goToMarket(Context context, String packageName) {
        openMarketDetail(context, packageName);
    }

    public static void openMarket(Context context) {
        openMarketDetail(context, context.getPackageName());
    }

    public static void goToAppMarket(Context context) {
        openMarket(context);
    }

    public static void openFeedback(Context context, String appName) {
        // The subject is the app name. Whether a mail app exists is not reported, because the
        // startActivity result is ignored.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        startActivity(context, intent);
    }

    public static boolean openInBrowser(Context context, String url) {
        return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openUrl(Context context, String url) {
        openInBrowser(context, url);
    }

    /**
     * Opens the media link a push names (prefs.PushMessageHandler.openMedia); the ads build opens it
     * the same way.
     */
    public static void openWithAds(Context context, String media) {
        openWithoutAds(context, media);
    }

    public static void openWithoutAds(Context context, String media) {
        // A null link is skipped; any other text is opened as a URL through the browser path.
        if (media != null) {
            openUrl(context, media);
        }
    }

    /**
     * Opens a non-web link (market:, tel:, an app scheme) with the app that handles it. With
     * allowBrowser false, http(s) links are left to the caller.
     */
    public static boolean openWithApp(Activity activity, String url, boolean allowBrowser) {
        // A null url returns false; with allowBrowser true, web links are launched as well.
        if (url == null || (!allowBrowser && (url.startsWith("http://") || url.startsWith("https://")))) {
            return false;
        }
        return startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A value stored in the default preferences; null when none is stored.
     */
    public static String getStringValue(Context context, String key) {
        // Reads the app's default preferences file, not the AppUtilInitializer one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * A meta-data value of the application's manifest entry; "" when absent.
     */
    public static String getConfig(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any stored type is returned as text, so an integer 5 gives "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(key, e);
        }
        return "";
    }

    /**
     * 0 for simplified Chinese, 1 for traditional Chinese (Taiwan, Hong Kong, Macau), 2 otherwise.
     */
    public static int getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Non-Chinese languages return 2 before the country is looked at, as with en_US.
        if (!"zh".equals(locale.getLanguage())) {
            return 2;
        }
        String country = locale.getCountry();
        // zh_CN gives 0, zh_TW gives 1, and zh with the Hant script and no country also gives 1.
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript()) ? 1 : 0;
    }

    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        // Each span covers only the newly appended text, from the old length to the new one; the
        // exclusive flags keep later appends outside it.
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
