package deferred;

import provider.ValueProvider;

/**
 * A value worked out on the first get() and kept for every later call.
 */
public interface LazyValue<T> extends ValueProvider<T> {
}
