/*
 * Supplies a new DefaultViewController on each createController call.
 */
package app.ui3;

import oms.mmc.android.fast.framwork.util.DefaultViewController;

public class DefaultControllerProvider implements ControllerProvider {

    @Override
    public ViewController createController() {
        return new DefaultViewController();
    }
}
