/*
 * Static null checks that return their argument, so they can wrap an expression in place. The
 * private constructor prevents instances.
 */
package lazy;

/**
 * Argument checks of the providers.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
