/*
 * Caches each found child in a SparseArray keyed by id. release drops the root, the activity and
 * the cache.
 */
package app.ui4;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * ScreenView over a root view; the views found by id are kept in a SparseArray.
 */
public class ScreenDelegate implements ScreenView {
    public FragmentActivity activity;
    public View rootView;
    public SparseArray<View> views = new SparseArray<>();

    public ScreenDelegate(FragmentActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public View get(int id) {
        View view = views.get(id);
        // A stored null reads as absent, so a missing id is searched again on every call. After
        // release the root is null and every lookup returns null.
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View getContentRoot() {
        return rootView;
    }

    @Override
    public void release() {
        views.clear();
        rootView = null;
        activity = null;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }
}
