/*
 * Keeps a fragment's view state across view destruction by storing a bundle in the fragment's own
 * arguments under a fixed key. When the view is destroyed or the instance state is saved,
 * saveViewState fills a fresh bundle, which is then put into the arguments. When a new view is
 * created, that bundle is read back and handed to restoreViewState. If no bundle is stored,
 * onViewReady runs instead. Subclasses override the save and restore hooks.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import core.ViewStateFragment;

public class SavedStateFragment extends ViewStateFragment {

    public Bundle savedViewState;

    /**
     * Arguments are made non-null here because the later steps read and write them without checks.
     */
    public SavedStateFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    public void onViewReady() {

    }

    public void restoreViewState(Bundle savedInstanceState) {
    }

    public void saveViewState(Bundle outState) {
    }


    public final void restoreFromBundle() {
        Bundle savedViewState = this.savedViewState;
        if (savedViewState != null) {
            restoreViewState(savedViewState);
        }
    }

    public final boolean tryRestoreViewState() {
        savedViewState = getArguments().getBundle("internalSavedViewState");
        if (savedViewState != null) {
            restoreFromBundle();
            return true;
        }
        return false;
    }

    public final Bundle captureViewState() {
        Bundle bundle = new Bundle();
        saveViewState(bundle);
        return bundle;
    }

    /**
     * Caches the view state, creating a snapshot of the current view's state.
     */
    public final void persistViewState() {
        View view = getView();
        if (view != null) {
            // A snapshot is taken only while a view exists. Otherwise the last snapshot is written
            // again, so a call after the view is gone keeps the earlier state.
            savedViewState = captureViewState();
        }

        if (savedViewState != null) {
            getArguments().putBundle("internalSavedViewState", savedViewState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        persistViewState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        persistViewState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady runs only when nothing is stored, so a view that is restored skips it.
        if (!tryRestoreViewState()) {
            onViewReady();
        }
    }
}
