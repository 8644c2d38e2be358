/*
 * Shows a person's chart as an interactive palace grid and routes the user to analysis and to
 * yearly, monthly and daily chart screens. onCreate builds the chart from the cached contact's
 * lunar date and gender, hands it to a PalaceIndexUtil adapter bound to the MingPanView, then sets
 * up transitions. Tapping a palace updates selectedGong through gongClickListener, and the
 * analysis menu item passes that value on. A delayed handler message can open the analysis screen
 * automatically, and a matching result from that screen closes this one as well.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

import app.elrevan.analysis.MingPanAnalysisFragment;

import java.util.Calendar;

import contacts.ContactCache;
import navigation.FirebaseEvents;
import prefs.AnalyticsKeys;
import prefs.LifecycleHelper;
import prefs.StatusBarUtils;
import stats.FirebaseEventKeys;
import app.ui.BaseToolbarActivity;
import app.telrivia.TelriViaHelper;
import app.guide.GuideDialogFragment;
import elrevan.PalaceIndexUtil;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.permissionshelper.PermissionsHelper;

public class ElrevanMingPanActivity extends BaseToolbarActivity {

    /**
     * Receives permission results forwarded from onRequestPermissionsResult.
     */
    public PermissionsHelper permissionsHelper;

    public MingPanView mingPanView = null;
    public MingPan mingPan;
    public PalaceIndexUtil adapter;
    /**
     * Stays -1 until a palace is tapped, so opening analysis before any tap passes -1 to
     * createArgs.
     */
    public int selectedGong = -1;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The message arrives a second after onCreate, so the activity may already be closing;
            // launching then would open analysis over a screen that is going away.
            if (isFinishing()) return;
            Intent intent = new Intent(ElrevanMingPanActivity.this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(ElrevanMingPanAnalysisActivity.createArgs(0, true));
            startActivityForResult(intent, 1);
        }
    };

    public ZiweiContact contact;
    /**
     * Loaded from a resource array in onCreate before any tap can happen; gongClickListener
     * indexes it with the wrapped palace offset.
     */
    public int[] mingPanPositions;
    /**
     * Created in setupTransitions at the end of onCreate; onPause and onResume call it without a
     * null check, so it must exist before the first onResume.
     */
    public LifecycleHelper transitionManager;

    private void trackPageView() {
        FirebaseEvents.logEvent(getActivity(), FirebaseEventKeys.backEvent, FirebaseEventKeys.backLabel);
    }

    /**
     * Pairs with the "action_sorce" read in onCreate: passing 1 makes this screen open analysis
     * after one second, while any other value, or no extra at all (read as 2), does not.
     */
    public static Bundle buildActionBundle(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_sorce", action);
        return bundle;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions() {
        transitionManager = new LifecycleHelper(this);
        transitionManager.setEnterTransitionListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removing the listener first makes the enter animation run only for the first
                // transition end, not on later transitions that reuse the same Transition.
                transition.removeListener(this);
                transitionManager.createEnterAnimator(mingPanView).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });

        transitionManager.setReturnTransitionListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Detaches on start so the exit animation on the chart view is started once per
                // return transition.
                transition.removeListener(this);
                transitionManager.startExitAnimation(mingPanView);
            }

            @Override
            public void onTransitionEnd(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    public final void setupAdsAndTitle() {

        requestAds(false);

        setTitleRes(R.string.elrevan_plug_tianpan_title);
    }

    /**
     * GuideDialogFragment.showOnce is keyed by the given string, so changing that string changes
     * which record decides whether the guide was already shown.
     */
    public final void setupMingPanList() {

        // 显示引导提示框
        GuideDialogFragment.showOnce(this, getSupportFragmentManager(), "mingpan_list_setup4.8.8",
                GuideDialogFragment.itemsFirstTwo, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAdsAndTitle();

        Resources resources = getResources();
        // Read before initView, because the palace listener installed there looks up this array.
        mingPanPositions = resources.getIntArray(R.array.elrevan_plug_mingpan_pos);

        setContentView(R.layout.elrevan_plug_mingpan_app);

        StatusBarUtils.makeStatusBarTransparent(this);

        permissionsHelper = new PermissionsHelper();

        setupMingPanList();

        // The contact cache must already hold a contact; its lunar date and gender are read on the
        // next line without a check.
        contact = ContactCache.getInstance().getContact();

        mingPan = MingGongFactory.getInstance(this).createMingPan(this, contact.getLunar(), contact.getGender());
        initView();

        // Read with the same key that buildActionBundle writes.
        int action = getIntent().getIntExtra("action_sorce", 2);
        if (action == 1) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        setupTransitions();
    }

    /**
     * Must run after setContentView and after mingPan and contact are set, since the adapter is
     * built from the view, the chart and the contact.
     */
    public void initView() {
        mingPanView = (MingPanView) findViewById(R.id.mingpan_view);
        mingPanView.setGestureFlags(true, false);
        Resources resources = getResources();

        adapter = new PalaceIndexUtil(this, mingPanView, mingPan, contact);
        adapter.setOnGongSelectedListener(gongClickListener);
        adapter.setCenterBackground(resources.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
        adapter.setWatermark(resources.getDrawable(R.drawable.elrevan_plug_watermark_logo));
        adapter.setGongNameBgColor(resources.getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setGongLineColor(resources.getColor(R.color.elrevan_plug_gong_line_color));
        adapter.setSanFangSiZhengLineColor(resources.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        adapter.setGongFocusBgColor(resources.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        adapter.setSiHuaBgColor(resources.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        // Attached last, after all colors, drawables and the listener are set on the adapter.
        mingPanView.setMingAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both analysis launches; a result code of 1 from that screen
        // closes this chart too, so the user does not land back here.
        if (1 == requestCode && 1 == resultCode) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The chart view can refuse back navigation, in which case the activity stays open, yet
        // trackPageView below is logged on every press either way.
        if (mingPanView.isBackAllowed()) {
            super.onBackPressed();
        }
        trackPageView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mingpan_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed message so the analysis screen is not launched after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.elrevan_plug_top_mingpan_fenxi) { // 分析
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            // Passes the last tapped palace, or -1 if none was tapped.
            intent.putExtras(ElrevanMingPanAnalysisActivity.createArgs(selectedGong, true));
            startActivityForResult(intent, 1);


            // 点击了命盘分析,
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.mingPanAnalysisClick, AnalyticsKeys.mingPanMingliAnalysisCount);
            FirebaseEvents.logEvent(getActivity(), FirebaseEventKeys.analysisEvent, FirebaseEventKeys.analysisLabel);
            return true;

        } else if (id == R.id.elrevan_plug_top_liunian) { // 流年
            // 统计点击了流年大运

            FirebaseEvents.logEvent(getActivity(), FirebaseEventKeys.liunianEvent, FirebaseEventKeys.liunianLabel);
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.mingPanLiunianClick, AnalyticsKeys.mingPanLiunianChartCount);
            Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
            // The year shown comes from TelriViaHelper.getHotYear; this branch and the month and
            // day branches below do not return true, so they also reach
            // super.onOptionsItemSelected.
            intent.putExtras(ElrevanPanYearActivity.createArgs(
                    TelriViaHelper.getHotYear(this),
                    false));
            startActivity(intent);

        } else if (id == R.id.elrevan_plug_top_liuyue) { // 流月
            FirebaseEvents.logEvent(getActivity(), FirebaseEventKeys.liuyueEvent, FirebaseEventKeys.liuyueLabel);
            Intent intent = new Intent(this, ElrevanPanMonthPanActivity.class);
            // Month and day charts both start from the current date taken from
            // Calendar.getInstance at the time of the tap.
            intent.putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
            startActivity(intent);

            // 统计点击了流月
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.mingPanLiuyueClick, AnalyticsKeys.mingPanLiuyueChartCount);

        } else if (id == R.id.elrevan_plug_top_liunri) { // 流日
            FirebaseEvents.logEvent(getActivity(), FirebaseEventKeys.liuriEvent, FirebaseEventKeys.liuriLabel);
            Intent intent = new Intent(this, ElrevanPanDailyActivity.class);
            intent.putExtras(ElrevanPanDailyActivity.createDateBundleFromCalendar(Calendar.getInstance()));
            startActivity(intent);

            // 统计点击了流日
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.mingPanLiuriClick, AnalyticsKeys.mingPanLiuriChartCount);
        } else if (item.getItemId() == android.R.id.home) {
            trackPageView();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle pause to the transition helper created in setupTransitions.
        transitionManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The superclass gets the result first, then the helper handles it.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        transitionManager.onResume();
    }


    /**
     * PalaceIndexUtil的，选中触发的问题， int 是选中的宫位
     */
    public final PalaceIndexUtil.OnActionBarToggleListener gongClickListener = new PalaceIndexUtil.OnActionBarToggleListener() {

        @Override
        public void onActionBarToggle(int gongPosition) {
            // A -1 position, which happens when no palace is selected, leaves selectedGong
            // unchanged.
            if (gongPosition == -1) return;
            // The tapped position is made relative to the ming palace index and then mapped
            // through the resource array; for example, an offset of 3 makes selectedGong the
            // fourth entry of mingPanPositions.
            int palaceDelta = MingPanAnalysisFragment.wrapPalaceDelta(mingPan.getMingGongIndex(), gongPosition);
            selectedGong = mingPanPositions[palaceDelta];
        }
    };

}
