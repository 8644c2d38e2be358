/*
 * Narrows DecorationFactory.create to return a LoadState: a switcher that init binds to one view
 * and retry action, after which the show methods pick the state displayed.
 */
package loadapi;

import android.view.View;

import decoration.DecorationFactory;

/**
 * Factory of per-view load-state switchers.
 */
public interface LoadStateCreator extends DecorationFactory {

    @Override
    LoadState create();

    interface LoadState {
        /**
         * Binds the switcher to the view it stands in for; listener is the retry action.
         */
        void init(View view, View.OnClickListener listener);

        void showLoading();

        void showError();

        void showNetErrorTip();

        void showEmpty();

        void showContent();
    }
}
