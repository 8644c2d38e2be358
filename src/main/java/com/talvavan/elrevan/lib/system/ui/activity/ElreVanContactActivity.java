/*
 * Hosts the contact drawer fragment on a screen with a toolbar and a transparent status bar.
 * Pressing back or selecting any options item logs a back analytics event. The event keys depend
 * on a static flag read from HomeActivity.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import app.ui.BaseToolbarActivity;
import app.elrevan.analysis.ContactDrawerFragment;
import navigation.FirebaseEvents;
import prefs.StatusBarUtils;
import homeevents.HomeEventKeys;
import contactevents.ContactEventKeys;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ElreVanContactActivity extends BaseToolbarActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing the activity, so the event is
        // logged on every back press.
        logBackEvent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("聯系人");
        StatusBarUtils.makeStatusBarTransparent(this);
        setContentView(R.layout.activity_elrevan_contact);

        if (savedInstanceState == null) {
            ContactDrawerFragment contactFragment = ContactDrawerFragment.newInstance();
            // A new fragment is placed only on first creation; a recreation restores the existing one.
            getSupportFragmentManager().beginTransaction().add(R.id.ElreVanContact_flContainer, contactFragment).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item logs a back event before default handling, not only the toolbar's
        // home button.
        logBackEvent();
        return super.onOptionsItemSelected(item);
    }

    public final void logBackEvent() {
        // Reads a static flag of HomeActivity, so the result follows whatever value that screen
        // last set: true logs the home keys, false logs the contact keys.
        if (HomeActivity.zhiTianMingSelected) {
            FirebaseEvents.logEvent(this, HomeEventKeys.backKey, HomeEventKeys.backValue);
        } else {
            FirebaseEvents.logEvent(this, ContactEventKeys.backKey, ContactEventKeys.backValue);
        }
    }
}
