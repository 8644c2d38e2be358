/*
 * Builds load states whose empty view is one card instead of the list. The title is read from
 * CardCallback when the view is built, and a tap anywhere on the card calls callback.onClick.
 */
package app.elrevan.decoration;

import android.view.View;
import android.widget.TextView;

import app.decoration.RecyclerItemDecoration;
import app.loadstate.DefaultLoadState;
import app.loadstate.LoadContainer;
import loadapi.LoadStateCreator;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Load states of the online-order list: with no rows a single card stands in for the list; its
 * title and tap come from the callback.
 */
public class CeyunCardDecoration extends RecyclerItemDecoration {

    public final CardCallback callback;

    public CeyunCardDecoration(CardCallback callback) {
        this.callback = callback;
    }

    @Override
    public LoadStateCreator.LoadState create() {
        return new DefaultLoadState() {
            @Override
            public View createEmptyView(LoadContainer holder, View.OnClickListener listener) {
                // Inflates through the DefaultLoadState field, not the holder argument. The given
                // listener is never attached, so tapping the card does not run the default action.
                View view = this.holder.inflate2(R.layout.elrevan_layout_ceyun_card);
                ((TextView) view.findViewById(R.id.tv_ceyun_title)).setText(callback.getTitle());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClick();
                    }
                });
                return view;
            }
        };
    }

    /**
     * getTitle is read only when the empty view is created; a later change shows only once the
     * view is rebuilt.
     */
    public interface CardCallback {
        String getTitle();

        void onClick();
    }
}
