/*
 * Paged loading contract: the data gathered so far, an end flag, an error hook, and loads that
 * either restart or fetch the next page.
 */
package app.base;

import java.util.ArrayList;

public interface PagedDataSource<T> {
    ArrayList<T> getData();

    boolean isEnd();

    void onError(Throwable e);

    ArrayList<T> loadNext() throws Exception;

    ArrayList<T> load(boolean nextPage) throws Exception;

}
