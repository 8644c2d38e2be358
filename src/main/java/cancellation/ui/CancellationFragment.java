/*
 * dismissFragment finishes the whole hosting activity, not only the fragment, and does nothing
 * when no activity is attached.
 */
package cancellation.ui;

import oms.mmc.app.fragment.BaseBarFragment;

/**
 * Base of the account pages shown during a sign-in (third-party bind, account in cancellation):
 * a finished sign-in dismisses them.
 */
public abstract class CancellationFragment extends BaseBarFragment {

    public void dismissFragment() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
