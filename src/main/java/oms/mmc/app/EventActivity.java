/*
 * Works like BaseActivity but without the useFragment switch: it always reports page start on
 * resume and page end on pause, keyed by getLocalClassName(). It exposes three onEvent overloads,
 * each of which hands the event straight to the ActivityHelper. Every setContentView overload ends
 * in the (View, LayoutParams) form, which applies edge-to-edge styling with getTopBarColor().
 */
package oms.mmc.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import app.pay.PluginRegistry;

import df.AnalyticsHelper;
import oms.mmc.util.SystemUiUtils;
import sd.ActivityHelper;

public class EventActivity extends AppCompatActivity {
    ActivityHelper mActivityHelper = new ActivityHelper();

    /**
     * 获取应用程序
     */
    public MMCApplication getMMCApplication() {
        return mActivityHelper.getMMCApplication();
    }

    public PluginRegistry getVersionHelper() {
        return mActivityHelper.getVersionHelper();
    }

    public Activity getActivity() {
        return this;
    }

    public int getTopBarColor() {
        return Color.WHITE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper.onCreate(this);
        AnalyticsHelper.onActivityCreate(this);
    }

    /**
     * 事件
     */
    public void onEvent(Object object) {
        mActivityHelper.onEvent(object);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported before the helper's onPause, mirroring onResume, where the page
        // start comes before onResume, so the reporting is nested inside the helper's resume and
        // pause.
        mActivityHelper.onPageEnd(getLocalClassName());
        mActivityHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityHelper.onPageStart(getLocalClassName());
        mActivityHelper.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void onEvent(Object object, HashMap<String, String> hashMap) {
        mActivityHelper.onEvent(object, hashMap);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onEvent(Object object, String key) {
        mActivityHelper.onEvent(object, key);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // The styling runs after the framework attaches the view. For ControllerEventActivity this
        // view is the controller's wrapping frame, not the caller's content.
        SystemUiUtils.applyEdgeToEdge(view, getTopBarColor());
    }

}
