/*
 * Displays the order description layout with its title set and ad requests turned off.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;

import app.ui.BaseToolbarActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ElrevanOrderDescriptionActivity extends BaseToolbarActivity {
    private void setupPage() {
        // Passes false to requestAds, as the order list screen does.
        requestAds(false);
        setTitleText(getString(R.string.elrevan_description));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elrevan_order_description);
        setupPage();
    }
}
