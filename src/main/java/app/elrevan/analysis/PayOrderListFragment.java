/*
 * Lists the signed-in user's paid orders, all loaded at once. The data loader calls
 * fetchPayOrders, which sends one PayApi request with the app channel and optional user id, waits
 * for the JSON body, and parses it with Gson into a ResultModel of ZwPayOrderModel. Each order
 * becomes item type 0, rendered by OrderItem. The empty-state decoration offers a link back home,
 * and onDestroy cancels ElrevanApi requests tagged with this fragment.
 */
package app.elrevan.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;
import app.api.JsonUtil;
import app.api.ElrevanApi;
import app.base.BaseRecyclerFragment;
import app.base.PagedDataLoader;
import app.base.PagedDataSource;
import app.decoration.ItemDecoration;
import payapi.PayApi;
import app.stats.OrderEventKeys;
import app.elrevan.decoration.EmptyItemDecoration;
import app.elrevan.list.OrderItem;

import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.elrevan.lib.system.pay.bean.ZwPayOrderModel;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import navigation.FirebaseEvents;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.helper.widget.ScrollableRecyclerView;

import channel.ChannelUtil;

/**
 * 订单里列表
 */

public class PayOrderListFragment extends BaseRecyclerFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {


    /**
     * Reset to 1 on a retry load.
     */
    public int pageNumber = 1;
    /**
     * Set after every fetch, including empty ones, and cleared on a retry load.
     */
    public boolean isLoaded = false;

    public static PayOrderListFragment newInstance() {
        PayOrderListFragment fragment = new PayOrderListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }


    /**
     * Exceptions from the request or parsing propagate through loadPage's throws clause to the
     * paged loader.
     */
    public final List<PayOrderModel> fetchPayOrders() throws Exception {
        List<PayOrderModel> list = new ArrayList<>();
        // Stays null when nobody is logged in, and that null goes into the request.
        String user_id = null;
        if (AccountManager.getInstance().isLogin()) {
            user_id = AccountManager.getInstance().getUserId();
        }
        String channel = ChannelUtil.getChannel(getActivity());
        // execute() runs the request and waits for its response, so this method blocks the calling
        // thread.
        String json = PayApi.getPayOrders(getActivity(), "order", channel, user_id, "", new String[]{"paid"}, null, 1, 1000).execute().body().string();
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, which lets Gson
        // build ResultModel<ZwPayOrderModel> rather than raw maps.
        Type type = new com.google.gson.reflect.TypeToken<ResultModel<ZwPayOrderModel>>() {

        }.getType();
        ResultModel<ZwPayOrderModel> matchResultModel = (ResultModel<ZwPayOrderModel>) JsonUtil.getGson().fromJson(json, type);
        if (matchResultModel != null) {
            List<ZwPayOrderModel> datalist = matchResultModel.getList();
            if (datalist != null && datalist.size() > 0) {
                for (ZwPayOrderModel model : datalist) {
                    JsonUtil.getGson().toJson(model);
                }
                list.addAll(datalist);
            }
        }
        isLoaded = true;
        return list;
    }

    @Override
    public PagedDataSource<BaseItemData> getDataLoader() {
        return new PagedDataLoader<BaseItemData>(getActivity()) {
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean retry) throws Exception {
                ArrayList<BaseItemData> dataList = new ArrayList<>();

                // A retry resets the page counter and loaded flag before fetching again.
                if (retry) {
                    pageNumber = 1;
                    isLoaded = false;
                }
                List<PayOrderModel> list = fetchPayOrders();
                if (list != null && list.size() > 0) {
                    for (PayOrderModel order_item : list) {
                        ItemDataWrapper itemDataWrapper = new ItemDataWrapper(0, order_item);
                        dataList.add(itemDataWrapper);
                    }
                }
                // Records the requested page on the loader, even though all orders come from one
                // request.
                currentPage = page;
                // All orders arrive in one request, so endReached is true after every successful
                // load.
                endReached = true;
                return dataList;
            }
        };
    }

    @Override
    public void onItemClick(View view, BaseRecyclerTemplate holder, int position) {
        super.onItemClick(view, holder, position);
        // Logs the click after the base handling runs.
        FirebaseEvents.logSelectContent(getActivity(), OrderEventKeys.orderItemClick, OrderEventKeys.orderItemClickLabel);
    }

    @Override
    public HashMap<Integer, Class> getItemTypeMap() {

        HashMap<Integer, Class> templateMap = new HashMap<>();
        templateMap.put(0, OrderItem.class);
        return templateMap;
    }

    @Override
    public ItemDecoration createItemDecoration() {
        // The decoration's callback supplies the text shown when the list is empty, and the action
        // taken from that empty state.
        EmptyItemDecoration itemDecoration = new EmptyItemDecoration(new EmptyItemDecoration.Callback() {
            @Override
            public String getEmptyText() {
                return getString(R.string.elrevan_plug_ceyunshi);
            }

            @Override
            public void onAction() {
                FirebaseEvents.logSelectContent(getActivity(), OrderEventKeys.orderGoHome, OrderEventKeys.orderGoHomeLabel);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // The flag lets the home screen start from this activity context as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }

        });
        return itemDecoration;
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment before the base teardown runs.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }
}
