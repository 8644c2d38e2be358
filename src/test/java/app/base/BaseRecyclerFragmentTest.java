/*
 * Robolectric tests of BaseRecyclerFragment paging. A fragment with a scripted paged loader is
 * added to a plain FragmentActivity, and each test polls until the first page, the next page after
 * a scroll, the empty state or the error state appears. The typed presenter holding the list is
 * detached whenever the empty or error view replaces it, so the tests read state from its parent.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.factory.load.R;
import oms.mmc.helper.widget.ScrollableRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerFragmentTest {

    /**
     * Registered by class in getItemTypeMap, so it stays public static with a no-argument
     * constructor for creation by type.
     */
    public static class Row extends BaseRecyclerTemplate<ItemDataWrapper> {
        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container) {
            TextView text = new TextView(inflater.getContext());
            // At 100 px per row, 20 rows take 2000 px, which the later 5000 px scroll goes past.
            text.setHeight(100);
            return text;
        }

        /**
         * bindData expects the content view at child 0 of the row view that getView returns.
         */
        @Override
        public void bindData(ItemDataWrapper item) {
            ((TextView) ((ViewGroup) getView()).getChildAt(0)).setText((String) item.getDatas().get(0));
        }
    }

    /** Pages of 20 rows up to pageCount; the first `failures` loads throw. */
    public static class PagedListFragment extends BaseRecyclerFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {
        /**
         * The last page that returns rows; a value of 0 makes even the first page empty.
         */
        public int pageCount = 2;
        /**
         * Counted down on every load, so a value of 1 fails only the first load.
         */
        public int failures;

        @Override
        public PagedDataSource<BaseItemData> getDataLoader() {
            return new PagedDataLoader<BaseItemData>(getActivity()) {
                @Override
                public ArrayList<BaseItemData> loadPage(int page, boolean isRefresh) throws Exception {
                    // Post-decrement: with failures at 1 the check sees 1 and throws, leaving 0 so
                    // that the retry succeeds.
                    if (failures-- > 0) {
                        throw new IOException("offline");
                    }
                    ArrayList<BaseItemData> rows = new ArrayList<>();
                    // A page past pageCount yields an empty list; page 1 of 2 yields "p1-0" to
                    // "p1-19".
                    for (int i = 0; page <= pageCount && i < 20; i++) {
                        rows.add(new ItemDataWrapper(0, "p" + page + "-" + i));
                    }
                    currentPage = page;
                    // Page 2 of 2 ends paging, and with pageCount 0 page 1 already ends it.
                    endReached = page >= pageCount;
                    return rows;
                }
            };
        }

        @Override
        public HashMap<Integer, Class> getItemTypeMap() {
            HashMap<Integer, Class> map = new HashMap<>();
            map.put(0, Row.class);
            return map;
        }
    }

    private PagedListFragment show(PagedListFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Runs up to 300 rounds of a 5 ms sleep plus 20 ms of main-looper time, so delayed posts
        // also run; the final assert fails the test on timeout.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    @Test
    public void showsTheFirstPageAndLoadsTheNextOnScroll() throws Exception {
        final PagedListFragment fragment = show(new PagedListFragment());
        await(() -> fragment.getAdapter().getDataCount() == 20);
        // The presenter holds the list view as its second child.
        assertSame(fragment.getListView(), fragment.getTypedPresenter().getChildAt(1));
        View firstRow = fragment.getListView().findItemView(0);
        assertEquals("p1-0", ((TextView) ((ViewGroup) firstRow).getChildAt(0)).getText().toString());

        // A 5000 px scroll exceeds the 2000 px of loaded rows and reaches the end, which triggers
        // page 2.
        fragment.getListView().scrollBy(0, 5000);
        await(() -> fragment.getAdapter().getDataCount() == 40);
        // Page 2 rows are appended after the first 20, so index 20 holds page 2's first row.
        assertEquals("p2-0", ((ItemDataWrapper) fragment.getAdapter().getItems().get(20)).getDatas().get(0));
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyState() throws Exception {
        PagedListFragment fragment = new PagedListFragment();
        fragment.pageCount = 0;
        final PagedListFragment shown = show(fragment);
        // A detached presenter means the empty state has replaced the list.
        await(() -> shown.getTypedPresenter().getParent() == null);
        assertTrue(shown.getAdapter().isEmpty());
        // The missing retry view is what tells the empty state apart from the error state.
        assertNull(shown.getView().findViewById(R.ResourceId.base_list_error_refresh));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorStateAndRetryLoadsIt() throws Exception {
        PagedListFragment fragment = new PagedListFragment();
        fragment.failures = 1;
        final PagedListFragment shown = show(fragment);
        // The retry view appears once the first load has thrown.
        await(() -> shown.getView().findViewById(R.ResourceId.base_list_error_refresh) != null);
        assertNull(shown.getTypedPresenter().getParent());

        // Retry reloads page 1; failures is now 0, so 20 rows arrive and the list comes back.
        shown.getView().findViewById(R.ResourceId.base_list_error_refresh).performClick();
        await(() -> shown.getAdapter().getDataCount() == 20);
        assertNotNull(shown.getTypedPresenter().getParent());
        assertNull(shown.getView().findViewById(R.ResourceId.base_list_error_refresh));
    }
}
