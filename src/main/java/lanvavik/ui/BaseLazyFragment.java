/*
 * Runs onLoadData at most once per view. tryLoad requires that the view exists, the fragment is
 * resumed and the user-visible hint is on. Both onResume and setUserVisibleHint call it, so
 * whichever condition is met last triggers the load. onDestroyView clears the view and the flag,
 * so a recreated view loads again.
 */
package lanvavik.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that loads its data once, when its view exists and it is visible to the user (shown on
 * its own, or the current page of a pager).
 */
public abstract class BaseLazyFragment extends Fragment {
    public View rootView;
    public boolean loaded;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onBindView(View rootView);

    public abstract void onLoadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        onBindView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; tryLoad then does nothing, and onResume tries again
        // later.
        tryLoad();
    }

    public void tryLoad() {
        if (!loaded && rootView != null && isResumed() && getUserVisibleHint()) {
            // Set before onLoadData runs, so a nested tryLoad from inside it cannot load twice.
            loaded = true;
            onLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        loaded = false;
    }
}
