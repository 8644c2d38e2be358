package lazy;

import deferred.LazyValue;
import provider.ValueProvider;

/**
 * Provides framework for lazy provision:
 * the wrapped provider is asked once and its result is returned on every later call.
 */
public final class SingletonProvider<T> implements ValueProvider<T>, LazyValue<T> {

    /**
     * Sentinel distinct from any value the delegate can return, so a cached null still counts as
     * initialized.
     */
    public static final Object UNINITIALIZED = new Object();

    // The wrapped provider, cleared once the instance has been created
    public volatile ValueProvider<T> delegate;

    // Either uninitialized or the instance
    public volatile Object instance = UNINITIALIZED;

    public SingletonProvider(ValueProvider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends ValueProvider<T>, T> LazyValue<T> asLazy(P provider) {

        // A null provider is not a LazyValue, so it still reaches the null check.
        if (provider instanceof LazyValue) {
            return (LazyValue<T>) provider;
        }
        Checks.checkNotNull(provider);

        return new SingletonProvider<>(provider);
    }

    public static <P extends ValueProvider<T>, T> ValueProvider<T> asProvider(P provider) {

        Checks.checkNotNull(provider);

        // Already caching, so it is returned as is rather than wrapped twice.
        if (provider instanceof SingletonProvider) {
            return provider;
        }

        return new SingletonProvider<>(provider);
    }

    /**
     * Checks that a recursive call did not already store a different instance
     */
    private static Object reconcile(Object currentInstance, Object newInstance) {
        // A recursive get() made during delegate.get() may already have stored an instance. The
        // new result must be that same object or this throws.
        if (currentInstance != UNINITIALIZED) {
            if (currentInstance != newInstance) {
                throw new IllegalStateException(
                        "Scoped provider was invoked recursively returning"
                                + " different results: "
                                + currentInstance
                                + " & "
                                + newInstance
                                + "."
                                + " This is likely due to a circular dependency.");
            }
            return newInstance;
        }
        return newInstance;
    }

    @Override
    public T get() {
        Object result = instance;

        // Double-checked locking: the volatile read lets later calls skip the lock. The second
        // read inside the lock keeps two racing threads from both calling the delegate.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // If this throws, instance stays UNINITIALIZED and delegate is kept, so the
                    // next call retries.
                    result = delegate.get();
                    instance = reconcile(instance, result);
                    // Cleared only after instance is set, so it is never read again.
                    delegate = null;
                }
            }
        }

        return (T) result;
    }

}
