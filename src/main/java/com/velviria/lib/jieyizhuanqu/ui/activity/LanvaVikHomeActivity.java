/*
 * Hosts the home screen: onCreate sets the home layout, calls requestAds(false) and
 * requestAdsSize(false), then places a LanvaVikHomeFragment created with true into the layout's
 * container.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velviria.lib.jieyizhuanqu.R;

import oms.mmc.app.fragment.BaseTopBarActivity;
import lanvavik.ui.LanvaVikHomeFragment;

public class LanvaVikHomeActivity extends BaseTopBarActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here must contain lanvavik_home_container, which the fragment replacement
        // below targets.
        setContentView(R.layout.lanvavik_activity_home);
        requestAds(false);
        requestAdsSize(false);
        replaceFragmentNo(R.id.lanvavik_home_container, LanvaVikHomeFragment.newInstance(true));
    }
}
