/*
 * setCallback only keeps the callback on this builder. build() copies it into the static
 * payCallback, so nothing is set until build() runs, and the latest build replaces any earlier one
 * for the whole process.
 */
package modules;

import android.content.Context;

import pay.PayCallback;

/**
 * Sets up the app's modules: hands the pay module the callback it reports purchases to.
 */
public class ModuleBuilder {
    private static PayCallback payCallback;

    private final Context context;
    private PayCallback callback;

    public ModuleBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public ModuleBuilder setCallback(PayCallback callback) {
        this.callback = callback;
        return this;
    }

    public void build() {
        payCallback = callback;
    }
}
