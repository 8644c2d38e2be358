/*
 * Runs the settings screen under GmApplication, which reports ads as enabled, because the screen
 * casts its application to AdsEnabledProvider. Each entry is tested by passing its view to the
 * activity's onClick and reading the next started intent. The header is checked while signed out.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import feature.AdsEnabledProvider;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.ActionBarBrower;
import oms.mmc.fortunetelling.independent.elrevan.XueTangActivity;
import oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivity;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SettingActivityTest.GmApplication.class)
public class SettingActivityTest {

    /** The GM build's application: the settings screen casts it to AdsEnabledProvider. */
    public static class GmApplication extends ZiWeiBaseApplication implements AdsEnabledProvider {
        @Override
        public boolean isEnabled() {
            // Always true, so the entries behave as they do in a build with ads.
            return true;
        }
    }

    private Intent click(SettingActivity activity, int id) {
        // Calls the activity's own onClick with the view, so the test depends on that handler
        // rather than on how the view's listener is wired.
        activity.onClick(activity.findViewById(id));
        // Each call's intent is read immediately, so every entry's check sees only the intent it
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedOutHeaderAndEachEntryOpensItsScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Signed out, the header asks the user to sign in.
        assertEquals("點擊登錄", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());

        assertEquals(XueTangActivity.class.getName(), click(activity, R.id.elrevan_plug_setting_xuetang).getComponent().getClassName());
        assertEquals(YunChengSettingActivity.class.getName(), click(activity, R.id.elrevan_plug_setting_notify).getComponent().getClassName());
        assertEquals(ElrevanOrderActivity.class.getName(), click(activity, R.id.elrevan_plug_setting_order).getComponent().getClassName());
        assertEquals(OnlineOrderActivity.class.getName(), click(activity, R.id.elrevan_plug_setting_online_order).getComponent().getClassName());
        assertEquals(ElrevanVersionActivity.class.getName(), click(activity, R.id.elrevan_plug_setting_description).getComponent().getClassName());

        // About opens the in-app browser with a web address as its data; only the address prefix
        // is checked.
        Intent about = click(activity, R.id.elrevan_plug_setting_about_us);
        assertEquals(ActionBarBrower.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getDataString().startsWith("https://sites.google.com/view/aboutapp/"));
        assertTrue(click(activity, R.id.elrevan_plug_setting_main_zhe).getDataString().startsWith("https://sites.google.com/view/mianzeshengming/"));
        // Rating opens a market URI built from the package name, compared exactly.
        assertEquals("market://details?id=" + activity.getPackageName(), click(activity, R.id.elrevan_plug_setting_pinfen).getDataString());
        // Only the action of the feedback intent is checked, not its address.
        assertEquals(Intent.ACTION_SENDTO, click(activity, R.id.elrevan_plug_setting_feelback).getAction());

        // While signed out, the login entry opens the login screen.
        assertEquals(LoginDisplayActivity.class.getName(), click(activity, R.id.elrevan_login).getComponent().getClassName());
    }
}
