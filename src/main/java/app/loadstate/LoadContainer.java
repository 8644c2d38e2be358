/*
 * Swaps a view's slot in the layout for other content, and back.
 */
package app.loadstate;

import android.view.View;

public interface LoadContainer {


    View inflate2(int layoutId);

    void restore();

    void replaceContent(View newContent);


}
