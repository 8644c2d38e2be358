/*
 * Returns its argument unchanged, and throws NullPointerException with the message when the
 * argument is null.
 */
package httputil;

public class NullCheck {
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
