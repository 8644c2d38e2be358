/*
 * Splits view setup into createRootView, which builds the view, and a later hook. onCreateView
 * stores the built view as rootView before returning it, so getContentView works from then on. The
 * wait-dialog holder is made lazily through a replaceable NavigatorFactory, and each fragment owns
 * one analytics manager created along with it.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsHost;
import app.base.SavedStateFragment;
import navigation.DefaultNavigatorFactory;
import navigation.NavigatorFactory;
import waitdialog.WaitDialogFactory;

/**
 * Fragment base of the list framework: subclasses build the root view in createRootView, and
 * onViewCreatedInternal runs once the view state is restored.
 */
public abstract class AbstractFragment extends SavedStateFragment {
    public View rootView;
    public WaitDialogFactory stateManager;
    public final AnalyticsHost.AnalyticsManager analyticsManager = new AnalyticsHost.AnalyticsManager();

    public abstract View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState);
        // Stored before returning, so getContentView and subclasses hold the same view the
        // framework attaches.
        setRootView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hook is called only after the superclass call has finished.
        onViewCreatedInternal(view, savedInstanceState);
    }

    public void onViewCreatedInternal(View view, Bundle savedInstanceState) {
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * The wait-dialog holder of the page, made by createNavigatorFactory on first use.
     */
    public WaitDialogFactory getStateManager() {
        // Built on the first call only; later calls return the same holder, and nothing here
        // resets it when the view is destroyed.
        if (stateManager == null) {
            // getActivity is read once, at this first call, so the first call should come while
            // the fragment is attached.
            stateManager = createNavigatorFactory().create(getActivity());
        }
        return stateManager;
    }

    /**
     * Subclasses override this to supply another factory; it is consulted only on the first
     * getStateManager call.
     */
    public NavigatorFactory createNavigatorFactory() {
        return new DefaultNavigatorFactory();
    }

    /**
     * The view shown while the page is being built; none by default.
     */
    public View createLoadingView(LayoutInflater inflater) {
        return null;
    }

    public AnalyticsHost.AnalyticsManager getManager() {
        return analyticsManager;
    }
}
