/*
 * Runs a fragment screen by handing its work to a FragmentDelegate that is created in onAttach.
 * onCreate passes the delegate the arguments and initialises it. createRootView attaches the
 * delegate to the container and adopts its root view. onViewCreatedInternal builds the view and
 * then loads data, and onDestroyView tears the delegate down. The delegate's presenter serves as
 * the ScreenView, so saved and restored view state is passed to it after the superclass has
 * handled it.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import navigation.DefaultNavigatorFactory;
import navigation.NavigatorFactory;
import oms.mmc.android.fast.framwork.R;
import waitdialog.WaitDialogFactory;
import app.ui4.ActivityDelegate;
import app.ui4.ScreenView;

public abstract class BaseFragment extends ContentFragment implements BaseView {
    /**
     * Set in onAttach, or lazily by getOrCreateDelegate. Most lifecycle methods here read it
     * directly, so they expect onAttach to have run.
     */
    public FragmentDelegate delegate;

    @Override
    public View createRootView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The container is handed over first so the delegate can build its root view against it.
        // setRootView then records that same view on the base fragment.
        delegate.attachToContainer(container);
        setRootView(delegate.getRootView());
        return delegate.getRootView();
    }

    @Override
    public WaitDialogFactory getStateManager() {
        return delegate.getStateManager();
    }

    @Override
    public void setPresenter(ScreenView screen) {

    }

    @Override
    public NavigatorFactory createNavigatorFactory() {
        return new DefaultNavigatorFactory();
    }

    @Override
    public ScreenView getScreen() {
        return delegate.getPresenter();
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
        super.restoreViewState(savedInstanceState);
        // With no screen, only the superclass restores state; the same null check guards saving
        // below.
        if (getScreen() != null)
            getScreen().onRestoreState(savedInstanceState);

    }

    @Override
    public void saveViewState(Bundle outState) {
        super.saveViewState(outState);
        if (getScreen() != null)
            getScreen().onSaveState(outState);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        // Goes through getOrCreateDelegate, so a post requested before onAttach still finds a
        // delegate.
        getOrCreateDelegate().postDelayed(runnable, delay);
    }

    @Override
    public View createLoadingView(LayoutInflater factory) {
        return factory.inflate(R.layout.base_list_loading, null);
    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigning here replaces any delegate that postDelayed created earlier, so each attach
        // starts with a fresh one.
        delegate = createDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate gets the arguments before init runs, and both steps finish before any view
        // is built.
        delegate.onCreate(getArguments());
        delegate.init();
    }

    @Override
    public void onViewCreatedInternal(View v, Bundle savedInstanceState) {
        delegate.initView();
        // Data loading starts only after initView has run against the created view.
        delegate.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate may be null if the fragment was never attached.
        if (delegate != null) {
            delegate.onDestroy();
        }

    }

    /**
     * Subclasses may override this to supply another delegate. The default is an ActivityDelegate
     * whose host is this fragment.
     */
    public FragmentDelegate createDelegate() {
        ActivityDelegate activityDelegate = new ActivityDelegate();
        activityDelegate.setHost(this);
        return activityDelegate;
    }

    public FragmentDelegate getOrCreateDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        return delegate;
    }

}
