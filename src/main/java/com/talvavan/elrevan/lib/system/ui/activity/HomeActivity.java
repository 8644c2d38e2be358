/*
 * Hosts two pages in one container, switched by two tabs, and a contacts drawer beside them.
 * onCreate first makes the contact named by the launching intent current, then builds or recovers
 * the fragments. It registers a receiver that makes the main page reload its contact, and it binds
 * the sync service for the life of the screen. onDestroy undoes both in the same order. A push
 * "openRule" extra is routed last, once the page is set up.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.talvavan.elrevan.lib.system.service.ElrevanSyncService;

import app.elrevan.analysis.ContactDrawerFragment;
import app.elrevan.analysis.ElrevanMainFragment;
import app.elrevan.analysis.ElrevanMenuFragment;
import contact.ContactManager;
import contacts.ContactCache;
import oms.mmc.app.fragment.BaseActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonProvider;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.util.SystemUiUtils;
import prefs.GotoRouter;
import selected.SelectedContactManager;

/**
 * 首页：首页（ElrevanMainFragment）与知天命（ElrevanMenuFragment）两页，左侧抽屉是联系人
 * （ContactDrawerFragment 与其列表）。联系人切换、登录或付费后的广播让首页重新读取当前联系人。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 知天命页是否选中；联系人相关的统计按它分到首页或联系人的事件。
     */
    public static boolean zhiTianMingSelected;

    /**
     * Both are looked up by tag in onCreate, so after recreation they point to the restored
     * instances and not to new ones.
     */
    public ElrevanMainFragment mainFragment;
    public ElrevanMenuFragment menuFragment;

    /**
     * 绑定后同步服务才接收登录广播（绑定账号、同步订单）。
     */
    public ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Registered only after mainFragment has been looked up in onCreate, so mainFragment is set
     * whenever a broadcast arrives.
     */
    public BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainFragment.reloadContact();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_home);
        // Runs before the fragments are created by commitNow below, so the selection is already in
        // place when they start.
        selectPerson(getIntent());

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores all three fragments, including the menu's
        // hidden state, so nothing is added twice.
        if (savedInstanceState == null) {
            ElrevanMenuFragment menu = ElrevanMenuFragment.newInstance(true);
            // Both pages share home_content, and the menu starts hidden so the main page shows
            // first. commitNow runs the transaction at once, so the findFragmentByTag lookups
            // below find the fragments; a plain commit would run later and the lookups would give
            // null.
            fm.beginTransaction()
                    .add(R.id.home_content, new ElrevanMainFragment(), "main")
                    .add(R.id.home_content, menu, "menu")
                    .hide(menu)
                    .add(R.id.home_drawer, ContactDrawerFragment.newInstance(), "drawer")
                    .commitNow();
        }
        // Tag lookup gives the right instance whether the fragments were just added or restored.
        mainFragment = (ElrevanMainFragment) fm.findFragmentByTag("main");
        menuFragment = (ElrevanMenuFragment) fm.findFragmentByTag("menu");
        findViewById(R.id.home_tab_main).setOnClickListener(this);
        findViewById(R.id.home_tab_zhitianming).setOnClickListener(this);

        // 抽屉打开时联系人列表显示刷新
        DrawerLayout drawer = findViewById(R.id.home_drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                sendBroadcast(new Intent("talvavan_elrevan_main_drawer"));
            }
        });

        IntentFilter filter = new IntentFilter("mmc.talvavan.elrevan.action.click");
        filter.addAction("talvavan_elrevan_refresh_person");
        // One receiver serves both the click action and the refresh-person action, and both lead
        // to the same reload.
        SystemUiUtils.registerReceiverCompat(this, contactReceiver, filter, true);
        // BIND_AUTO_CREATE starts the service if it is not running. It stays bound until onDestroy
        // unbinds it.
        bindService(new Intent(this, ElrevanSyncService.class), syncConnection, Context.BIND_AUTO_CREATE);

        // 推送带来的跳转规则
        String openRule = getIntent().getStringExtra("openRule");
        if (!TextUtils.isEmpty(openRule)) {
            GotoRouter.routeGoto(openRule, this, PersonProvider.toPersonInfo(ContactCache.getInstance().getContact()));
        }
    }

    /**
     * 启动页（main_yuncheng_person_ids）或每日运程通知（yuncheng_notify_person_id_new）带来的联系人成为当前联系人。
     */
    public final void selectPerson(Intent intent) {
        // The "notification" flag picks which extra holds the id. When the flag is absent it
        // counts as false, so the launcher's extra is read.
        String personId = intent.getBooleanExtra("notification", false)
                ? intent.getStringExtra("yuncheng_notify_person_id_new")
                : intent.getStringExtra("main_yuncheng_person_ids");
        // A missing or empty id, or an id with no matching contact, leaves the current selection
        // as it was.
        ZiweiContact contact = TextUtils.isEmpty(personId) ? null : ContactManager.getInstance().findContact(personId);
        if (contact != null) {
            SelectedContactManager.getInstance().select(contact);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the zhitianming tab counts as the main tab. The flag is static,
        // so it keeps its value beyond this instance.
        zhiTianMingSelected = v.getId() == R.id.home_tab_zhitianming;
        if (zhiTianMingSelected) {
            // Hide and show keep both fragments alive with their state, so switching tabs never
            // recreates a page.
            getSupportFragmentManager().beginTransaction().hide(mainFragment).show(menuFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(menuFragment).show(mainFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(contactReceiver);
        unbindService(syncConnection);
        super.onDestroy();
    }
}
