/*
 * Gives onSuccess an empty body, so subclasses need not override it.
 */
package result;

/**
 * A {@link ResultCallback} that ignores the result; subclasses override what they need.
 */
public abstract class AbstractResultCallback<T> implements ResultCallback<T> {
    @Override
    public void onSuccess(T data) {
    }
}
