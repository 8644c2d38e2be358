/*
 * Shows the installed app's version name, read from PackageManager, above a fixed update note made
 * of three string resources. The toolbar's home button closes the screen.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.ui.BaseToolbarActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ElrevanVersionActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_setting_version);

        setTitleText(getString(R.string.elrevan_setting_version_introduction_1));

        TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        TextView tv_update_content = (TextView) findViewById(R.id.tv_update_content);

        // If the package lookup fails, the version label keeps its layout text and only the stack
        // trace is printed.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version_name.setText(getString(R.string.elrevan_setting_version_introduction_2,info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each of the three paragraphs is followed by a blank line.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.elrevan_setting_version_introduction_3)).append("\n").append("\n");
        stringBuilder.append(getString(R.string.elrevan_setting_version_introduction_4)).append("\n").append("\n");
        stringBuilder.append(getString(R.string.elrevan_setting_version_introduction_5)).append("\n").append("\n");
        tv_update_content.setText(stringBuilder);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
