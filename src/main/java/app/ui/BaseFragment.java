/*
 * Adds nothing to its parent; fragments here extend it to share one base type.
 */
package app.ui;

public abstract class BaseFragment extends oms.mmc.app.fragment.BaseFragment {
}
