/*
 * Builds the "more" screen, which has a login header and rows that open pages, web browsers, a
 * store listing or feedback, or run a registered hook action. onCreate registers a login broadcast
 * receiver, attaches this activity as the click listener for the rows and gets the application as
 * an AdsEnabledProvider. It then sets up the "new" badges on the order and online-measurement rows
 * and fills the header. onDestroy unregisters the receiver. A single onClick dispatches on the
 * view id, and each branch logs to one, two or three analytics trackers before acting. Several
 * branches choose between two targets by isGmVersion.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.umeng.analytics.MobclickAgent;

import app.settings.SettingKeys;
import app.ui.BaseToolbarActivity;
import contacts.ActionHookRegistry;
import contacts.StringHookRegistry;
import tracking.EventTracker;
import feature.AdsEnabledProvider;
import navigation.FirebaseEvents;
import prefs.AnalyticsKeys;
import prefs.DailyFlagPrefs;
import prefs.GotoRouter;
import prefs.StatusBarUtils;
import account.AccountManager;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.ActionBarBrower;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.XueTangActivity;
import oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivity;
import oms.mmc.fortunetelling.independent.elrevan.view.CircleImageView;
import oms.mmc.util.MediaUtils;
import oms.mmc.util.PreferenceUtil;
import oms.mmc.util.SystemUiUtils;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.NewController;
import oms.mmc.widget.NewTextView;

public class SettingActivity extends BaseToolbarActivity implements View.OnClickListener {


    /**
     * Assigned in onCreate from getMMCApplication. The about-us and disclaimer branches of onClick
     * read it, while the rating and online-measurement branches cast getApplication() again
     * instead.
     */
    public AdsEnabledProvider mmcApplication;
    /**
     * updateUserInfo writes to this view and to nicknameView, so both must be looked up in
     * onCreate before its first call there.
     */
    public CircleImageView avatarView;
    public TextView nicknameView;
    /**
     * Badge controllers for the order and online-measurement rows, both obtained in
     * initControllers. Tapping a row swaps its badge to a transparent drawable so the badge
     * disappears at once.
     */
    public NewController orderController;
    public NewController zaixianController;


    /**
     * Refreshes the header only when the broadcast's "talvavan_login_pkg" extra equals this app's
     * package name, so login broadcasts from other packages are ignored.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. TextUtils.isEmpty also rejects a missing extra, so equals
            // is never called on null.
            if (intent != null) {
                String stringExtra = intent.getStringExtra("talvavan_login_pkg");
                if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals(context.getPackageName())) {
                    onLoginChanged(SettingActivity.this);
                }
            }
        }
    };


    /**
     * Static bridge from the anonymous receiver that only refreshes the header of the given
     * activity.
     */
    public static void onLoginChanged(SettingActivity settingActivity) {
        settingActivity.updateUserInfo();
    }


    /**
     * Used when isGmVersion is false. The URL comes from the "V486_online_url" preference and
     * falls back to a built-in address when that value is null or empty.
     */
    public final void openOnlineWeb() {
        String url = PreferenceUtil.getValue(getActivity(), "V486_online_url");
        if (TextUtils.isEmpty(url)) {
            url = "https://touch.fortune.example/collect?channel=appzxcs_az_111116_cbl";
        }
        // Passes false, while openZaixianWeb passes true. What the flag changes is decided inside
        // GotoRouter.
        WebIntentParams webIntentParams = GotoRouter.buildWebParams(false);
        webIntentParams.setUrl(url);
        webIntentParams.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), webIntentParams);
        // Both web paths send the same MobclickAgent event, so that tracker does not tell them
        // apart.
        MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreProfessionalClick, AnalyticsKeys.professionalCalcClicks);
    }

    /**
     * Used when isGmVersion is true. The URL is resolved through StringHookRegistry with the key
     * "GM530_ZAIXIAN_URL" and a built-in default.
     */
    public final void openZaixianWeb() {
        WebIntentParams params = GotoRouter.buildWebParams(true);
        // getHook() is dereferenced without a check here, so a string hook must be registered
        // before this row is tapped.
        String url = StringHookRegistry.getHook().lookup(this, "GM530_ZAIXIAN_URL", "https://hd.reading.example/cslist/index?channel=app_gm_20600000570833_lanvavik");
        params.setUrl(url);
        params.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
        WebBrowserActivity.goBrowser(getActivity(), params);
        MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreProfessionalClick, AnalyticsKeys.professionalCalcClicks);
    }


    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // One Intent is created per click. Only the browser branches put a "title" extra in it and
        // pass it to ActionBarBrower. The other branches start their own intents or ignore it.
        Intent intent = new Intent();

        // An id that matches no branch ends the click with no effect.
        if (viewId == R.id.elrevan_plug_setting_about_us) {
            FirebaseEvents.logEvent(getActivity(), SettingKeys.aboutUsKey, SettingKeys.aboutUsTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("关于我们")
                    .build().send();

            intent.putExtra("title", getString(R.string.elrevan_plug_setting_about_us));
            // About us opens one of two fixed pages, chosen by isGmVersion.
            if (mmcApplication.isGmVersion()) {
                ActionBarBrower.goBrowser(SettingActivity.this, "https://sites.google.com/view/aboutapp/%E9%A6%96%E9%A1%B5", intent);
            } else {
                ActionBarBrower.goBrowser(SettingActivity.this, "https://m.fortune.example/Index/aboutus", intent);
            }


        } else if (viewId == R.id.elrevan_plug_setting_dashi) {//大师亲算
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("大师亲算")
                    .build().send();

            // This branch sends no FirebaseEvents event, only the EventTracker and MobclickAgent
            // ones.
            intent.putExtra("title", getString(R.string.elrevan_plug_setting_qingsuan));
            ActionBarBrower.goBrowser(SettingActivity.this, "http://m.fortune.example/Qinsuan/index2", intent);
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreMasterClick, AnalyticsKeys.masterCalcClicks);

        } else if (viewId == R.id.elrevan_plug_setting_xuetang) {

            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("知识学堂")
                    .build().send();

            FirebaseEvents.logEvent(getActivity(), SettingKeys.classroomKey, SettingKeys.classroomTitle);

            startActivity(new Intent(SettingActivity.this, XueTangActivity.class));
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreElrevanAcademyClick, AnalyticsKeys.moreElrevanAcademyCount);

        } else if (viewId == R.id.elrevan_plug_setting_feelback) {

            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("意见反馈")
                    .build().send();
            // Feedback is tracked only through EventTracker before MediaUtils opens the feedback
            // flow.
            MediaUtils.openFeedback(view.getContext(), getString(R.string.elrevan_plug_app_name));

        } else if (viewId == R.id.elrevan_plug_setting_main_zhe) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.disclaimerKey, SettingKeys.disclaimerTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("免责声明")
                    .build().send();

            intent.putExtra("title", getString(R.string.elrevan_plug_setting_main_zhe));
            if (mmcApplication.isGmVersion()) {
                ActionBarBrower.goBrowser(SettingActivity.this, "https://sites.google.com/view/mianzeshengming/%E9%A6%96%E9%A1%B5", intent);
            } else {
                ActionBarBrower.goBrowser(SettingActivity.this, "https://m.fortune.example/Index/pronouncement", intent);
            }

        } else if (viewId == R.id.elrevan_plug_setting_notify) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.remindKey, SettingKeys.dailyFortuneRemindTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("配置每日运程提醒")
                    .build().send();

            startActivity(new Intent(this, YunChengSettingActivity.class));
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreDailyFortuneClick, AnalyticsKeys.dailyFortuneSettingClicks);

        } else if (viewId == R.id.elrevan_plug_setting_pinfen) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.evaluationKey, SettingKeys.evaluationTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("评价应用")
                    .build().send();
            // Casts the application again rather than using mmcApplication, so the cast throws
            // ClassCastException if the application does not implement AdsEnabledProvider. The GM
            // version opens the store page for this package; otherwise the generic market is
            // opened.
            AdsEnabledProvider myApplication = (AdsEnabledProvider) getActivity().getApplication();
            if (myApplication.isGmVersion()) {
                MediaUtils.openMarketDetail(getActivity(), getPackageName());
            } else {
                MediaUtils.openMarket(getActivity());
            }

        } else if (viewId == R.id.elrevan_plug_setting_zaixian) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.professionalMeasuringKey, SettingKeys.professionalMeasuringTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("专业测算")
                    .build().send();
            AdsEnabledProvider adsEnabledProvider = (AdsEnabledProvider) getActivity().getApplication();
            // Chooses openZaixianWeb or openOnlineWeb. The two differ in how the URL is found and
            // in the flag given to GotoRouter.
            if (adsEnabledProvider.isGmVersion()) {
                openZaixianWeb();
            } else {
                openOnlineWeb();
            }
            // Records the click under the same two keys that initControllers checks, so the badge
            // stays hidden on later launches as DailyFlagPrefs decides. The next line hides it on
            // this screen right away.
            DailyFlagPrefs.markDailyShown(this, "setting_zaixian_time", "setting_zaixian_click");
            zaixianController.setNewDrawable(R.drawable.oms_mmc_transparent);

        } else if (viewId == R.id.elrevan_plug_setting_order) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.orderKey, SettingKeys.myOrderTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("我的订单")
                    .build().send();

            startActivity(new Intent(SettingActivity.this, ElrevanOrderActivity.class));
            // Same badge handling as the online-measurement row: the keys are marked and the badge
            // is cleared after the order screen is started.
            DailyFlagPrefs.markDailyShown(this, "setting_order_time", "setting_order_click");
            orderController.setNewDrawable(R.drawable.oms_mmc_transparent);
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.moreOrdersClick, AnalyticsKeys.moreMyOrdersCount);

        } else if (viewId == R.id.elrevan_plug_setting_main_shouhou) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.customerServiceKey, SettingKeys.customerServiceTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("帮助中心")
                    .build().send();

            // When no action hook is registered, the click only logs its analytics events.
            if (ActionHookRegistry.getHook() != null) {
                ActionHookRegistry.getHook().perform(getActivity());
            }

        } else if (viewId == R.id.elrevan_plug_setting_description) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.versionKey, SettingKeys.versionTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("版本说明")
                    .build().send();

            startActivity(new Intent(SettingActivity.this, ElrevanVersionActivity.class));

        } else if (viewId == R.id.elrevan_plug_setting_online_order) {

            FirebaseEvents.logEvent(getActivity(), SettingKeys.h5OrderKey, SettingKeys.onlineMeasureOrderTitle);
            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("在线测算订单")
                    .build().send();
            startActivity(new Intent(SettingActivity.this, OnlineOrderActivity.class));

        } else if (viewId == R.id.elrevan_login) {

            EventTracker.getInstance().newEvent()
                    .setPage("更多")
                    .setElement("用户登录")
                    .build().send();

            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.loginClick, AnalyticsKeys.profileLoginClick);
            // toggleLogin picks the login or user-info screen from the current login state.
            toggleLogin();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so that the header can refresh on "mmc.talvavan.login.action"
        // broadcasts. It is paired with unregisterReceiver in onDestroy.
        SystemUiUtils.registerReceiverCompat(this, loginReceiver, new IntentFilter("mmc.talvavan.login.action"), true);
        setContentView(R.layout.elrevan_plug_activity_setting);
        StatusBarUtils.makeStatusBarTransparent(this);
        setTitleRes(R.string.elrevan_plug_top_right_more);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);

        findViewById(R.id.elrevan_login).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_order).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_online_order).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_about_us).setOnClickListener(this);
        // adsEnabled comes from the base class. When it is true, the feedback row is set to GONE,
        // so the listener attached below cannot be triggered.
        if (adsEnabled) {
            findViewById(R.id.elrevan_plug_setting_feelback).setVisibility(View.GONE);
        }
        findViewById(R.id.elrevan_plug_setting_feelback).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_main_zhe).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_notify).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_pinfen).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_zaixian).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_xuetang).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_main_shouhou).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_description).setOnClickListener(this);


        // Must be assigned before any click reaches the about-us or disclaimer branches, which
        // call isGmVersion on it.
        mmcApplication = (AdsEnabledProvider) getMMCApplication();

        // Runs after setContentView because it looks up the badge text views in the inflated
        // layout.
        initControllers();

        // Fills the header once at startup. Later changes arrive through loginReceiver.
        updateUserInfo();
        // Logs the login state as the string "true" or "false".
        FirebaseEvents.logEvent(getActivity(), SettingKeys.ifLoginKey, String.valueOf(AccountManager.getInstance().isLogin()));
    }

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            // Unregistered before super.onDestroy, matching the registration in onCreate.
            unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here: it logs, finishes and returns true to consume the
        // event. Other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            FirebaseEvents.logEvent(getActivity(), SettingKeys.backKey, SettingKeys.backTitle);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initControllers() {
        // A badge stays visible unless DailyFlagPrefs says it should not be shown for its key
        // pair. These are the same pairs that onClick marks after a tap.
        NewTextView newTextView = (NewTextView) findViewById(R.id.elrevan_plug_setting_order_tv);
        orderController = newTextView.getNewController();
        if (!DailyFlagPrefs.shouldShowDaily(this, "setting_order_time", "setting_order_click")) {
            orderController.setNewDrawable(R.drawable.oms_mmc_transparent);
        }
        // The id is written "settin" here, and the lookup depends on that exact spelling in the
        // layout.
        newTextView = (NewTextView) findViewById(R.id.elrevan_plug_settin_zaixian_tv);
        zaixianController = newTextView.getNewController();
        if (!DailyFlagPrefs.shouldShowDaily(this, "setting_zaixian_time", "setting_zaixian_click")) {
            zaixianController.setNewDrawable(R.drawable.oms_mmc_transparent);
        }

    }


    public final void updateUserInfo() {
        // When logged out, the default avatar and a login prompt are shown, and the method returns
        // before reading any user info.
        if (!AccountManager.getInstance().isLogin()) {
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.elrevan_plug_male));
            nicknameView.setText(R.string.elrevan_plug_setting_login_tips);
            return;
        }
        TalvavanUserInFo userInfo = AccountManager.getInstance().getUserInfo();
        // If the user is logged in but getUserInfo returns null, the header keeps whatever it
        // showed before.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                // A non-empty avatar value still sets the bundled default drawable; the avatar
                // value itself is not loaded.
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.elrevan_plug_male));
            }
            String userName = userInfo.getNickName();
            nicknameView.setText(userName);
        }
    }

    /**
     * When logged in, this opens the user-info page; otherwise it opens login. Either way the
     * header is updated later through the login broadcast, not here.
     */
    public final void toggleLogin() {
        if (AccountManager.getInstance().isLogin()) {
            FirebaseEvents.logEvent(getActivity(), SettingKeys.dataKey, SettingKeys.dataKey);
            AccountManager.getInstance().getLoginHandler().openUserInfo(getActivity(), false);
            return;
        }
        FirebaseEvents.logEvent(getActivity(), SettingKeys.loginKey, SettingKeys.loginTitle);
        AccountManager.getInstance().getLoginHandler().openLogin(getActivity());
    }
}
