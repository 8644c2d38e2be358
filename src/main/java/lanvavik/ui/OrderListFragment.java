/*
 * Pages through the user's records via the shared OrderPresenter. onLoadData asks for the current
 * page, each success appends the parsed rows to the RecordListAdapter, and a scroll listener asks
 * for the next page when the list comes to rest on its last row. The scroll listener and the
 * callbacks share loading, page and totalPage; loading blocks a second request while one is
 * running. A failure on page 1 offers a retry, while a failure on a later page stops paging; a 403
 * or an empty first page replaces the list with the empty layout.
 */
package lanvavik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikHomeActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.utils.LoadingViews;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import order.OrderPresenter;
import privinix.RecordListAdapter;

/**
 * The questions the user asked, page by page ({"page":{"total_page":N},"list":[...]}); a row
 * opens its answer. Same paging as OrderRecordFragment: the next page loads when the list is
 * scrolled to its end, and signed out (403) or with an empty first page the list gives way to
 * the empty layout.
 */
public class OrderListFragment extends BaseLazyFragment {
    public RecordListAdapter adapter;
    public RecyclerView recyclerView;
    public List<OrderRecordData> records = new ArrayList<>();
    public OrderPresenter presenter;
    public ViewGroup listContainer;
    public View loadingView;
    public View errorView;
    /**
     * The last page number requested, starting at 1; the scroll listener raises it before each
     * further request.
     */
    public int page = 1;
    /**
     * Set from each response's page.total_page. It is 0 until the first answer, so page <
     * totalPage keeps the scroll listener from asking for more before then.
     */
    public int totalPage;
    /**
     * True from loadPage until onFinish, so the scroll listener cannot start an overlapping
     * request.
     */
    private boolean loading;

    public static OrderListFragment newInstance(boolean isLazyLoad) {
        Bundle arg = new Bundle();
        arg.putBoolean("markHomeLazy", isLazyLoad);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = OrderPresenter.getInstance();
        if (getArguments() != null && getArguments().getBoolean("markHomeLazy", false)) {
            // Forces the hint on so the first load starts at the first resume; see
            // BaseLazyFragment.tryLoad.
            setUserVisibleHint(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lanvavik_fragment_order_record, container, false);
    }

    @Override
    public void onBindView(View rootView) {
        listContainer = (FrameLayout) rootView.findViewById(R.id.list_background);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bazi_lanvavik_order_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordListAdapter(records, getContext(), presenter, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every condition must hold: scrolling has stopped, paging has not ended, no
                // request is running, the last item is visible, and more pages exist. For example,
                // on page 2 of 3 with 20 items and last visible index 19, 19 + 1 == 20, so page 3
                // is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !adapter.allLoaded && !loading
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() && page < totalPage) {
                    // Footer state 1 is set before the request, and the success path then sets it
                    // to 0 or 2.
                    adapter.setFootState(1);
                    // page is raised before the call, so a failed later page is never asked for
                    // again by scrolling; onLoadFailed ends paging instead.
                    loadPage(++page);
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        loadPage(page);
    }

    public void loadPage(final int pageToLoad) {
        loading = true;
        if (pageToLoad == 1) {
            // Only the first page gets the full loading view; later pages show only the footer
            // state.
            loadingView = LoadingViews.addLoadingView(getContext(), listContainer);
        }
        presenter.requestRecords(pageToLoad, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                try {
                    JSONObject root = new JSONObject(response.body());
                    // getJSONObject throws when "page" is missing, which leads to the catch; a
                    // missing total_page gives 0, which ends paging after this page.
                    totalPage = root.getJSONObject("page").optInt("total_page");
                    // The "list" value is read as a string and parsed by Gson; a missing key gives
                    // an empty string, for which Gson returns null.
                    List<OrderRecordData> list = new Gson().fromJson(root.optString("list"),
                            new TypeToken<List<OrderRecordData>>() {
                            }.getType());
                    // An empty first page means there are no records at all, so the list is
                    // swapped for the empty layout and the footer state is left as it was.
                    if (pageToLoad == 1 && (list == null || list.isEmpty())) {
                        showEmpty();
                        return;
                    }
                    if (list != null) {
                        adapter.appendData(list);
                    }
                    // Compared against the page field, not pageToLoad; for example, after page 3
                    // of 3, allLoaded becomes true and the footer goes to 2.
                    adapter.allLoaded = page >= totalPage;
                    adapter.setFootState(adapter.allLoaded ? 2 : 0);
                } catch (Exception e) {
                    // Parse failures are handled the same way as network failures, page for page.
                    onLoadFailed(pageToLoad);
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                super.onError(response);
                // A 403 is taken to mean signed out, so the empty layout's button then leads to
                // sign-in.
                if (403 == response.code()) showEmpty();
                else onLoadFailed(pageToLoad);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs for both outcomes here. The field is cleared so that a later page's
                // onFinish does not remove the first page's view a second time.
                LoadingViews.removeLoadingView(listContainer, loadingView);
                loadingView = null;
                // Cleared last, which lets the scroll listener request the next page again.
                loading = false;
            }
        });
    }

    /**
     * The first page offers a retry; a later page ends the paging.
     */
    public void onLoadFailed(final int failedPage) {
        if (getActivity() == null) {
            return;
        }
        // For a later page, setting allLoaded blocks any further scroll requests, and the refresh
        // redraws the footer.
        if (failedPage > 1) {
            adapter.allLoaded = true;
            adapter.notifyDataSetChanged();
            return;
        }
        errorView = LoadingViews.addRefreshLayout(getActivity(), listContainer, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingViews.removeView(listContainer, errorView);
                // Retries the same page number; for page 1, page itself was never changed.
                loadPage(failedPage);
            }
        });
    }

    /**
     * As OrderRecordFragment: the empty layout, whose button opens the Q&A zone, or sign-in when
     * signed out.
     */
    public void showEmpty() {
        // The RecyclerView is taken out of the container, so the list returns only when the
        // fragment's view is built again.
        listContainer.removeView(recyclerView);
        View emptyView = LayoutInflater.from(listContainer.getContext()).inflate(R.layout.lanvavik_rclyview_empty_layout, listContainer, false);
        // Centred in the FrameLayout at its own wrapped size.
        listContainer.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(v -> {
            // Sign-in state is checked when the button is clicked, not when the layout was shown.
            if (AccountManager.getInstance().isLogin()) startActivity(new Intent(getActivity(), LanvaVikHomeActivity.class));
            else AccountManager.getInstance().getLoginHandler().login(getActivity());
        });
    }

    @Override
    public void onDestroy() {
        // Releases the requests kept under "markRecord" when the fragment itself is destroyed.
        presenter.release("markRecord");
        super.onDestroy();
    }
}
