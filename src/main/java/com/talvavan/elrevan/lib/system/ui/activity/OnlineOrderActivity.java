/*
 * Shows the online-order list fragment under a toolbar titled with the online-order string, and
 * closes when the toolbar's home item is pressed.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import app.elrevan.analysis.ElrevanCeyunFragment;
import app.ui.BaseToolbarActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 在线测算订单: hosts the online-order list.
 */
public class OnlineOrderActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_online_order);
        setTitleText(getString(R.string.elrevan_plug_setting_online_order));
        // On a fresh start only; after recreation the fragment manager restores the list fragment
        // in fly_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fly_content, new ElrevanCeyunFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home (up) item. Returning true marks it handled, and
        // other items go on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
