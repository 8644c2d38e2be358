/*
 * Shows one contact's Ziwei chart for a chosen year and lets the user step between years, open the
 * yearly analysis screen, or pay to unlock it. onCreate runs its setup in a fixed order:
 * setupAdsAndTitle, initData (reads the intent extras, the cached contact, the pay helper and the
 * chart), initView (binds the views, styles the adapter and loads the first year), then
 * setupTransitions. The fields liunianYear and goDetail are shared state. Clicks and menu items
 * change them and then call loadYear, and updateYearButtonText reads them to choose between the
 * analysis screen and the pay dialog. Payment results come back through the PayView callbacks from
 * payVersionHelper.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import contacts.ContactCache;
import app.elrevan.dialog.DialogHelper;
import app.elrevan.dialog.PayCancelRemindDialog;
import yearkeys.YearEventKeys;
import highlight.HighLightListener;
import elrevan.pay.LiunianDialog;
import navigation.FirebaseEvents;
import app.elrevan.order.BasePayActivity;
import app.elrevan.order.UnlockChecker;
import app.pay.PayView;
import prefs.AnalyticsKeys;
import prefs.LifecycleHelper;
import prefs.StatusBarUtils;
import tracking.EventTracker;
import app.ui.BaseToolbarActivity;
import app.telrivia.TelriViaHelper;
import elrevan.MingPanAdapter;
import elrevan.PalaceIndexUtil;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.permissionshelper.PermissionsHelper;

/**
 * Implements PayView so that payVersionHelper can report back through showProgress, hideProgress
 * and showMessage.
 */
public class ElrevanPanYearActivity extends BaseToolbarActivity implements View.OnClickListener, PayView {

    /**
     * 命盘界面
     */
    public MingPanView mingPanView;
    public View buttonLayout;// 按钮的容器布局。
    public View containerLayout;

    /**
     * 上一年和下一年的按钮
     */
    public View preYearFly, preYearBtn;
    /**
     * Made visible on every load, so stepping forward has no upper limit.
     */
    public View nextYearBtn;
    /**
     * Its label switches between two string resources depending on unlock state and year. It is
     * also the anchor for the first-run guide.
     */
    public Button yunchengYearBtn;

    /**
     * 命盘
     */
    public MingPan mingPan;

    /**
     * 命盘适配器
     */
    public MingPanAdapter mingPanAdapter;
    /**
     * initData builds it, and showMessage builds a new one after each pay result so it is bound to
     * the current payVersionHelper.
     */
    public LiunianDialog liunianDialog;
    /**
     * Created on first use and reused after that.
     */
    public PayCancelRemindDialog payCancelRemindDialog;
    /**
     * 当前显示的流年年份
     */
    public int liunianYear;
    public int currentYear;
    public ZiweiContact contact;

    public int functionEntrance;	//功能入口
    /**
     * One-shot request to act on the current year, meaning open the analysis screen or the pay
     * dialog. It is set by the detail button, the menu items or the isGoDetail extra, and cleared
     * by updateYearButtonText or showMessage after it has been handled.
     */
    public boolean goDetail = false;
    /**
     * Plugin created in initData. It receives the saved state, activity results and onPrepare in
     * onDestroy.
     */
    public BasePayActivity payVersionHelper;
    public PermissionsHelper permissionsHelper = new PermissionsHelper();
    /**
     * Created in setupTransitions, which runs after initView. Code reached before that point must
     * not use it.
     */
    public LifecycleHelper transitionHelper;

    /**
     * 命盘组件的回调，切换 ActionBar 和按钮布局的显示。
     */
    public final PalaceIndexUtil.OnActionBarToggleListener mingPanListener = new PalaceIndexUtil.OnActionBarToggleListener() {

        // Acts only on -1 and ignores every other value. It swaps which of the action bar and the
        // button layout is showing.
        @Override
        public void onActionBarToggle(int text) {
            final ActionBar bar = getSupportActionBar();
            if (text == -1) {
                if (bar.isShowing())
                {
                    transitionHelper.show(buttonLayout);
                    bar.hide();
                } else {
                    transitionHelper.refresh();
                    transitionHelper.animateOut(buttonLayout);
                    bar.show();
                }
            }
        }
    };

    /**
     * Passes -1 as the entrance, the same default initData uses when the extra is missing.
     */
    public static Bundle createArgs(int liunianYear, boolean isDetail) {
        return createArgsWithEntrance(liunianYear, isDetail, -1);
    }

    public static Bundle createArgsWithEntrance(int liunianYear, boolean isDetail, int functionEntrance) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in initData and onCreate.
        bundle.putInt("key_to_liunina_year", liunianYear);
        bundle.putBoolean("isGoDetail", isDetail);
        bundle.putInt("function_entrance", functionEntrance);
        return bundle;
    }

    /**
     * Leaves out function_entrance, so initData falls back to -1. onCreate reads showLoginTips to
     * decide whether to show the login dialog.
     */
    public static Bundle createArgsWithLoginTips(int liunianYear, boolean isDetail, boolean isNeedLoginTips) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_to_liunina_year", liunianYear);
        bundle.putBoolean("isGoDetail", isDetail);
        bundle.putBoolean("showLoginTips", isNeedLoginTips);
        return bundle;
    }

    /**
     * Needs payVersionHelper to be set first. That is why initData calls this last.
     */
    private void initDialog() {
        liunianDialog = new LiunianDialog(this);
        liunianDialog.setPayHelper(payVersionHelper);
    }

    /**
     * Called on every window focus gain. It returns early once the preference flag is set, and
     * that flag is written only when the guide is dismissed, so the guide keeps coming back until
     * the user closes it.
     */
    private void showGuide() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("Key_elrevan_liunian_guide", false)) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.elrevan_plug_guide_lilunian_detail);
        // Measuring with UNSPECIFIED specs gives the image its natural size before it is attached
        // to any layout.
        image.measure(android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0,
                android.view.View.MeasureSpec.UNSPECIFIED));
        int imageWidth = image.getMeasuredWidth();


        int w = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        int h = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);

        yunchengYearBtn.measure(w, h);
        int btnWidth = yunchengYearBtn.getMeasuredWidth();
        int[] viewbtnArray = new int[2];
        yunchengYearBtn.getLocationOnScreen(viewbtnArray);
        // The offset is relative to the button's left edge and centres the image on the screen.
        // For example, with screenWidth 1080, imageWidth 600 and the button at x 300, the result
        // is -300 + 240 = -60 px, which px2dip then converts.
        int margin = HighLightView.px2dip(getActivity(), -viewbtnArray[0] + (screenWidth - imageWidth) / 2);
        HighLightView mGuide = new HighLightView(this).anchor(yunchengYearBtn).intercept(true).tipView(image).locationType(HighLightView.LOCATIONTYPE.TOP).maskType(HighLightView.MASK_TYPE.ROUNDRECT).offsetX(margin).offsetY(0);
        mGuide.listener(new HighLightListener() {

            @Override
            public void onShow(HighLightView highLight) {

            }

            @Override
            public void onDismiss(HighLightView highLight) {
                // Written only on dismiss, so leaving while the guide is showing brings it back on
                // the next focus gain.
                prefs.edit().putBoolean("Key_elrevan_liunian_guide", true).apply();
            }
        });
        mGuide.show();
    }

    private void setupAdsAndTitle() {
        requestAds(false);
        final int titleId = R.string.elrevan_plug_liunian_title;
        setTitleRes(titleId);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions() {
        // Runs in onCreate before the go-detail load, which can show the buttons through it.
        transitionHelper = new LifecycleHelper(this);
        transitionHelper.setEnterListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removing the listener makes this run once: after the enter transition the chart
                // and buttons animate out.
                transition.removeListener(this);
                transitionHelper.animateOut(mingPanView).addListener(new
                                                                            AnimatorListenerAdapter() {
                                                                                @Override
                                                                                public void
                                                                                onAnimationEnd(
                                                                                        Animator animation) {
                                                                                    super.onAnimationEnd
                                                                                            (animation);

                                                                                }
                                                                            });
                transitionHelper.animateOut(buttonLayout);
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
        transitionHelper.setExitListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Removes itself on first start. When the exit transition begins, it hides the
                // action bar and shows the chart and buttons.
                transition.removeListener(this);
                final ActionBar bar = getSupportActionBar();
                bar.hide();
                transitionHelper.show(mingPanView);
                transitionHelper.show(buttonLayout);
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

    /**
     * Reached through hideProgress. Confirming the reminder reopens the year dialog so the user
     * can try the payment again, and cancelling does nothing.
     */
    private void showPayCancelDialog() {
        if (payCancelRemindDialog == null) {
            payCancelRemindDialog = new PayCancelRemindDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("keyRemindType", 1);
            payCancelRemindDialog.setArguments(bundle);
            payCancelRemindDialog.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onConfirm() {
                    showYearDialog();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        payCancelRemindDialog.show(getSupportFragmentManager(), "PayCancelRemidDialog");
    }

    /**
     * 初始化数据
     */
    public final void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        liunianYear = bundle.getInt("key_to_liunina_year");
        functionEntrance = bundle.getInt("function_entrance", -1);

        contact = ContactCache.getInstance().refreshContact();
        currentYear = contact.getCalendar().get(Calendar.YEAR);

        // The plugin is restored from savedInstanceState and told to report to this activity
        // before initDialog hands it to the dialog.
        payVersionHelper = (BasePayActivity) getVersionHelper().createPlugin(getActivity(), "elrevan_pay_version_helper");
        payVersionHelper.onRestoreState(savedInstanceState);
        payVersionHelper.setView(this);

        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(),
                contact.getLunar(), contact.getGender());


        initDialog();
    }

    /**
     * Hides both previous-year views when MingGongFactory.getAge for the contact and liunianYear
     * is 1 or less. This stops the user stepping further back from there.
     */
    public final void updateNavVisibility() {
        // 上一年
        if (MingGongFactory.getAge(contact.getLunar(), liunianYear) <= 1) {
            preYearFly.setVisibility(View.INVISIBLE);
            preYearBtn.setVisibility(View.INVISIBLE);
        } else {
            preYearFly.setVisibility(View.VISIBLE);
            preYearBtn.setVisibility(View.VISIBLE);
        }

        // 下一年
        nextYearBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the analysis activity for the given year, passing whether it should show login tips.
     */
    public final void openAnalysis(int year, boolean isNeedLoginTips) {
        Bundle data = ElrevanAnalysisYearActivity.createArgs(year, isNeedLoginTips);
        Intent it = new Intent(getActivity(), ElrevanAnalysisYearActivity.class);
        it.putExtras(data);
        startActivity(it);
    }

    /**
     * If the year is unlocked, a pending goDetail opens the analysis screen. If it is locked, a
     * pending goDetail shows the buttons for a year before the device's current year and opens the
     * pay dialog otherwise. Without goDetail, only the label changes. Example: with device year Y
     * and a locked year Y-1, the label uses the "years" string, while year Y uses the "yuncheng"
     * string.
     */
    public void updateYearButtonText() {
        if (UnlockChecker.getInstance().isUnlocked(contact,
                String.valueOf(liunianYear))) {
            if (goDetail) {
                openAnalysis(liunianYear, false);
                goDetail = false;
            }
            yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_year_yuncheng, liunianYear));
        } else {
            if (goDetail) {
                if (liunianYear < Calendar.getInstance().get(Calendar.YEAR)) {
                    transitionHelper.show(buttonLayout);
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_years, liunianYear));
                } else {
                    // On this path the label is left unchanged and only the dialog opens.
                    showYearDialog();
                }
                goDetail = false;
            } else {
                if (liunianYear < Calendar.getInstance().get(Calendar.YEAR)) {
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_years, liunianYear));
                } else {
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_year_yuncheng, liunianYear));
                }
            }
        }
    }

    /**
     * The navigation and button updates read the field liunianYear, not the year parameter. Every
     * caller therefore sets liunianYear first and passes that same value.
     */
    public final void loadYear(int year) {
        updateNavVisibility();
        updateYearButtonText();

        MingPanLiuNianComponent liuNianComp = MingGongFactory
                .getInstance(getActivity()).createLiuNianComponent(mingPan, year);

        // Each load builds a new year component for the same chart and hands it to the adapter to
        // redraw.
        mingPanAdapter.setComponent(liuNianComp);
        FirebaseEvents.logSelectContenet(getActivity(), YearEventKeys.YEAR_EVENT_KEYS_LIUNIAN_YEAR, String.valueOf(year));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void showYearDialog() {

        // The dismiss listener is set again on every call, replacing the previous one.
        liunianDialog.setSelectedYear(liunianYear);
        liunianDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                transitionHelper.refresh();
            }
        });
        liunianDialog.show();
    }

    /**
     * The pay helper calls this when payment ends without success. Here it opens the pay-cancel
     * reminder.
     */
    @Override
    public void hideProgress() {
        showPayCancelDialog();
    }

    /**
     * The contact is refreshed so the unlock check sees a purchase that has just completed. The
     * two fixed result strings select the hot year or the year after it, and any other string
     * keeps liunianYear. If that year is now unlocked, the analysis screen opens with login tips.
     */
    @Override
    public void showMessage(String str) {
        // Stops the method from opening a new screen when this activity is already closing.
        if (isFinishing()) {
            return;
        }
        contact = ContactCache.getInstance().refreshContact();
        int tempYear = liunianYear;
        if ("liunian_detail_2019".equals(str)) {
            tempYear = TelriViaHelper.getHotYear(this);
        } else if ("liunian_detail_2020".equals(str)) {
            tempYear = TelriViaHelper.getHotYear(this) + 1;
        }
        if (UnlockChecker.getInstance().isUnlocked(contact, String.valueOf(tempYear))) {
            openAnalysis(tempYear, true);
        }
        // Resets the dialog and drops any pending detail request, whether or not the analysis
        // screen opened.
        initDialog();
        goDetail = false;
    }

    @Override
    public void showProgress() {

    }

    /**
     * 初始化 View
     */
    public void initView() {
        buttonLayout = findViewById(R.id.liunian_button_layout);
        containerLayout = findViewById(R.id.liunian_container_layout);
        mingPanView = (MingPanView) findViewById(R.id.liunian_view);
        mingPanView.setGestureFlags(true, true);
        mingPanAdapter = new MingPanAdapter(getActivity(), mingPanView,
                mingPan, contact);
        mingPanAdapter.setToggleListener(mingPanListener);

        // 添加水印
        mingPanAdapter.setWatermark(getResources().getDrawable(
                R.drawable.elrevan_plug_watermark_logo));
        // 添加中心的背景
        mingPanAdapter.setCenterBackground(getResources().getDrawable(
                R.drawable.elrevan_plug_mingpan_center_bg));

        // 添加宫名背景颜色
        mingPanAdapter.setGongNameBgColor(getResources().getColor(
                R.color.elrevan_plug_gong_name_bg_color));

        // Colour of the lines between palaces.
        mingPanAdapter.setGongLineColor(getResources().getColor(
                R.color.elrevan_plug_gong_line_color));

        // 添加三方线的颜色

        mingPanAdapter.setSanfangLineColor(getResources().getColor(
                R.color.elrevan_plug_gong_sanfangsizheng_line_color));

        // 添加背景颜色
        mingPanAdapter.setGongFocusColor(getResources().getColor(
                R.color.elrevan_plug_gong_bgfocus_color));

        // 四化的背景颜色
        mingPanAdapter.setSihuaBgColor(getResources().getColor(
                R.color.elrevan_plug_gong_sihua_bg_color));
        mingPanAdapter.setGongNameTextColor(getResources().getColor(
                R.color.elrevan_plug_gong_name_bg_color));
        mingPanView.setMingAdapter(mingPanAdapter);

        preYearFly = findViewById(R.id.pre_year_fly);
        preYearBtn = findViewById(R.id.pre_year_btn);
        preYearBtn.setOnClickListener(this);

        nextYearBtn = findViewById(R.id.next_year_btn);
        nextYearBtn.setOnClickListener(this);
        yunchengYearBtn = (Button) findViewById(R.id.yuncheng_year_btn);
        yunchengYearBtn.setOnClickListener(this);
        mingPanView.setOnHappenScaleListener(new MingPanView.HappenScaleListener() {
            @Override
            public void onScaleHappened() {

            }
        });
        // goDetail is still false here, so this first load only sets the labels and draws the
        // chart.
        loadYear(liunianYear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the pay helper, before the check that may close this screen.
        payVersionHelper.onActivityResult2(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    /**
     * The year buttons shift liunianYear by exactly one and reload. The detail button sets
     * goDetail and lets updateYearButtonText choose between analysis and payment.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.pre_year_btn) {
            liunianYear -= 1;
            loadYear(liunianYear);
            EventTracker.get().event().category("流年运程排盘").action("上一年").build().send();
            FirebaseEvents.logSelectContenet(getActivity(), YearEventKeys.YEAR_EVENT_KEYS_PREV_YYEAR, YearEventKeys.YEAR_EVENT_KEYS_PREV_YUNCHENG_YEAR_BUTTON);
        } else if (id == R.id.next_year_btn) {
            EventTracker.get().event().category("流年运程排盘").action("下一年").build().send();
            liunianYear += 1;
            FirebaseEvents.logSelectContenet(getActivity(), YearEventKeys.YEAR_EVENT_KEYS_NEXT_YEAR, YearEventKeys.YEAR_EVENT_KEYS_NEXT_YUNCHENG_YEAR_BUTTON);
            loadYear(liunianYear);
        } else if (id == R.id.yuncheng_year_btn) {
            goDetail = true;
            updateYearButtonText();
            EventTracker.get().event().category("流年运程排盘").action(liunianYear + "运程详批").build().send();
            FirebaseEvents.logSelectContenet(getActivity(), YearEventKeys.YEAR_EVENT_KEYS_YUNCHENG_YEAR, YearEventKeys.YEAR_EVENT_KEYS_YUNCHENG_YEAR_BUTTON);
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.liunianAnalysisClick, AnalyticsKeys.mingPanLiunianChartCount + ":" + liunianYear+"年");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAdsAndTitle();

        StatusBarUtils.makeStatusBarTransparent(this);
        setContentView(R.layout.elrevan_plug_liunian_layout);
        StatusBarUtils.makeContentFullscreen(this);
        StatusBarUtils.applyStatusBarPaddingTop(findViewById(R.id.liunian_bottom_wrapper));
        // Order matters: initData supplies the chart and contact that initView's adapter uses, and
        // setupTransitions must exist before the go-detail load below.
        initData(savedInstanceState);
        initView();
        setupTransitions();
        // A second load with goDetail set makes updateYearButtonText open either the analysis
        // screen or the pay dialog straight away.
        if (getIntent().getBooleanExtra("isGoDetail", false)) {
            goDetail = true;
            loadYear(liunianYear);
        }
        // Only extras built by createArgsWithLoginTips set this flag, so it is false otherwise.
        boolean showLoginTips = getIntent().getExtras().getBoolean("showLoginTips", false);
        if (showLoginTips) {
            DialogHelper.showLoginTips(getActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liunianpan_menu, menu);
        MenuItem current = menu.findItem(R.id.elrevan_plug_liunian_this_year);
        MenuItem next = menu.findItem(R.id.elrevan_plug_liunian_next_year);
        // Both menu titles come from the same format string, filled with the hot year and the year
        // after it.
        int hotYear = TelriViaHelper.getHotYear(this);
        current.setTitle(getString(R.string.elrevan_plug_liunian_2014_item, hotYear));
        next.setTitle(getString(R.string.elrevan_plug_liunian_2014_item, hotYear + 1));
        return true;
    }

    @Override
    public void onDestroy() {
        payVersionHelper.onPrepare();
        super.onDestroy();
    }


    /**
     * The two year items jump to the hot year or the year after it with goDetail set, so the load
     * opens analysis or payment at once. Home closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        transitionHelper.refresh();
        int id = item.getItemId();
        if (id == R.id.elrevan_plug_liunian_this_year) {
            goDetail = true;
            liunianYear = TelriViaHelper.getHotYear(this);
            loadYear(liunianYear);
            return true;
        } else if (id == R.id.elrevan_plug_liunian_next_year) {
            goDetail = true;
            liunianYear = TelriViaHelper.getHotYear(this) + 1;
            loadYear(liunianYear);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            transitionHelper.refresh();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so that permissionsHelper can complete its pending requests.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // transitionHelper always exists here because onCreate has already run setupTransitions.
        transitionHelper.refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showGuide();
        }
    }
}
