/*
 * Static wrapper over View.generateViewId, whose ids do not clash with the ids generated for
 * resources.
 */
package app.ui4;

import android.view.View;

/**
 * Ids for views made in code.
 */
public final class ViewIdGenerator {

    private ViewIdGenerator() {
    }

    public static int nextViewId() {
        return View.generateViewId();
    }
}
