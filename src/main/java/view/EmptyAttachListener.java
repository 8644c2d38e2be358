/*
 * Attach-state listener whose attach and detach callbacks both do nothing.
 */
package view;

import android.view.View;

/**
 * 空的侦听器
 */
public class EmptyAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
