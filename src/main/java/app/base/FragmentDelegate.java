/*
 * Lifecycle and view contract that BaseFragment forwards to. It calls onCreate with the arguments,
 * then init, attachToContainer, initView and loadData, and calls onDestroy when its view goes.
 */
package app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import waitdialog.WaitDialogFactory;
import app.ui4.ScreenDelegate;

public interface FragmentDelegate extends PostDelayable {
    void onCreate(Bundle arguments);

    void init();

    void initView();

    void loadData();

    ScreenDelegate getPresenter();

    void onDestroy();

    void attachToContainer(ViewGroup root);

    public WaitDialogFactory getStateManager();

    View getRootView();
}
