/*
 * Forwards lifecycle and event calls to an ActivityHelper and applies edge-to-edge handling with
 * getTopBarColor to every content view. It also routes key presses to the most recently registered
 * BaseFragment. Fragments push themselves with registerKeyEvent and leave with unregisterKeyEvent,
 * and onKeyDown falls back to the default activity handling only when the top fragment does not
 * consume the key. Page start and end are reported under the activity's class name only when a
 * subclass makes useFragment return false.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Stack;

import df.AnalyticsHelper;
import sd.ActivityHelper;
import oms.mmc.app.MMCApplication;
import oms.mmc.util.SystemUiUtils;
import app.pay.PluginRegistry;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by registerKeyEvent, so it stays null until a fragment registers.
     */
    private Stack<BaseFragment> mFragmentStack;
    ActivityHelper mActivityHelper = new ActivityHelper();

    public Activity getActivity() {
        return this;
    }

    public MMCApplication getMMCApplication() {
        return mActivityHelper.getMMCApplication();
    }

    /** 设置顶部导航栏颜色 */
    public int getTopBarColor(){
        // Opaque white in ARGB, handed to SystemUiUtils.applyEdgeToEdge whenever content is set.
        return 0xFFFFFFFF;
    }

    public PluginRegistry getVersionHelper() {
        return mActivityHelper.getVersionHelper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper.onCreate(this);
        AnalyticsHelper.registerActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(Object eventId) {
        mActivityHelper.onEvent(eventId);
    }

    public boolean onFragmentKeyEvent(int keyCode, KeyEvent event) {
        // A null or empty stack means no fragment sees the key, so the activity handles it.
        if (mFragmentStack == null || mFragmentStack.size() == 0) {
            return false;
        }
        BaseFragment fragment = mFragmentStack.peek();
        if (fragment == null) {
            return false;
        }
        return fragment.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!onFragmentKeyEvent(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the default useFragment of true, only the helper's pause runs here, and each
        // BaseFragment reports its own page end.
        if (useFragment()) {
            mActivityHelper.onPause();
        } else {
            mActivityHelper.onPageEnd(getLocalClassName());
            mActivityHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (useFragment()) {
            mActivityHelper.onResume();
        } else {
            mActivityHelper.onPageStart(getLocalClassName());
            mActivityHelper.onResume();
        }
    }

    public void registerKeyEvent(BaseFragment fragment) {
        if (mFragmentStack == null) {
            mFragmentStack = new Stack<>();
        }
        mFragmentStack.push(fragment);
    }

    public void replaceFragment(int containerViewId, Fragment fragment) {
        // 4097 is FragmentTransaction.TRANSIT_FRAGMENT_OPEN; the replacement goes on the back
        // stack with no name.
        replaceFragment(containerViewId, fragment, 4097, null);
    }

    public void replaceFragment(int containerViewId, Fragment fragment, int transition,
                                String name) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment);
        ft.setTransition(transition);
        ft.addToBackStack(name);
        ft.commit();
    }

    /**
     * 没有动画的fragment
     */
    public void replaceFragmentNo(int containerViewId, Fragment fragment) {
        // Unlike replaceFragment, no transition is set and nothing goes on the back stack, so Back
        // won't restore the previous fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment);
        ft.commit();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's XML layout params; the View overload then
        // supplies MATCH_PARENT params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // The other two overloads end here, so edge-to-edge is applied with the current
        // getTopBarColor whichever one is called.
        SystemUiUtils.applyEdgeToEdge(view, getTopBarColor());
    }

    @Override
    public void setContentView(View contentView) {
        setContentView(contentView, new ViewGroup.LayoutParams(-1, -1));
    }

    public void unregisterKeyEvent(BaseFragment fragment) {
        if (mFragmentStack != null) {
            // Removes by equality wherever the fragment sits in the stack, not only from the top.
            mFragmentStack.remove(fragment);
        }
    }

    public boolean useFragment() {
        return true;
    }

    public void onEvent(Object eventId, HashMap<String, String> map) {
        mActivityHelper.onEvent(eventId, map);
    }

    public void onEvent(Object eventId, String label) {
        mActivityHelper.onEvent(eventId, label);
    }
}
