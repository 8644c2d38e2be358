/*
 * Shows the user's order records in a paged RecyclerView inside a FrameLayout container.
 * onLoadData loads the first page. A scroll listener requests the next page once the list stops at
 * its last item, and the shared loading flag keeps those requests from overlapping. Each response
 * is parsed into V3OrderData items and appended to the adapter. An empty result or a 403 replaces
 * the list with a view that opens the home activity or asks for login, and other first-page
 * failures show a refresh layout.
 */
package lanvavik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.V3OrderData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikHomeActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.utils.LoadingViews;
import privinix.OrderListAdapter;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import oms.mmc.util.LogUtil;
import order.OrderPresenter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class OrderRecordFragment extends BaseLazyFragment {
    public OrderListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter at creation. Each successful response reassigns this
     * field to the page it just parsed.
     */
    public List<V3OrderData> orders = new ArrayList<>();
    public OrderPresenter markManager;
    public View loadingView;
    public ViewGroup listContainer;
    public View emptyView;
    /**
     * True while a request is in flight. The scroll listener checks it, so no new page is
     * requested until onFinish clears it.
     */
    private boolean loading;
    /**
     * Current page, counted from 1. The scroll listener advances it just before each next-page
     * request.
     */
    public int page = 1;
    /**
     * Page count taken from page.total_page in the last parsed response; it is 0 until a response
     * has been parsed.
     */
    public int totalPage;
    public int pageSize = 10;
    public int selectedIndex = -1;

    @Override
    public void onLoadData() {
        loadPage(page);
    }


    /**
     * 显示加载视图
     */
    public void showLoading() {
        //将Decor设置为不可点击
        getActivity().getWindow().getDecorView().setClickable(false);
        // The overlay is added into listContainer and kept in loadingView, so hideLoading and
        // onFinish remove that same view.
        loadingView = LoadingViews.addLoadingView(getContext(), listContainer);
    }

    /**
     * 关闭加载视图
     */
    public void hideLoading() {
        // The callback can arrive after the fragment is detached, when getActivity returns null.
        if (getActivity() == null)
            return;
        getActivity().getWindow().getDecorView().setClickable(true);
        LoadingViews.removeLoadingView(listContainer, loadingView);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lanvavik_fragment_order_record, container, false);
    }

    @Override
    public void onBindView(View rootView) {
        initView(rootView);
    }


    /**
     * 按页加载订单数据
     */
    private void loadPage(int fragmentPage) {
        loading = true;
        // Only the first page shows the full overlay. Later pages rely on the adapter footer that
        // the scroll listener sets.
        if (fragmentPage == 1) {
            showLoading();
        }

        markManager.requestOrders(fragmentPage, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> apiResponse) {
                String body = apiResponse.body();
                try {

                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject pageDate = jsonObject.optJSONObject("page");
                    // The body must hold a page object with total_page and a list string. A
                    // missing page object throws inside the try and takes the catch path.
                    totalPage = pageDate.optInt("total_page");

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<V3OrderData>>() {
                    }.getType();
                    // The TypeToken keeps the generic List<V3OrderData> type, so Gson builds typed
                    // items.
                    orders = gson.fromJson(jsonObject.optString("list"), type);

                    // An empty or absent list, on any page, removes the RecyclerView and shows the
                    // empty layout. Its button opens LanvaVikHomeActivity when the user is logged
                    // in and otherwise starts login.
                    if (orders == null || orders.size() < 1) {
                        listContainer.removeView(recyclerView);
                        //添加空视图
                        FrameLayout.LayoutParams emptyViewLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        emptyViewLayoutParam.gravity = Gravity.CENTER;
                        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_rclyview_empty_layout, listContainer, false);
                        listContainer.addView(emptyView, emptyViewLayoutParam);
                        emptyView.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AccountManager.getInstance().isLogin()) {
                                    startActivity(new Intent(getActivity(), LanvaVikHomeActivity.class));
                                } else AccountManager.getInstance().getLoginHandler().login(getActivity());
                            }
                        });
                        return;
                    }

                    // Both branches append. Page 1 also reveals the RecyclerView, which initView
                    // left GONE, and hides the overlay.
                    if (fragmentPage == 1) {
                        adapter.appendData(orders);
                        recyclerView.setVisibility(View.VISIBLE);
                        hideLoading();
                    } else {
                        adapter.appendData(orders);
                    }
                    // Example: with totalPage 3, pages 1 and 2 leave allLoaded false. Page 3 sets
                    // it to true, so the scroll listener stops asking for more.
                    if (page < totalPage) {
                        adapter.allLoaded = false;
                    } else {
                        adapter.allLoaded = true;
                    }

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure on page 1 shows a refresh layout. On later pages it marks
                    // everything as loaded, so no further pages are requested.
                    if (page == 1) {
                        //添加空视图
                        addEmptyView();
                    } else {
                        adapter.allLoaded = true;
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                super.onError(response);
                int code = response.code();
                try {
                    // A 403 gets the same empty layout and button as an empty list, without the
                    // toast.
                    if (403 == code) {
                        listContainer.removeView(recyclerView);
                        //添加空视图
                        FrameLayout.LayoutParams emptyViewLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        emptyViewLayoutParam.gravity = Gravity.CENTER;
                        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_rclyview_empty_layout, listContainer, false);
                        listContainer.addView(emptyView, emptyViewLayoutParam);
                        emptyView.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AccountManager.getInstance().isLogin()) {
                                    startActivity(new Intent(getActivity(), LanvaVikHomeActivity.class));
                                } else AccountManager.getInstance().getLoginHandler().login(getActivity());
                            }
                        });
                        return;
                    }
                    // Other error codes fall back the same way as a parse failure, then show a
                    // network error toast.
                    if (page == 1) {
                        //添加空视图
                        addEmptyView();
                    } else {
                        adapter.allLoaded = true;
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), getContext().getString(R.string.bazi_lanvavik_toast_net_error), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // Failures while updating views here, such as a null context after the
                    // fragment is detached, are logged and not rethrown.
                    LogUtil.log("lanvavikError", "reason==============>" + ex.getLocalizedMessage());
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Removes the overlay and clears loading, so the scroll listener can request the
                // next page.
                LoadingViews.removeLoadingView(listContainer, loadingView);
                loading = false;
            }
        });


    }

    /**
     * The flag is stored under markHomeLazy and read back in onCreate.
     */
    public static OrderRecordFragment newInstance(boolean isLazyLoad) {
        Bundle arg = new Bundle();
        arg.putBoolean("markHomeLazy", isLazyLoad);

        OrderRecordFragment fragment = new OrderRecordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void addEmptyView() {
        // Tapping the refresh layout removes it and retries the current page.
        emptyView = LoadingViews.addRefreshLayout(getActivity(), listContainer, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingViews.removeView(listContainer, emptyView);
                loadPage(page);
            }
        });
    }

    private void initView(View rootView) {
        listContainer = (FrameLayout) rootView.findViewById(R.id.list_background);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bazi_lanvavik_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderListAdapter(orders, getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    int lastVisibleItem;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Acts only when scrolling stops with the last adapter item visible, more
                        // pages remain and no request is running. lastVisibleItem is updated in
                        // onScrolled.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() && !adapter.allLoaded && !loading) {
                            //滑动到底部且还有下一页时，继续请求数据
                            if (page < totalPage) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                // The footer switches to state 1 and page is incremented before
                                // loadPage runs, so the callback's page checks see the new value.
                                adapter.setFootState(1);
                                loadPage(++page);
                            }


                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    }
                }
        );
        // Hidden until the first page arrives; the success path makes it visible.
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markManager = OrderPresenter.getInstance();
        Bundle arg = getArguments();
        if (arg != null) {
            // When the lazy flag is set, the fragment marks itself visible at creation.
            if (arg.getBoolean("markHomeLazy", false)) {
                setUserVisibleHint(true);
            }
        }

    }


    @Override
    public void onDestroy() {
        // Releases the presenter with two tag strings before the fragment is destroyed.
        markManager.release("markResult", "markDelete");
        super.onDestroy();
    }

}
