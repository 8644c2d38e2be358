/*
 * Shows the signed-in user's contacts as a single-page list and keeps one of them selected.
 * loadPage asks the server for contacts and saves them through ContactManager. It then builds the
 * rows from ContactManager's stored contacts, so a failed request still yields the locally held
 * list. onRefreshSuccess picks the contact to select and broadcasts the click action. Two
 * receivers react to login and drawer events, and loginPending and payPending carry the login
 * receiver's state into the next refresh. onCreate must run before any load, because it sets the
 * lock that loadPage synchronizes on.
 */
package com.talvavan.elrevan.lib.system.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavan.elrevan.lib.system.bean.ElrevanParamsBean;
import com.lzy.okgo.model.HttpParams;

import prefs.PrefsUtils;
import contact.ContactManager;
import contactdecoration.ContactItemDecoration;
import dialog.ReLoginDialog;
import fastlist.BaseListDataSource;
import fastlist.BaseListFragment;
import fastlist.ListDataSource;
import app.elrevan.list.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;

import ui.list.DataListView;
import listdecoration.ListItemDecoration;
import account.AccountManager;
import app.api.ElrevanApi;
import net.JsonParser;

import okhttp3.Response;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import oms.mmc.util.SystemUiUtils;

import selected.SelectedContactManager;

/**
 * 功能：联系人列表
 */
public class ElrevanContactListFragment extends BaseListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    /**
     * Monitor held by loadPage. It is assigned this fragment in onCreate and is null until then.
     */
    public Object lock;

    /**
     * Request parameters read from preferences in onCreate. It stays null when nothing is stored,
     * and loadPage then sends its built-in values.
     */
    public ElrevanParamsBean paramsBean;

    /**
     * Set by the login broadcast so the next refresh re-runs selection in onRefreshSuccess even
     * when the page is not the first. It is cleared there after a non-empty load.
     */
    public boolean loginPending = false;

    /**
     * Set only together with loginPending, when the login broadcast also reports a payment. It
     * makes the next selection broadcast carry load_subs as false.
     */
    public boolean payPending = false;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public ListDataSource<BaseItemData> getDataLoader() {
        // The network call is synchronous and stays inside the lock for the whole request.
        return new BaseListDataSource<BaseItemData>(getActivity()) {
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean isRefresh) throws Exception {
                synchronized (lock) {
                    final ArrayList<BaseItemData> datas = new ArrayList<>();
                    HttpParams httpParams = new HttpParams();
                    // Stored parameters are used only when isOpen is exactly "1". Otherwise,
                    // including when paramsBean is null, the fixed values below are sent.
                    if (paramsBean != null && "1".equals(paramsBean.getIsOpen())) {
                        httpParams.put("app_id", paramsBean.getApp_id());
                        httpParams.put("channel", paramsBean.getChannel());
                        httpParams.put("platform", paramsBean.getPlatform());
                    } else {
                        httpParams.put("app_id", "2044");
                        httpParams.put("channel", "ziweidoushu");
                        httpParams.put("platform", "Android");
                    }
                    Response response = null;
                    try {
                        // The fragment is the request tag, which lets onDestroy cancel the call.
                        response = ElrevanApi.getInstance().queryContacts(ElrevanContactListFragment.this, httpParams);

                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            Contacts contacts = JsonParser.getInstance().fromJson(json, Contacts.class);
                            // Contacts are saved only for a user id above zero and a parsed body.
                            // Otherwise the stored list is left unchanged.
                            if (ContactManager.getInstance().getUserId() > 0 && contacts != null) {
                                ContactManager.getInstance().saveContacts(contacts);
                            }
                        } else {
                            // A 401 with the exact message "Unauthorized" becomes the
                            // token-expired exception. Other failed status codes pass silently.
                            if (response.code() == 401 && "Unauthorized".equals(response.message())) {
                                throw new Exception("token 过期了，请重新登录。");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only the token-expired exception reaches onError. Other errors are
                        // printed and swallowed, so the method still returns the stored contacts.
                        if ("token 过期了，请重新登录。".equals(e.getMessage())) {
                            throw e;
                        }
                    } finally {
                        // Rows are built from ContactManager's list whatever the request's
                        // outcome. Each row gets view type 0 to match getItemTypeMap.
                        for (ZiweiContact item : ContactManager.getInstance().getContacts()) {
                            datas.add(new ItemDataWrapper(0, item));
                        }
                        // response is still null when queryContacts itself throws, so it is closed
                        // only when a call returned one.
                        if (response != null) {
                            response.close();
                        }
                        lock.notify();
                    }
                    // The whole list comes in one page, so paging stops after the first load.
                    endReached = true;
                    return datas;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                String message = e.getMessage();
                // The match relies on the same message text thrown in loadPage, so both strings
                // must stay identical.
                if ("token 过期了，请重新登录。".equals(message)) {
                    // 清理登录口令
                    AccountManager.getInstance().clearLoginToken(ElrevanContactListFragment.this.getActivity());

                    // The dialog is posted to the UI thread rather than shown directly from the
                    // error callback.
                    ElrevanContactListFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReLoginDialog.show(ElrevanContactListFragment.this.getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    if (AccountManager.getInstance().isCustomLogin()) {
                                        AccountManager.getInstance().getLoginHandler().openCustomLogin(ElrevanContactListFragment.this.getActivity(), false);
                                    } else {
                                        AccountManager.getInstance().getLoginHandler().openLogin(ElrevanContactListFragment.this.getActivity());
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    @Override
    public HashMap<Integer, Class> getItemTypeMap() {
        HashMap<Integer, Class> map = new HashMap<>();
        // Key 0 is the type given to every ItemDataWrapper here.
        map.put(0, ContactItem.class);
        return map;
    }

    @Override
    public void onRefreshSuccess(DataListView<BaseItemData> adapter, ArrayList<BaseItemData> datas, boolean isFirstPage, boolean hasMore) {
        super.onRefreshSuccess(adapter, datas, isFirstPage, hasMore);
        // Later pages skip re-selection unless a login is pending.
        if (!isFirstPage && !loginPending) {
            return;
        }
        if (datas != null && datas.size() != 0) {
            ZiweiContact defaultElrevanContact = null;

            // A stored person id takes priority. When nothing is stored, or findContact returns
            // null, the first row's contact is used.
            String personIds = PreferenceManager.getDefaultSharedPreferences(ZiWeiBaseApplication.getContext()).getString("main_yuncheng_person_ids", "");
            if (!TextUtils.isEmpty(personIds)) {
                defaultElrevanContact = ContactManager.getInstance().findContact(personIds);
            }
            if (null == defaultElrevanContact) {
                // This assumes the first row is an ItemDataWrapper whose first datum is a
                // ZiweiContact, as loadPage and the login receiver build them.
                ItemDataWrapper wrapper = (ItemDataWrapper) datas.get(0);
                defaultElrevanContact = (ZiweiContact) wrapper.getDatas().get(0);
            }

            SelectedContactManager.getInstance().select(defaultElrevanContact);

            Intent intent = new Intent();
            intent.setAction("mmc.talvavan.elrevan.action.click");
            // For example, login=true with pay=true sets payPending, so this broadcast carries
            // load_subs=false. Without a payment it carries true.
            if (payPending) {
                intent.putExtra("talvavan_elrevan_load_subs", false);
            } else {
                intent.putExtra("talvavan_elrevan_load_subs", true);
            }
            ZiWeiBaseApplication.getContext().sendBroadcast(intent);

            // Both flags are reset only after a non-empty load, so an empty result keeps a pending
            // login for the next refresh.
            loginPending = false;
            payPending = false;
        } else {
            ZiweiContact contact = SelectedContactManager.getInstance().getDefaultContact();
            SelectedContactManager.getInstance().select(contact);
        }
    }

    @Override
    public ListItemDecoration createItemDecoration() {
        return new ContactItemDecoration();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before any load, since loadPage synchronizes on it and calls notify on
        // it.
        lock = this;
        String json = PrefsUtils.getInstance().getString(ZiWeiBaseApplication.getContext(), "cn_V486_get_contacts_request_params", "");
        if (!TextUtils.isEmpty(json)) {
            paramsBean = JsonParser.getInstance().fromJson(json, ElrevanParamsBean.class);
        }
        if (loginReceiver != null) {
            SystemUiUtils.registerReceiverCompat(getActivity(), loginReceiver, new IntentFilter("talvavan_elrevan_refresh_person"), true);
        }

        if (drawerReceiver != null) {
            SystemUiUtils.registerReceiverCompat(getActivity(), drawerReceiver, new IntentFilter("talvavan_elrevan_main_drawer"), true);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();

        // Closes the pull-refresh indicator straight after delegating to the base refresh.
        getPullRefreshWrapper().completeRefresh();
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // 登录时重新加载列表，否则用本地联系人更新列表
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean login = intent.getBooleanExtra("talvavan_elrevan_login", false);
            boolean pay = intent.getBooleanExtra("talvavan_elrevan_pay", false);
            if (login) {
                // A login only marks the flags and triggers a full refresh. Selection and the
                // broadcast then happen in onRefreshSuccess.
                loginPending = true;
                if (pay) {
                    payPending = true;
                }
            } else {
                ArrayList<BaseItemData> list = new ArrayList<>();
                for (ZiweiContact item : ContactManager.getInstance().getContacts()) {
                    list.add(new ItemDataWrapper(0, item));
                }
                // Without a login, the adapter's own item list is replaced in place from stored
                // contacts and redrawn. This makes no request and leaves the selection unchanged.
                ArrayList<BaseItemData> mDatas = getRecyclerAdapter().getItems();
                mDatas.clear();
                mDatas.addAll(list);
                getRecyclerAdapter().notifyDataChanged();
                return;
            }
            getListHelper().refresh();
        }
    };

    /**
     * Shows the pull-refresh indicator and hides it 3000 ms later, unless a refresh is already
     * showing.
     */
    public BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getPullRefreshWrapper().isRefreshing()) {
                getPullRefreshWrapper().startRefreshing();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPullRefreshWrapper().stopRefreshing();
                    }
                }, 3000);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }

        if (drawerReceiver != null) {
            getActivity().unregisterReceiver(drawerReceiver);
        }

        // Cancels requests tagged with this fragment, such as the query in loadPage.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }
}
