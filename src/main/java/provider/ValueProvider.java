/*
 * Generic supplier whose single method returns a value each time it is called.
 */
package provider;

/**
 * Supplies a value on demand.
 */
public interface ValueProvider<T> {
    T get();
}
