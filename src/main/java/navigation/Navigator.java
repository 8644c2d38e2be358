/*
 * Routes screen codes to activities: openPage compares the code with fixed strings, builds an
 * Intent with the matching activity's argument bundle, and starts it from the given context. Year
 * pages use a static year that is refreshed from TelriViaHelper on each openPage call. An unknown
 * code, or shop while the shop is disabled, starts nothing. openContactList and openSettings start
 * their screens with no extras.
 */
package navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.talvavan.elrevan.lib.system.ui.activity.SettingActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElreVanContactActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisDailyActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanMenuActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import java.util.Calendar;

import app.telrivia.TelriViaHelper;

import paymodule.AdsConfig;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class Navigator {
    /**
     * This is only an initial value. Each openPage call overwrites it with
     * TelriViaHelper.getHotYear, so any other reader sees the last year fetched.
     */
    public static int currentYear = 2026;

    public static void openContactList(Context context) {
        Intent intent = new Intent(context, ElreVanContactActivity.class);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 定义一个导航中心,路由常用界面替换成这里进行统筹
     * @param code 待跳转界面码
     */
    public static void openPage( Context context, String code, boolean clearTop) {
        // Refreshed before any branch runs, even for codes that do not use the year. code must not
        // be null, because equals is called on it.
        currentYear = TelriViaHelper.getHotYear(context);
        if (code.equals("daily")) {
            Intent intent = new Intent(context, ElrevanAnalysisDailyActivity.class);
            Bundle args = ElrevanAnalysisDailyActivity.createArgs(Calendar.getInstance());
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        // The three year routes differ only by offset: with a hot year of 2026, 17_liunian opens
        // 2026, old_liunian opens 2025 and future_liunian opens 2027. clearTop sets no intent
        // flag; true passes false as createArgs' second argument, and false passes true.
        if (code.equals("17_liunian")) {
            Intent intent = new Intent(context, ElrevanPanYearActivity.class);
            if (clearTop) {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear, false));
                context.startActivity(intent);
            } else {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear, true));
                context.startActivity(intent);
            }
            return;
        }

        if (code.equals("old_liunian")) {
            Intent intent = new Intent(context, ElrevanPanYearActivity.class);
            if (clearTop) {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear - 1, false));
                context.startActivity(intent);
            } else {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear - 1, true));
                context.startActivity(intent);
            }
            return;
        }

        if (code.equals("future_liunian")) {
            Intent intent = new Intent(context, ElrevanPanYearActivity.class);
            if (clearTop) {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear + 1, false));
                context.startActivity(intent);
            } else {
                intent.putExtras(ElrevanPanYearActivity.createArgs(currentYear + 1, true));
                context.startActivity(intent);
            }
            return;
        }

        if(code.equals("mingpan_menu")) {
            Intent intent = new Intent(context, ElrevanMingPanMenuActivity.class);
            context.startActivity(intent);
            return;
        }

        if (code.equals("17_liuyue")) {
            Intent intent = new Intent(context, ElrevanPanMonthPanActivity.class);
            // Without clearTop, the detail bundle is merged in before the date bundle for today.
            // With clearTop, only the date bundle is added.
            if (!clearTop) {
                intent.putExtras(ElrevanPanMonthPanActivity.buildDetailBundle(true));
                intent.putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
                context.startActivity(intent);
            } else {
                intent.putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
                context.startActivity(intent);
            }
            return;
        }

        if (code.equals("mingpan_main")) {
            Intent intent = new Intent(context, ElrevanMingPanActivity.class);
            intent.putExtras(ElrevanMingPanActivity.buildActionBundle(2));
            context.startActivity(intent);
            return;
        }

        if (code.equals("lanvavik")) {
            Intent intent = new Intent(context, LanvavikActivity.class);
            context.startActivity(intent);
            return;
        }

        // The five mingpan_* analysis routes differ only in the code: hunyin 1, caiyun 4, jiankang
        // 5, shiye 9 and dashi 12. These match PayItemFactory's marriage, fortune, health, cause
        // and master items.
        if (code.equals("mingpan_hunyin")) {
            Bundle args = ElrevanMingPanAnalysisActivity.createArgs(1, false);
            Intent intent = new Intent(context, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        if (code.equals("mingpan_caiyun")) {
            Bundle args = ElrevanMingPanAnalysisActivity.createArgs(4, false);
            Intent intent = new Intent(context, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        if (code.equals("mingpan_jiankang")) {
            Bundle args = ElrevanMingPanAnalysisActivity.createArgs(5, false);
            Intent intent = new Intent(context, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        if (code.equals("mingpan_shiye")) {
            Bundle args = ElrevanMingPanAnalysisActivity.createArgs(9, false);
            Intent intent = new Intent(context, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        if (code.equals("mingpan_dashi")) {
            Bundle args = ElrevanMingPanAnalysisActivity.createArgs(12, false);
            Intent intent = new Intent(context, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(args);
            context.startActivity(intent);
            return;
        }

        if (code.equals("add_person")) {
            Intent intent = new Intent(context, ElrevanContactAddActivity.class);
            context.startActivity(intent);
            return;
        }

        // Acts only when the code is shop and AdsConfig reports the shop enabled; otherwise
        // nothing happens. The title comes from a resource with its line breaks removed, and a
        // fixed channel query is appended to the page address.
        if (code.equals("shop") && AdsConfig.getInstance().isShopEnabled()) {
            String shop = context.getResources().getString(R.string.elrevan_plug_main_item_market);
            String channel = "?channel=android_ziweidoushu";
            WebBrowserActivity.goBrowser(context, "http://m.shop.example/Shop" + channel, "zwds", shop.replace("\n",""));
        }


    }



}
