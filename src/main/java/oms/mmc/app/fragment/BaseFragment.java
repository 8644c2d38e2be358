/*
 * Reports page start and end to an ActivityHelper under the fragment's simple class name on
 * resume, pause, show and hide. It also offers overridable key hooks, and BaseActivity calls
 * onKeyDown on the most recently registered fragment.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import sd.ActivityHelper;
import oms.mmc.app.MMCApplication;
import app.pay.PluginRegistry;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    ActivityHelper mActivityHelper = new ActivityHelper();

    public <T extends View> T findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed, so
        // callers get null then; the cast is unchecked.
        if (getView() == null) {
            return null;
        }
        return (T) getView().findViewById(id);
    }

    public Activity getParentActivity() {
        return super.getActivity();
    }

    public String getFragmentName() {
        // Two instances of the same class report under the same name.
        return getClass().getSimpleName();
    }

    public MMCApplication getMMCApplication() {
        return mActivityHelper.getMMCApplication();
    }

    public PluginRegistry getVersionHelper() {
        return mActivityHelper.getVersionHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityHelper.onCreate(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(Object eventId) {
        mActivityHelper.onEvent(eventId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a transaction does not pause or resume the fragment, so page
        // end and start are reported here as well.
        if (hidden) {
            mActivityHelper.onPageEnd(getFragmentName());
        } else {
            mActivityHelper.onPageStart(getFragmentName());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Return true to consume the key; BaseActivity then skips its own handling.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivityHelper.onPageEnd(getFragmentName());
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityHelper.onPageStart(getFragmentName());
    }

    public void onEvent(Object eventId, HashMap<String, String> map) {
        mActivityHelper.onEvent(eventId, map);
    }

    public void onEvent(Object eventId, String label) {
        mActivityHelper.onEvent(eventId, label);
    }

}
