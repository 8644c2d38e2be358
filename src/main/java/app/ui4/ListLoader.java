/*
 * Paged list loading that reports the start and result of each load to the one listener given
 * through setListener.
 */
package app.ui4;

/**
 * Loads the pages of a list off the main thread and reports to its ListCallback.
 */
public interface ListLoader<T> {

    void setListener(ListCallback<T> listener);

    /**
     * nextPage false starts again from the first page, true appends the next one.
     */
    void load(boolean nextPage);

    void refresh();
}
