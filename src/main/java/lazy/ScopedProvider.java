/*
 * A marker subtype of ValueProvider that adds no methods of its own.
 */
package lazy;

import provider.ValueProvider;

public interface ScopedProvider<T> extends ValueProvider<T> {

}
