/*
 * Lists saved users as cards under one decorated header, and opens a web page when the header is
 * clicked. getDataLoader builds a loader whose loadPage gathers every named user from two
 * UserDataManager queries into a single page, and getItemTypeMap binds item type 0, the only type
 * loadPage produces, to OnlineOrderItem. createItemDecoration supplies the header title and a
 * click handler that chooses openCsList or openOnlineCollect from the application's ads flag.
 * refreshData fetches the UserDataManager again before the base class reloads the list, while
 * refreshData2 reloads without fetching it.
 */
package app.elrevan.analysis;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import analytics.EventKeys;
import feature.AdsEnabledProvider;
import app.base.BaseRecyclerFragment;
import app.base.PagedDataLoader;
import app.base.PagedDataSource;
import app.decoration.RecyclerItemDecoration;
import app.user.UserDataManager;
import app.elrevan.decoration.CeyunCardDecoration;
import app.elrevan.list.OnlineOrderItem;
import navigation.FirebaseEvents;
import prefs.AnalyticsKeys;
import prefs.GotoRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import oms.mmc.util.PreferenceUtil;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.model.UserModel;

public class ElrevanCeyunFragment extends BaseRecyclerFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    private void openOnlineCollect() {
        // The stored preference value wins; a missing or empty value falls back to the literal URL
        // below.
        String url = PreferenceUtil.getString(getActivity(), "V486_online_url");
        if (TextUtils.isEmpty(url)) {
            url = "https://portal-one.example/collect?channel=appzxcs_az_111116_cbl"; // 默认值
        }
        WebIntentParams params = GotoRouter.buildWebParams(false);
        params.setUrl(url);
        params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), params);
        // Only this path logs a MobclickAgent event; openCsList sends none.
        MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreCareerClick, AnalyticsKeys.careerCalcClicks);
    }

    private void openCsList() {
        WebIntentParams params = GotoRouter.buildWebParams(true);
        params.setUrl("https://portal-two.example/cslist/index?channel=");
        params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), params);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public UserDataManager userDataManager;
    /**
     * Unlike refreshData, this reloads with the UserDataManager already held in the field.
     */
    public void refreshData2() {
        getListDataSource().refresh();
    }
    @Override
    public PagedDataSource<BaseItemData> getDataLoader() {
        // The list runs its first load as soon as its view is built, before any refreshData.
        userDataManager = UserDataManager.getInstance(getActivity());
        return new PagedDataLoader<BaseItemData>(getActivity()) {
            // Both arguments are ignored: each call rebuilds the full list from local users and
            // sets endReached. Users from getUsers(0, ...) come first, then those from getUsers(1,
            // ...), and any user with a null or empty name is skipped. For example, [A, ""] from
            // the first query and [B] from the second give [A, B], both as item type 0. A null or
            // empty result from either query adds nothing.
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean forceNetwork) {
                ArrayList<BaseItemData> list = new ArrayList<>();
                List<UserModel> users_man = userDataManager.getUsers(0, null, null);
                if (users_man != null && !users_man.isEmpty()) {
                    for (UserModel user : users_man) {
                        if (!TextUtils.isEmpty(user.getName()))
                            list.add(new ItemDataWrapper(0, user));
                    }
                }
                List<UserModel> users_woman = userDataManager.getUsers(1, null, null);
                if (users_woman != null && !users_woman.isEmpty()) {
                    for (UserModel user : users_woman) {
                        if (!TextUtils.isEmpty(user.getName()))
                            list.add(new ItemDataWrapper(0, user));
                    }
                }
                endReached = true;
                return list;
            }
        };
    }

    @Override
    public HashMap<Integer, Class> getItemTypeMap() {
        HashMap<Integer, Class> map = new HashMap<>();
        // Type 0 is the only type loadPage emits, so every row is built as an OnlineOrderItem.
        map.put(0, OnlineOrderItem.class);
        return map;
    }

    @Override
    public void refreshData() {
        // loadPage reads this field on each call rather than a copy, so the instance set here is
        // the one used by the next load.
        userDataManager = UserDataManager.getInstance(getActivity());
        super.refreshData();
    }


    @Override
    public RecyclerItemDecoration createItemDecoration() {
        return new CeyunCardDecoration(new CeyunCardDecoration.CardCallback() {
            @Override
            public String getTitle() {
                // When the fragment is detached, getActivity is null and the fixed text below is
                // returned instead of the string resource.
                if (getActivity() != null) {
                    return getActivity().getString(R.string.elrevan_plug_ceyunshi);
                }
                return "測運勢";
            }

            @Override
            public void onClick() {
                // The application object must implement AdsEnabledProvider or this cast throws
                // ClassCastException, and getActivity must be non-null when the click arrives.
                // With ads enabled the fixed list page opens; otherwise the collect page with its
                // preference-driven URL opens.
                AdsEnabledProvider application = (AdsEnabledProvider) getActivity().getApplication();
                FirebaseEvents.logEvent(getActivity(), EventKeys.CEYUN_EVENT, EventKeys.CEYUN_CLICK);
                if (application.isAdsEnabled()) {
                    openCsList();
                } else {
                    openOnlineCollect();
                }
            }
        });
    }

}
