/*
 * Adds host-view lookup to the abstract fragment, answering with the content root of the screen
 * returned by getScreen.
 */
package app.base;

import android.view.View;

import fragment.AbstractFragment;
import app.ui4.ItemCallback;
import app.ui4.ViewHost;

public abstract class ContentFragment extends AbstractFragment implements ViewHost,ItemCallback {
    @Override
    public View getHostView() {
        return getScreen().getContentRoot();
    }
}
