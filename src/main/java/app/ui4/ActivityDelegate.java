/*
 * Calls must come in order: setHost first, then init, then attachToContainer, then initView. Those
 * calls build the wait-dialog factory, the root frame and the ScreenDelegate. Before
 * attachToContainer has run, getPresenter and getRootView return null. The main-thread handler
 * serves postDelayed and is emptied in onDestroy.
 */
package app.ui4;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment;
import app.base.FragmentDelegate;
import waitdialog.WaitDialogFactory;

/**
 * The default FragmentDelegate: the root is a frame with the host's content view and, until the
 * view is set up, the host's loading view over it.
 */
public class ActivityDelegate implements FragmentDelegate {
    public BaseFragment host;
    public Bundle arguments;
    public FrameLayout rootView;
    public View loadingView;
    public ScreenDelegate presenter;
    public WaitDialogFactory stateManager;
    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread whichever
     * thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void onCreate(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public void init() {
        stateManager = host.createNavigatorFactory().create(host.getActivity());
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        Activity activity = host.getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = new FrameLayout(activity);
        View content = host.createContentView(inflater, container);
        // Both children fill the frame, and the loading view is added second so it draws over the
        // content until initView removes it.
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = host.createLoadingView(inflater);
        // onLoadingStart runs only when the host supplies a loading view, so each start is paired
        // with exactly one onLoadingEnd in initView.
        if (loadingView != null) {
            rootView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            host.onLoadingStart();
        }
        presenter = new ScreenDelegate((FragmentActivity) activity, rootView);
    }

    /**
     * The view is set up: the loading view goes away.
     */
    @Override
    public void initView() {
        if (loadingView != null) {
            rootView.removeView(loadingView);
            // Clearing the field makes a repeated initView do nothing, so onLoadingEnd is never
            // called twice.
            loadingView = null;
            host.onLoadingEnd();
        }
    }

    /**
     * The page's data is loaded by the host itself (a list by its controller).
     */
    @Override
    public void loadData() {
    }

    @Override
    public ScreenDelegate getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so no delayed runnable runs
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        if (stateManager != null) {
            stateManager.getWaitDialog().dismiss();
        }
    }

    @Override
    public WaitDialogFactory getStateManager() {
        return stateManager;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
