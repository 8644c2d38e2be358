/*
 * Builds load states whose empty view has one action button. Its text and its action both come
 * from Callback.
 */
package app.elrevan.decoration;

import android.view.View;
import android.widget.TextView;

import app.decoration.ItemDecoration;
import app.loadstate.DefaultLoadState;
import app.loadstate.LoadContainer;
import loadapi.LoadStateCreator;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Load states of a list whose empty view carries one action button; the callback gives the
 * button's text and what it does.
 */
public class EmptyItemDecoration extends ItemDecoration {

    public final Callback callback;

    public EmptyItemDecoration(Callback callback) {
        this.callback = callback;
    }

    @Override
    public LoadStateCreator.LoadState create() {
        return new DefaultLoadState() {
            @Override
            public View createEmptyView(LoadContainer holder, View.OnClickListener listener) {
                // Uses the DefaultLoadState field rather than the holder argument, and ignores the
                // given listener.
                View view = this.holder.inflate2(R.layout.elrevan_layout_empty_action);
                TextView action = view.findViewById(R.id.tv_empty_action);
                action.setText(callback.getEmptyText());
                // Only the button responds to taps; the rest of the empty view does not.
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAction();
                    }
                });
                return view;
            }
        };
    }

    public interface Callback {
        String getEmptyText();

        void onAction();
    }
}
