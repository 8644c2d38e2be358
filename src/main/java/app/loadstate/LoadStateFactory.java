/*
 * Creates a new DefaultLoadState on each create call.
 */
package app.loadstate;

import loadapi.LoadStateCreator;

public class LoadStateFactory implements LoadStateCreator {
    @Override
    public LoadStateCreator.LoadState create() {
        return new DefaultLoadState();
    }
}
