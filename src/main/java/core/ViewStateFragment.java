package core;

import androidx.fragment.app.Fragment;

/**
 * The plain fragment that the saved-view-state fragments build on.
 */
public class ViewStateFragment extends Fragment {
}
