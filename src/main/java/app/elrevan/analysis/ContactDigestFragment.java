/*
 * Shows the current contact's service names as a one-shot list and, after each refresh, resizes
 * the list container to fit its rows up to a fixed cap. The loader takes the contact from
 * ContactCache, asks ElrevanContactRepository for the names matching that contact's digest, and
 * wraps each name as item type 0, which getItemTypeMap renders with PayRecordItem.
 */
package app.elrevan.analysis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.PagedDataLoader;
import app.base.PagedDataSource;

import app.elrevan.ElrevanContactRepository;

import app.elrevan.list.PayRecordItem;

import contacts.ContactCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.helper.widget.ScrollableRecyclerView;

import app.base.BaseRecyclerFragment;

import ui.list.DataListView;

public class ContactDigestFragment extends BaseRecyclerFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    @Override public void onRefreshSuccess(DataListView<BaseItemData> listView, ArrayList<BaseItemData> dataList, boolean isRefresh, boolean isLoadCache) {
        super.onRefreshSuccess(listView, dataList, isRefresh, isLoadCache);
        if (isRefresh) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.elrevan_layout_item_pay_record, null);
            // Measuring with UNSPECIFIED specs gives one row's natural height without a parent, so
            // the total can be computed before the list lays out.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Every row is assumed to share the measured height, for example 120 px times 5 names
            // gives 600.
            float h = (float)(v.getMeasuredHeight() * dataList.size());
            // Caps the container height, for example 120 px times 8 names gives 960, which is cut
            // back to 772.875.
            if (h > 772.875F) {
                h=772.875F;
            }
            ViewGroup.LayoutParams params = getContentView().getLayoutParams();
            // The int cast drops the fraction, so the capped value becomes 772.
            params.height=(int)h;
            getContentView().setLayoutParams(params);
        }
    }

    @Override public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override public PagedDataSource<BaseItemData> getDataLoader() {
        return new PagedDataLoader<BaseItemData>(getActivity()){
            // The page and retry arguments are ignored, and every name comes back in this single
            // call.
            @Override public ArrayList<BaseItemData> loadPage(int page, boolean retry) {
                ArrayList<BaseItemData> result = new ArrayList<>();
                ZiweiContact contact = ContactCache.getInstance().refreshContact();
                List<String> list = ElrevanContactRepository.getInstance().getServiceNames(contact.getContact_digest());
                for (String str : list) {
                    ItemDataWrapper wrapper = new ItemDataWrapper(0, str);
                    result.add(wrapper);
                }
                // Marking the end here stops the loader from asking for a second page.
                endReached = true;
                return result;
            }
        };
    }

    @Override
    public HashMap<Integer, Class> getItemTypeMap() {
        HashMap<Integer, Class> templateMap = new HashMap<>();
        templateMap.put(0, PayRecordItem.class);
        return templateMap;
    }

    @Override public void refreshData() {
        super.refreshData();
        // After the base refresh, asks the list's data source to load again.
        getListDataSource().load(false);
    }
}
