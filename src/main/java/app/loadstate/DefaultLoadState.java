/*
 * Supplies the default loading, error and empty layouts to AbstractLoadState. Only the error
 * layout's refresh control is wired to the listener passed to init.
 */
package app.loadstate;

import android.view.View;

import oms.mmc.factory.load.R;

public class DefaultLoadState extends AbstractLoadState {
    @Override
    public View createLoadingView(LoadContainer holder, View.OnClickListener listener) {
        return this.holder.inflate2(R.layout.layout_load_view_loading);
    }

    @Override
    public View createErrorView(LoadContainer holder, View.OnClickListener listener) {
        View view = holder.inflate2(R.layout.layout_load_view_error);
        view.findViewById(R.ResourceId.base_list_error_refresh).setOnClickListener(listener);
        return view;
    }

    @Override
    public View createEmptyView(LoadContainer holder, View.OnClickListener listener) {
        View view = holder.inflate2(R.layout.layout_load_view_empty);
        // Setting a click listener makes the empty view clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }
}
