package oms.mmc.android.fast.framwork.widget.rv.base;

/**
 * Marks a host that feeds a recycler list.
 */
public interface RecyclerSource {
}
