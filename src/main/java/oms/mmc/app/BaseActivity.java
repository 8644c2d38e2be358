/*
 * Wraps the activity lifecycle around a shared ActivityHelper and sends every content view through
 * one place for system bar styling. On resume and pause it reports page start and end, keyed by
 * getLocalClassName(), and skips that reporting when useFragment() returns true. All three
 * setContentView overloads end in the (View, LayoutParams) form, which applies edge-to-edge
 * styling using getTopBarColor().
 */
package oms.mmc.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.pay.PluginRegistry;

import df.AnalyticsHelper;
import oms.mmc.util.SystemUiUtils;
import sd.ActivityHelper;

public class BaseActivity extends AppCompatActivity {
    public ActivityHelper activityHelper = new ActivityHelper();

    /**
     * 获取应用程序
     */
    public MMCApplication getMMCApplication() {
        return activityHelper.getMMCApplication();
    }

    public PluginRegistry getVersionHelper() {
        return activityHelper.getVersionHelper();
    }

    public boolean useFragment() {
        return false;
    }

    /**
     * 状态栏颜色，继承才能生效
     */
    public int getTopBarColor() {
        return Color.WHITE;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHelper.onCreate(this);
        AnalyticsHelper.onActivityCreate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subclasses that return true from useFragment() skip the per-activity page reporting
        // here, and only the helper's plain onPause is forwarded.
        if (useFragment()) {
            activityHelper.onPause();
        } else {
            activityHelper.onPageEnd(getLocalClassName());
            activityHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (useFragment()) {
            activityHelper.onResume();
        } else {
            activityHelper.onPageStart(getLocalClassName());
            activityHelper.onResume();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent and passing the root on means that even layout IDs end in
        // the overload that applies edge-to-edge styling.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // This runs after the framework has attached the view, so the styling acts on the view
        // that was actually installed, using the color a subclass chose by overriding
        // getTopBarColor().
        SystemUiUtils.applyEdgeToEdge(view, getTopBarColor());
    }
}
