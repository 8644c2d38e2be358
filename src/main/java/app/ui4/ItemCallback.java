/*
 * Loading requests with empty defaults, so an implementer overrides only the ones it acts on.
 */
package app.ui4;

/**
 * UI requests from list rows to their host; a host that shows no wait dialog ignores them.
 */
public interface ItemCallback {

    default void showLoading(String message) {
    }

    default void hideLoading() {
    }
}
