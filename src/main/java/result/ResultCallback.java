/*
 * A single callback receives the typed data; no failure method is declared.
 */
package result;

/**
 * Receives the result of an account call.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);
}
