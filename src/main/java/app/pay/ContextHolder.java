/*
 * Holds one Context behind a getter and an overridable setter, which subclasses use to validate
 * it.
 */
package app.pay;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
