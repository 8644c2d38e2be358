/*
 * Shows a one-day fortune reading for the cached contact, for a date taken from the intent extras
 * or for today when none is given. initData turns that date into a lunar date and a yearly chart
 * component, then loadDailyData fetches the day's data; its callback builds ten rows through
 * initView, addItemViews and bindScores. Five rows show a score band and a progress bar that
 * ProgressAnimThread fills by posting messages to this activity's Handler; the other five show
 * lucky texts. Scrolling may show a rating guide dialog, and onResume judges a rating by how long
 * the user was away. The static bundle helpers write the 1-based month that initData reads back.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.LoadStateView;
import com.talvavan.elrevan.lib.system.bean.ElrevanOnlineBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import app.api.JsonUtil;
import app.api.ElrevanApi;
import feature.AdsEnabledProvider;
import netcallback.JsonCallback;
import paymodule.AdsConfig;
import contacts.ActionHookRegistry;
import contacts.ContactCache;
import contacts.StringHookRegistry;
import dialog.GuideCommentDialog;
import dialog.LoadingDialog;
import analytics.EventKeys;
import lunar.LunarConverter;
import navigation.DateFormatter;
import tracking.EventTracker;
import netresponse.ApiResponse;
import prefs.ActivityState;
import prefs.LifecycleHelper;
import prefs.StatusBarUtils;
import prefs.UserFlagPrefs;
import tracking.DailyEventKeys;
import app.ui.BaseToolbarActivity;
import app.telrivia.TelriViaHelper;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.YueLiActivity;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDailyYunChengBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiWeiDataBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.ElreVanScrollView;
import oms.mmc.numerology.Lunar;
import oms.mmc.permissionshelper.PermissionsHelper;
import oms.mmc.util.MediaUtils;

/**
 * 紫微一键排盘 - 每日运程模块
 */
public class ElrevanAnalysisDailyActivity extends BaseToolbarActivity implements Handler.Callback {

    /**
     * Also passed as the last argument of the chart request in loadDailyData.
     */
    public static final String TAG = "ElrevanAnalysisDailyActivity";

    /**
     * Looked up again on every setupScrollView call; showLoadState does nothing while it is null.
     */
    private ElreVanScrollView scrollView;
    LoadStateView loadStateView;

    private LoadingDialog progressDialog;
    /**
     * The date the reading is for. initData sets it, loadDailyData sends it, and onActivityResult
     * reloads with it.
     */
    private Calendar calendar;
    /**
     * Lunar form of calendar. Its lunar year picks liuNianComponent, and its solar fields fill the
     * header date in initView.
     */
    private Lunar lunar;


    /**
     * Null when no yearly component could be built; initData then shows the error view and skips
     * the request.
     */
    private MingPanLiuNianComponent liuNianComponent;

    private PermissionsHelper permissionsHelper;


    private LifecycleHelper transitionHelper;
    /**
     * Read once in onCreate and used for the request and the scroll dialog check, while
     * profileContact is refreshed on each initData and used for the header.
     */
    private ZiweiContact contact;
    private ZiWeiDailyYunChengBean dailyYunCheng;
    private Handler handler;
    private View dayAllLayout;
    /**
     * Slots 0-4 hold the score rows and slots 5-9 the lucky-text rows, all filled by addItemViews
     * before bindScores reads them.
     */
    private ItemHolder[] itemHolders = new ItemHolder[10];


    /**
     * Score rows fill statusText and progressBar; text rows fill only contentText, so each kind
     * must only be bound by its own method.
     */
    class ItemHolder {
        public TextView statusText;
        public ProgressBar progressBar;
        public TextView contentText;
    }

    private LinearLayout adView;

    private ActivityState activityState;
    /**
     * Set from the extras in initData, or -1 when a key is missing. The three values are also
     * written into the DAILY_SHOW event label.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_daily_yuncheng_fragment);
        StatusBarUtils.makeStatusBarTransparent(this);

        setTitleRes(R.string.elrevan_plug_day_title);
        contact = ContactCache.getInstance().refreshContact();
        // Created on the main thread, so handleMessage runs there even though ProgressAnimThread
        // posts from a background thread.
        handler = new Handler(this);
        progressDialog = new LoadingDialog(getActivity());
        // With back-cancel off, the loading dialog stays until a request callback dismisses it.
        progressDialog.setBackCancelable(false);
        permissionsHelper = new PermissionsHelper();
        loadStateView = findViewById(R.id.statuView);

        // Must run after progressDialog, handler and loadStateView are set, because it calls
        // initData, which shows the dialog and the load state and starts the request.
        setupScrollView();
        setupTransitions();
        setupLinkText();

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes setupScrollView read the new date extras instead of the ones
        // the activity was first started with.
        setIntent(intent);

        activityState = null;
        setupScrollView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // After the first visit is marked here, later visits pass the not-first-entry check in the
        // scroll listener, which lets the guide dialog appear.
        if (UserFlagPrefs.isFirstEnterNormal(getActivity())) {
            UserFlagPrefs.markNormalEntered(getActivity());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 从好评页面返回后，根据停留时长判断是否评价成功
        if (mCommentStartTime != -1L) {
            if (!UserFlagPrefs.isNormalHaoping(this)) {
                // For example, returning 7000 ms after tapping praise counts as a rating and marks
                // the flag; returning after 3000 ms only shows the fail toast. Resetting to -1
                // below makes each tap judged once.
                if (System.currentTimeMillis() - mCommentStartTime >= 6000L) {
                    UserFlagPrefs.markNormalHaoping(this);
                    Toast.makeText(getApplication(), R.string.comment_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
                }
            }
            mCommentStartTime = -1L;
        }
    }


    /**
     * 读取日期参数，并在滑动时按条件弹出好评引导
     */
    private void setupScrollView() {
        Bundle params = getIntent().getExtras();
        scrollView = findViewById(R.id.elrevan_day_content);
        initData(params);
        setupGuideDialog();
        // Each call replaces the previous listener, so a new intent does not stack listeners.
        scrollView.setOnScrollStateChanged(new ElreVanScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged() {
                EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_SCROLL, DailyEventKeys.DAILY_SCROLL_LABEL);
                // The dialog needs to exist, not be showing, not have been shown already, a
                // non-example contact, a visit after the first, and no earlier rating from this
                // screen or the other flagged one.
                if (guideDialog != null && !guideDialog.isShowing() && !dialogShown && !contact.isExample() && !UserFlagPrefs.isFirstEnterNormal(getActivity()) && !UserFlagPrefs.isNormalHaoping(getActivity()) && !UserFlagPrefs.isHunyingHaoping(getActivity())) {
                    if (AdsConfig.getInstance().isAdsEnabled()) {
                        guideDialog.show();
                        dialogShown = true;
                    }
                }
            }
        });
    }

    /**
     * 根据日期参数计算流年数据并加载每日运程
     */
    public void initData(Bundle params) {
        // Without a contact there is nothing to chart, so the screen backs out before reading the
        // extras.
        profileContact = ContactCache.getInstance().refreshContact();
        if (profileContact == null) {
            getActivity().onBackPressed();
            return;
        }
        calendar = Calendar.getInstance();

        // The bundle month is 1-based, as written by createDateBundle and
        // createArgs. If any of the three keys is missing, the calendar keeps the
        // current date.
        birthYear = params.getInt(YEAR, -1);
        birthMonth = params.getInt(MONTH, -1);
        birthDay = params.getInt(DAY_BIRTHDAY, -1);
        if (birthYear != -1 && birthMonth != -1 && birthDay != -1) {
            // For example, extras 2024, 3, 15 give set(2024, 2, 15, 1, 0, 0), which is 15 March
            // 2024 at 01:00:00.
            calendar.set(birthYear, birthMonth - 1, birthDay, 1, 0, 0);
        }
        lunar = LunarConverter.toLunar(calendar);
        MingGongFactory factory = MingGongFactory.getInstance(getActivity());
        // The chart comes from the contact's lunar birth data and gender; the yearly component is
        // then taken for the lunar year of the chosen date, not of the birth date.
        liuNianComponent = factory.getLiuNianComponent(factory.getMingPan(getActivity(), profileContact.getLunar(), profileContact.getGender()), lunar.getLunarYear());


        // The error view replaces the content and no request is made, so the load state stays as
        // it was.
        if (liuNianComponent == null) {
            findViewById(R.id.elrevan_day_yuncheng_error).setVisibility(View.VISIBLE);
            findViewById(R.id.elrevan_day_content).setVisibility(View.GONE);
            return;
        }
        if (getActivity() != null && progressDialog != null) {
            progressDialog.showLoading();
        }
        EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_SHOW, String.format("%s %s.%s.%s", ElrevanAnalysisDailyActivity.class.getName(), birthYear, birthMonth, birthDay));

        // Sets the load state to 1 before the request; the callbacks then move it to 4, 3 or 2.
        showLoadState(1);
        loadDailyData();
    }


    private GuideCommentDialog guideDialog;

    private void setupGuideDialog() {
        // When this channel flag resource reads true, guideDialog stays null, so the scroll
        // listener never shows a dialog.
        if ("true".equals(getResources().getString(R.string.is_huawei_channel))) {
            return;
        }
        // Built only once; later setupScrollView calls from onNewIntent reuse the same dialog and
        // listeners.
        if (guideDialog == null) {
            guideDialog = new GuideCommentDialog(this);
            guideDialog.setGuideTitle(getString(R.string.guide_comment));
            guideDialog.setPraiseText(getString(R.string.guide_comment_wuxing));
            guideDialog.setFeedbackText(getString(R.string.guide_comment_fankui));
            guideDialog.setThemeColor(R.color.elrevan_tool_bar_color);
            guideDialog.setOutsideCancelable(false);
            // The application object must implement AdsEnabledProvider, or this cast throws.
            final AdsEnabledProvider adsProvider = (AdsEnabledProvider) getApplication();
            guideDialog.setOnPraiseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_PRAISE, DailyEventKeys.DAILY_PRAISE_LABEL);
                    // Recorded before leaving for the market so that onResume can measure how long
                    // the user stayed away.
                    mCommentStartTime = System.currentTimeMillis();
                    MobclickAgent.onEvent(ElrevanAnalysisDailyActivity.this, "haoping_meiriyunshi", "好评统计_每日运势");
                    EventTracker.onEvent(getActivity(), EventKeys.PRAISE, EventKeys.PRAISE_LABEL);
                    // With ads enabled the market opens one fixed listing; otherwise the general
                    // app market opener is used.
                    if (adsProvider.isAdsEnabled()) {
                        MediaUtils.goToMarket(ElrevanAnalysisDailyActivity.this.getActivity(), "oms.mmc.fortunetelling.gmpay.lingdongziwei2");
                    } else {
                        MediaUtils.goToAppMarket(ElrevanAnalysisDailyActivity.this.getActivity());
                    }
                    guideDialog.dismiss();
                }
            });
            guideDialog.setOnFeedbackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_FEEDBACK, DailyEventKeys.DAILY_FEEDBACK_LABEL);
                    if (adsProvider.isAdsEnabled()) {
                        // The feedback screen opens only when a hook is registered, but the
                        // feedback event is still logged whenever ads are enabled.
                        if (ActionHookRegistry.getHook() != null) {
                            ActionHookRegistry.getHook().openFeedback(getActivity());
                        }
                        EventTracker.onEvent(getActivity(), EventKeys.FEEDBACK, EventKeys.FEEDBACK_LABEL);
                    }
                    MobclickAgent.onEvent(ElrevanAnalysisDailyActivity.this, "haoping_yijianfankui", "每日运势意见反馈");
                    guideDialog.dismiss();
                }
            });
            guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_GUIDE_DISMISS, DailyEventKeys.DAILY_GUIDE_DISMISS_LABEL);
                }
            });
        }
    }

    /**
     * 根据在线参数显示外部链接
     */
    private void setupLinkText() {
        StringHookRegistry.StringHook stringHook = StringHookRegistry.getHook();
        // With no hook the value is empty, so parsing yields no bean and the link stays hidden.
        String onlineJson = stringHook != null ? stringHook.lookup(this, "488_CN_Daily_Link", "") : "";
        final ElrevanOnlineBean onlineBean = JsonUtil.fromJson(onlineJson, ElrevanOnlineBean.class);
        if (null == onlineBean) {
            return;
        }
        // The link shows only when the online bean enables it and carries a titles list.
        if (!onlineBean.isOpenUrl() || onlineBean.getTitles() == null) {
            return;
        }
        TextView tvLink = findViewById(R.id.tv_link);
        tvLink.setVisibility(View.VISIBLE);
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        // Only the first title and the first URL are used, and the span covers the whole title.
        String text = onlineBean.getTitles().get(0);
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Any failure, such as a missing URL list or no activity that can handle the
                // chooser, is swallowed, so the tap does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(onlineBean.getOpenUrls().get(0));
                    intent.setData(content_url);
                    startActivity(Intent.createChooser(intent, getString(R.string.elrevan_tips_chose_browser)));
                } catch (Exception e) {
                }
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLink.setText(sp);
    }

    /**
     * Set once the dialog is shown and never reset in this class, so the dialog shows at most once
     * per activity instance.
     */
    private boolean dialogShown = false;

    protected void onViewReady() {
    }

    private void loadDailyData() {
        // Gender code 1 is sent as "male"; every other value is sent as "female".
        String gender = contact.getGender() == 1 ? "male" : "female";
        String birthday = contact.getBirthday();
        // Drops the last four characters of the stored birthday; for example, a 12-character value
        // keeps its first 8.
        birthday = birthday.substring(0, birthday.length() - 4);
        // The chosen date, or today when the extras did not carry one.
        String birthtime = DateFormatter.formatCalendar(calendar);
        // The contact's name, trimmed birthday and gender go together with the formatted day and
        // the "dailyYunCheng" key; the callback runs later and may find the activity gone.
        ElrevanApi.getInstance().fetchElrevanChart(getActivity(), contact.getName(), birthday, gender, 0, -1, birthtime, "dailyYunCheng", TAG)
                .execute(new JsonCallback<ZiWeiDataBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ZiWeiDataBean> response) {
                        // A late callback after the activity closes must not touch views or
                        // dialogs.
                        if (getActivity() == null || isFinishing()) {
                            return;
                        }
                        ZiWeiDataBean responseData = response.body();
                        if (getActivity() != null) {
                            progressDialog.dismissLoading();
                        }
                        // A non-null body sets state 4 even when its data is null; rows are built
                        // only when data is present.
                        if (null != responseData) {
                            showLoadState(4);
                            ZiWeiDataBean.DataBean data = responseData.getData();
                            if (null != data) {
                                dailyYunCheng = data.getDailyYunCheng();
                                initView();
                            }
                        } else {
                            showLoadState(3);
                        }
                    }

                    @Override
                    public void onError(ApiResponse<ZiWeiDataBean> response) {
                        super.onError(response);
                        progressDialog.dismissLoading();
                        showLoadState(2);
                    }

                    // A cached response goes through onSuccess like a fresh one, so initView can
                    // run twice; the removeAllViews calls there keep rows from doubling.
                    @Override
                    public void onCacheSuccess(ApiResponse<ZiWeiDataBean> response) {
                        super.onCacheSuccess(response);
                        onSuccess(response);
                    }
                });
    }

    /**
     * The retry listener calls loadDailyData again with the same calendar and does not rebuild the
     * chart.
     */
    private void showLoadState(int state) {
        if (scrollView != null) {
            LoadStateView.updateViewState(scrollView, loadStateView, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDailyData();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with result code 1 closes the screen; the reload below still runs after
        // finish is called.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }

        // createArgs adds 1 to the month and initData subtracts it again, so the
        // date round-trips unchanged.
        initData(createArgs(calendar));
    }


    /**
     * Transition listeners exist only from Lollipop on, so this setup is marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitions() {
        transitionHelper = new LifecycleHelper(this);
        transitionHelper.setEnterTransitionListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removing itself makes the enter animation run once per transition.
                transition.removeListener(this);
                // dayAllLayout is set only in initView, so if the transition ends before data
                // arrives, no enter animation runs.
                if (dayAllLayout != null) {
                    transitionHelper.animateEnter(dayAllLayout);
                }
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
        transitionHelper.setReturnTransitionListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                transition.removeListener(this);

                // The action bar is hidden as soon as the return transition starts, before the
                // layout animates out.
                getSupportActionBar().hide();

                if (dayAllLayout != null) {
                    transitionHelper.animateReturn(dayAllLayout);
                }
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
     * Stores the month exactly as passed, so callers must give it 1-based, as initData subtracts
     * 1.
     */
    public static Bundle createDateBundle(int year, int monthOfYear, int day) {
        Bundle params = new Bundle();
        params.putInt(YEAR, year);
        params.putInt(MONTH, monthOfYear);
        params.putInt(DAY_BIRTHDAY, day);
        return params;
    }

    /**
     * For example, a calendar on 15 March 2024 has MONTH 2, which is stored as 3.
     */
    public static Bundle createArgs(Calendar calendar) {
        Bundle params = new Bundle();
        params.putInt(YEAR, calendar.get(Calendar.YEAR));
        params.putInt(MONTH, calendar.get(Calendar.MONTH) + 1);
        params.putInt(DAY_BIRTHDAY, calendar.get(Calendar.DAY_OF_MONTH));
        return params;
    }

    /**
     * The status text and bar start invisible, and bindScore reveals them once a score is known;
     * icon -1 keeps the layout's own icon.
     */
    private void bindItemWithProgress(View v, ItemHolder itemHolder, int icon, int title) {
        ImageView item_icon = v.findViewById(R.id.day_item_icon);
        TextView item_text = v.findViewById(R.id.day_item_text);
        ProgressBar progressBar = v.findViewById(R.id.day_item_progressBar);
        TextView day_item_jixiong_text = v.findViewById(R.id.day_item_jixiong_text);
        day_item_jixiong_text.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        itemHolder.progressBar = progressBar;
        itemHolder.statusText = day_item_jixiong_text;
        if (icon != -1) {
            item_icon.setImageResource(icon);
        }
        item_text.setText(title);
    }

    /**
     * Keeps only the content view; the text comes later from bindLuckyText.
     */
    private void bindItemWithTitle(View v, ItemHolder itemHolder, int icon, int title) {
        ImageView item_icon = v.findViewById(R.id.day_item_icon);
        TextView item_text = v.findViewById(R.id.day_item_title);
        TextView item_content = v.findViewById(R.id.day_item_text);
        item_text.setText(title);
        item_icon.setImageResource(icon);
        itemHolder.contentText = item_content;
    }

    private void addItemViews(ViewGroup dataContainer, ViewGroup dataContainer2) {

        // titleStrs1 labels the five score rows; contentIcon1 and titleStrs2 are parallel arrays
        // for the five text rows, paired by index.
        int[] titleStrs1 = {R.string.elrevan_plug_day_marriage_analysis, R.string.elrevan_plug_day_career_analysis, R.string.elrevan_plug_day_wealth_analysis, R.string.elrevan_plug_day_health_analysis, R.string.elrevan_plug_day_complex_analysis};
        int[] contentIcon1 = {R.drawable.elrevan_plug_day_item_color_icon, R.drawable.elrevan_plug_day_item_number_icon, R.drawable.elrevan_plug_day_item_food_icon, R.drawable.elrevan_plug_day_item_yi_icon, R.drawable.elrevan_plug_day_item_ji_icon};
        int[] titleStrs2 = {R.string.elrevan_plug_day_color_analysis, R.string.elrevan_plug_day_number_analysis, R.string.elrevan_plug_day_food_analysis, R.string.elrevan_plug_day_adantage_factor, R.string.elrevan_plug_day_disadantage_factor};
        LayoutInflater from = LayoutInflater.from(getActivity());
        for (int i = 0; i < 5; i++) {
            // Inflated without a parent and then added to the container, so each row is a fresh
            // view for its holder.
            View v = from.inflate(R.layout.elrevan_plug_daily_yuncheng_item, null);
            ItemHolder h = new ItemHolder();
            bindItemWithProgress(v, h, -1, titleStrs1[i]);
            dataContainer.addView(v);
            itemHolders[i] = h;
        }


        for (int i = 0; i < 5; i++) {
            View v = from.inflate(R.layout.elrevan_plug_daily_yuncheng_item2, null);
            ItemHolder h = new ItemHolder();
            bindItemWithTitle(v, h, contentIcon1[i], titleStrs2[i]);
            dataContainer2.addView(v);
            itemHolders[i + 5] = h;
        }

    }

    public void initView() {
        dayAllLayout = findViewById(R.id.day_all_layout);
        TextView person_info = findViewById(R.id.day_person_info);
        TextView solar_today_date = findViewById(R.id.day_solar_today_date);
        TextView solar_today_date_day = findViewById(R.id.day_solar_today_date_day);
        TextView liuri = findViewById(R.id.elrevan_plug_menu_daily_liuri);
        TextView lunar_today_date = findViewById(R.id.day_lunar_today_date);
        TextView day_week = findViewById(R.id.day_week);
        TextView minggong_info = findViewById(R.id.day_minggong_info);
        ViewGroup dataContainer = findViewById(R.id.day_data_container);
        ViewGroup dataContainer2 = findViewById(R.id.day_data_container2);
        adView = findViewById(R.id.YunChengDay_AdView);
        // Clearing both containers lets a retry or a cached-then-fresh response rebuild the rows
        // without doubling them.
        dataContainer.removeAllViews();
        dataContainer2.removeAllViews();
        TextView tvGomingpan = findViewById(R.id.day_tv_gomingpan);
        tvGomingpan.setMovementMethod(LinkMovementMethod.getInstance());
        String goMingpanString = getString(R.string.elrevan_plug_analysis_tips_goMinpan, TelriViaHelper.getHotYear(this));
        SpannableString goMingpanSpannable = new SpannableString(goMingpanString);
        // 末尾 8 个字符作为跳转命盘的链接
        goMingpanSpannable.setSpan(new GoMinpanSpan(), goMingpanString.length() - 8, goMingpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGomingpan.setText(goMingpanSpannable);


        int solarYear = lunar.getSolarYear();
        // The solar month has 1 added before display, just as createArgs does with the Calendar
        // month.
        int solarMonth = lunar.getSolarMonth() + 1;
        int solarDay = lunar.getSolarDay();

        if (profileContact == null) {
            onBackPressed();
        }
        String name = profileContact.getName();
        String sex = getString(profileContact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale);

        String birthdayStr = profileContact.getBirthdayString(getActivity());
        person_info.setText(getString(R.string.elrevan_plug_day_info, name, sex, birthdayStr));
        solar_today_date.setText(getString(R.string.elrevan_plug_day_solar_day_date, solarYear, solarMonth));

        solar_today_date_day.setText("" + solarDay);
        String year = Lunar.getCyclicalString(this, lunar.getCyclicalYear()) + getString(R.string.oms_mmc_year);
        String lunarDayString = Lunar.getLunarMonthString(this, lunar) + Lunar.getLunarDayString(this, lunar);

        liuri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_LIURI, DailyEventKeys.DAILY_LIURI_LABEL);
                // YueLiActivity opens only when a yearly component exists; the tap is logged
                // either way.
                if (liuNianComponent != null) {
                    Intent intent = new Intent(getActivity(), YueLiActivity.class);
                    startActivity(intent);

                }
            }
        });

        // These three header texts come from the server response, not from the local lunar date.
        day_week.setText(dailyYunCheng.getPerson_info().getWeekText());
        lunar_today_date.setText(dailyYunCheng.getPerson_info().getLunarText());
        minggong_info.setText(dailyYunCheng.getPerson_info().getLiuriText());


        // Must run before bindScores, which reads the holders these calls create.
        addItemViews(dataContainer, dataContainer2);

        bindScores();
        onViewReady();
    }

    /**
     * Score row i takes seft_info entry i for i from 0 to 4. Lucky entries start at the holder
     * index equal to the size of seft_info, so with five score entries lucky entry i lands in
     * holder 5 + i. Each list is read at indexes 0-4.
     */
    private void bindScores() {
        for (int i = 0; i < 5; i++) {
            ZiWeiDailyYunChengBean.SeftInfoBean seltInfoBean = dailyYunCheng.getSeft_info().get(i);
            int score = seltInfoBean.getLuckyValue();
            bindScore(itemHolders[i], score);
        }

        int size = dailyYunCheng.getSeft_info().size();

        for (int i = 0; i < 5; i++) {

            ZiWeiDailyYunChengBean.LuckyInfoBean luckyInfoBean = dailyYunCheng.getLucky_info().get(i);
            String luckText = luckyInfoBean.getLuckyText();
            bindLuckyText(itemHolders[size + i], luckText);
        }

    }

    /**
     * Picks one of five bands from the score. For example, 72 falls in 60-79 and gets level 3 with
     * the _80 bar drawable; any score below 20 or above 100 gets level 0 with the _20 drawable.
     */
    private void bindScore(ItemHolder itemHolder, int score) {
        TextView day_item_jixiong_text = itemHolder.statusText;
        ProgressBar progressBar = itemHolder.progressBar;
        if (score >= 80 && score <= 100) {
            day_item_jixiong_text.setText(R.string.elrevan_plug_day_xingxiang_4);
            day_item_jixiong_text.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_4);

            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_100));
        } else if (score >= 60 && score <= 79) {
            day_item_jixiong_text.setText(R.string.elrevan_plug_day_xingxiang_3);
            day_item_jixiong_text.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_3);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_80));
        } else if (score >= 40 && score <= 59) {
            day_item_jixiong_text.setText(R.string.elrevan_plug_day_xingxiang_2);
            day_item_jixiong_text.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_2);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_60));

        } else if (score >= 20 && score <= 39) {
            day_item_jixiong_text.setText(R.string.elrevan_plug_day_xingxiang_1);
            day_item_jixiong_text.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_1);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_40));
        } else {
            day_item_jixiong_text.setText(R.string.elrevan_plug_day_xingxiang_0);
            day_item_jixiong_text.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_0);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_20));
        }
        day_item_jixiong_text.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Each call starts its own thread, which fills the bar up to the same score.
        new ProgressAnimThread(progressBar, score).start();
    }

    private void bindLuckyText(ItemHolder itemHolder, String luckText) {
        itemHolder.contentText.setText(luckText);

    }

    /**
     * 逐步把进度条推进到目标分数，每 30 毫秒发送一次进度消息
     */
    class ProgressAnimThread extends Thread {
        private ProgressBar progressBar;
        private int targetProgress;

        public ProgressAnimThread(ProgressBar progressBar, int targetProgress) {
            this.progressBar = progressBar;
            this.targetProgress = targetProgress;
        }

        @Override
        public void run() {
            int i = 0;
            while (!isFinishing()) {
                // The message's what field carries the progress value and obj carries the bar; the
                // Handler applies it on the main thread.
                handler.obtainMessage(++i, progressBar).sendToTarget();
                if (i >= targetProgress) {
                    return;
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Every message on this Handler is treated as a progress update, and returning true marks it
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        ProgressBar progressbar = (ProgressBar) msg.obj;
        progressbar.setProgress(msg.what);
        return true;
    }

    private ZiweiContact profileContact;
    /**
     * -1 means no praise tap is waiting to be judged in onResume.
     */
    private long mCommentStartTime = -1;

    /**
     * Keys shared by createDateBundle, createArgs and initData.
     */
    private static final String YEAR = "year";
    private static final String MONTH = "monthOfYear";
    private static final String DAY_BIRTHDAY = "day";

    /**
     * Draws the last eight characters of the chart hint in pink with an underline; a tap logs an
     * event and opens the year chart activity for the year that TelriViaHelper returns.
     */
    class GoMinpanSpan extends ClickableSpan {

        public GoMinpanSpan() {
            super();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
            ds.setUnderlineText(true); // Always underline text
        }

        @Override
        public void onClick(View widget) {
            EventTracker.onEvent(getActivity(), DailyEventKeys.DAILY_GO_MINGPAN, DailyEventKeys.DAILY_GO_MINGPAN_LABEL);
            Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
            // The year comes from the same helper that fills the hint text, so the link and its
            // label show the same year.
            intent.putExtras(ElrevanPanYearActivity.createArgsWithEntrance(TelriViaHelper.getHotYear(ElrevanAnalysisDailyActivity.this), true, 2));

            startActivity(intent);
        }
    }
}
