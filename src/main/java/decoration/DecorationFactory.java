/*
 * Single-method factory; each create call returns a LoadStateCreator.LoadState.
 */
package decoration;

import loadapi.LoadStateCreator;

/**
 * Makes the loading / error / empty state switcher of a list.
 */
public interface DecorationFactory {
    LoadStateCreator.LoadState create();
}
