package app.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Subclasses fetch in loadPage and must update currentPage, endReached and data themselves. This
 * base never changes them.
 */
public abstract class PagedDataLoader<T> implements PagedDataSource<T> {
    public int startPage = 1;
    public int currentPage = 1;

    public boolean endReached = false;

    public ArrayList<T> data = new ArrayList<>();
    public Activity activity;

    public PagedDataLoader(Activity activity) {
        this.activity = activity;
        // Called from the constructor, so an override runs before subclass fields are initialised.
        startPage = getFirstPage();
    }

    @Override
    public ArrayList<T> getData() {
        return data;
    }

    public int getFirstPage() {
        return 1;
    }

    @Override
    public boolean isEnd() {
        return endReached;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public ArrayList<T> loadNext() throws Exception {
        // Asks for the same page as load(true), with isRefresh false.
        return loadPage(currentPage + 1, false);
    }

    @Override
    public ArrayList<T> load(boolean nextPage) throws Exception {
        // Starts again from the first page unless the next page is asked for
        return loadPage(!nextPage ? startPage : currentPage + 1, !nextPage);
    }

    public abstract ArrayList<T> loadPage(int currentPage, boolean isRefresh) throws Exception;

}
