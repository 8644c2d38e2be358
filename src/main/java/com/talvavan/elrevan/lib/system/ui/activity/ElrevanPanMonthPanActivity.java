/*
 * Shows a chart for one lunar month of a saved contact and lets the user step month by month, open
 * a detailed month analysis, or pick an unlocked month from a list. onCreate loads the cached
 * contact, builds the base chart and sets the shared calendar field before initView wires the
 * views and runs the first refreshPan. Every month change writes calendar and then calls
 * refreshPan. refreshPan redraws the title button, the previous and next buttons and the chart's
 * day component, in that order. The unlocked "yyyyMM" keys and the paidRecordMode flag decide
 * which label and listener each navigation button gets.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.umeng.analytics.MobclickAgent;

import app.ui.BaseToolbarActivity;
import app.elrevan.order.UnlockChecker;
import lunar.LunarConverter;
import contacts.ContactCache;
import tracking.EventTracker;
import talletro.TalleTro;
import navigation.FirebaseEvents;
import picker.MonthPickerDialog;
import prefs.AnalyticsKeys;
import prefs.CalendarUtil;
import prefs.LifecycleHelper;
import elrevan.MingPanAdapter;
import elrevan.PalaceIndexUtil.OnActionBarToggleListener;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.numerology.Lunar;
import oms.mmc.permissionshelper.PermissionsHelper;

/**
 * 流月四化排盘
 */

public class ElrevanPanMonthPanActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Created in setupTransitions, which runs after initView, so nothing reached from initView may
     * use it; onResume, the dialog callbacks and toggleBottomBar rely on it being set.
     */
    public LifecycleHelper transitionManager;

    /**
     * Loaded once in onCreate and reused for building the chart, for the adapter and for every
     * unlock-key lookup.
     */
    public ZiweiContact contact;
    /**
     * Base chart built from the contact's lunar birth date and gender; updatePanData derives the
     * year, month and day components from it for the shown month.
     */
    public MingPan mingPan;

    /**
     * Solar date whose lunar month is on screen; each navigation path reassigns it and then calls
     * refreshPan so buttons and chart follow the new value.
     */
    public Calendar calendar;

    public MingPanView mingPanView;
    public View liuriContainerLayout;

    /**
     * Draws mingPan into mingPanView; updatePanData swaps its day component whenever the shown
     * month changes.
     */
    public MingPanAdapter mingPanAdapter;

    /**
     * Label and click listener of both buttons are rewritten on every refresh, so the listeners
     * set in initView are only the starting ones.
     */
    public Button preDayButton;
    public Button nextDayButton;

    public View bottomLayout;
    /**
     * Its text is the lunar year and month built in refreshPan; clicking it opens the analysis
     * screen.
     */
    public Button yunchengDayButton;

    /**
     * Receives the permission results that onRequestPermissionsResult forwards.
     */
    public PermissionsHelper permissionsHelper;


    /**
     * 上一月按钮的容器
     */
    public FrameLayout preMonthLayout;

    /**
     * 用户是否处于补录模式
     */
    public boolean paidRecordMode = false;

    /**
     * Order matters here: the contact must exist before the chart is built, and calendar must be
     * set before initView because initView ends with refreshPan, which reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.elrevan_plug_yueli_liuyue_paipan);
        requestAds(false);
        setContentView(R.layout.elrevan_plug_liuyue_fragment);
        contact = ContactCache.getInstance().refreshContact();
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());
        // The same call with offset 0 and no base date is what the back action in updateNextButton
        // uses to return to the starting month.
        calendar = CalendarUtil.shiftMonth(0, null);
        permissionsHelper = new PermissionsHelper();
        initView();
        setupTransitions();
    }

    /**
     * 构建包含年月日的Bundle
     */
    public static Bundle buildDateBundle(Calendar calendar) {
        // Calendar.MONTH is zero-based, so a January date is stored under "monthOfYear" as 0; DATE
        // is the day of the month.
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DATE));
        return bundle;
    }

    /**
     * 构建跳转到详解的Bundle
     */
    public static Bundle buildDetailBundle(boolean isGoDetail) {
        // openAnalysis reads the same "isGoDetail" key from this activity's own intent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGoDetail", isGoDetail);
        return bundle;
    }

    /**
     * Given to the adapter as its gong-click listener; a result equal to RESULT_OK toggles the
     * full-screen state.
     */
    public final OnActionBarToggleListener resultCallback =
            this::onSelectionResult;

    private void onSelectionResult(int result) {
        if (android.app.Activity.RESULT_OK == result) {
            toggleBottomBar();
        }
    }

    /**
     * Registers one enter and one return listener; each removes itself on its first callback, so
     * its work runs once per transition.
     */
    @TargetApi(21)
    private void setupTransitions() {
        transitionManager = new LifecycleHelper(this);
        transitionManager.addEnterListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener detaches before showing the views, so a later run of the same
                // transition does not fade them in again.
                transition.removeListener(this);
                // The animation listener on the chart only calls the superclass and adds no
                // behavior of its own.
                transitionManager
                        .showView(mingPanView)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                transitionManager.showView(bottomLayout);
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
        transitionManager.addReturnListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // When leaving, the action bar, chart and bottom bar are hidden as soon as the
                // return transition starts.
                transition.removeListener(this);
                getSupportActionBar().hide();
                transitionManager.hideView(mingPanView);
                transitionManager.hideView(bottomLayout);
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
     * 打开详解
     */
    private void openAnalysis() {
        // Launches the month analysis with the incoming "isGoDetail" flag and the shown date;
        // request code 1 is the one onActivityResult checks.
        FirebaseEvents.logSelectContent(getActivity(), TalleTro.ANALYSIS, TalleTro.ANALYSIS_LABEL);

        Bundle extras = ElrevanAnalysisMonthActivity.buildGoDetailBundle(getIntent().getBooleanExtra("isGoDetail", false));
        Intent intent = new Intent(this, ElrevanAnalysisMonthActivity.class);
        intent.putExtras(extras);
        intent.putExtras(ElrevanAnalysisMonthActivity.buildDateBundle(calendar));
        startActivityForResult(intent, 1);

        // Clearing the flag after the first launch means later opens from the title button forward
        // false, not the original request.
        getIntent().putExtra("isGoDetail", false);
    }

    /**
     * Uses the action bar's visibility as the state: if it is showing, both it and the bottom bar
     * are hidden and a full-screen event is logged; otherwise both are shown again.
     */
    private void toggleBottomBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            FirebaseEvents.logSelectContent(getActivity(), TalleTro.IF_FULLSCREEN, TalleTro.IF_FULLSCREEN_LABEL);
            actionBar.hide();
            transitionManager.hideView(bottomLayout);
        } else {
            actionBar.show();
            transitionManager.showView(bottomLayout);
        }
    }

    // 是否处于当前月之前
    public boolean isBeforeCurrentMonth() {
        // Builds two "yyyyMM" keys by putting the year before a zero-padded month and compares
        // them as integers: today in lunar 2024 month 3 gives 202403, and a shown lunar 2023 month
        // 12 gives 202312, so the result is true; the same month gives false.
        String nowKey;
        Calendar now = Calendar.getInstance();
        Lunar nowLunar = LunarConverter.toLunar(now);
        int lunarYear = nowLunar.getLunarYear();
        // A month value above 12 is reduced by 12, so 14 becomes 2 and fits the two-digit key.
        int month = nowLunar.getLunarMonth() > 12 ? nowLunar.getLunarMonth() - 12 : nowLunar.getLunarMonth();
        nowKey = String.format(lunarYear + "%02d", month);

        String calendarKey;
        Lunar calendarLunar = LunarConverter.toLunar(calendar);
        int calendarLunarYear = calendarLunar.getLunarYear();
        int calendarLunarMonth = calendarLunar.getLunarMonth();
        calendarKey = String.format(calendarLunarYear + "%02d", calendarLunarMonth);
        return Integer.valueOf(nowKey) > Integer.valueOf(calendarKey);
    }

    /**
     * 判断用户是否未解锁下个月的分析
     *
     * @return true未解锁，false已解锁
     */
    public final boolean isNextMonthUnpaid() {
        // Steps the shown date forward one month, builds its "yyyyMM" key and checks it against a
        // freshly fetched unlock list for the contact; a missing key means unpaid.
        Calendar nextCalendar = CalendarUtil.shiftMonth(1, calendar);

        Lunar nextLunar = LunarConverter.toLunar(nextCalendar);
        int lunarYear = nextLunar.getLunarYear();
        int month = nextLunar.getLunarMonth() > 12 ? nextLunar.getLunarMonth() - 12 : nextLunar.getLunarMonth();
        String monthKey = String.format(lunarYear + "%02d", month);
        return !(UnlockChecker.getInstance().getUnlockedKeys(contact).contains(monthKey));
    }


    /**
     * 判断用户是否解锁了上个月的分析，如果没有解锁的话就需要出现补录按钮
     *
     * @param unLockedList 已解锁的流月集合
     * @return true未解锁，false已解锁
     */
    public final boolean isPrevMonthUnpaid(List<String> unLockedList) {
        // Same key building one month back, but checked against the list the caller already
        // fetched, so updatePrevButtons avoids a second lookup.
        Calendar prevCalendar = CalendarUtil.shiftMonth(-1, calendar);

        Lunar prevLunar = LunarConverter.toLunar(prevCalendar);
        int lunarYear = prevLunar.getLunarYear();
        int month = prevLunar.getLunarMonth() > 12 ? prevLunar.getLunarMonth() - 12 : prevLunar.getLunarMonth();
        String monthKey = String.format(lunarYear + "%02d", month);
        return !(unLockedList.contains(monthKey));
    }

    /**
     * Walks from the base chart to the year, then the month, then the day component for the given
     * lunar date, and hands the day component to the adapter.
     */
    public final void updatePanData(Lunar lunar) {
        MingGongFactory factory = MingGongFactory.getInstance(getActivity());
        MingPanLiuNianComponent liuNianComponent = factory.getLiuNianComponent(mingPan, lunar.getLunarYear());
        // With no year component the screen is closed through onBackPressed, and the adapter keeps
        // its previous component.
        if (liuNianComponent == null) {
            getActivity().onBackPressed();
            return;
        }
        MingPanLiuYueComponent liuYueComponent = factory.getLiuYueComponent(liuNianComponent, lunar);
        MingPanLiuRiComponent liuRiComponent = factory.getLiuRiComponent(liuYueComponent, lunar);
        mingPanAdapter.setLiuRiComponent(liuRiComponent);
        Objects.toString(calendar);
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 刷新下一月模块的内容
     */
    public final void updateNextButton() {
        // Sets the next button's visibility by lunar year. Above 2048 it hides next, shows prev,
        // empties the chart and returns before any label is set. At 2048 it hides next but still
        // sets its label and listener. Below 2048 next is shown. INVISIBLE keeps the button's
        // space in the layout.
        Lunar solarCalendarLunar = LunarConverter.toLunar(calendar);
        int lunarYear = solarCalendarLunar.getLunarYear();
        int lunarMonth = solarCalendarLunar.getLunarMonth();

        if (lunarYear > 2048) {
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.INVISIBLE);
            // 设置最大的时候，流月盘为空
            mingPanAdapter.setLiuRiComponent(null);
            return;
        } else if ((lunarYear == 2048)) {
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.INVISIBLE);
        } else {
            nextDayButton.setVisibility(View.VISIBLE);
        }

        // When the following month is locked and the shown month lies before today's, the next
        // button becomes a back button that leaves record mode and returns to the starting month;
        // otherwise it steps forward through onClick.
        if (isNextMonthUnpaid() && isBeforeCurrentMonth()) {
            nextDayButton.setText(R.string.elrevan_plug_back_button);
            // A view holds one click listener, so each refresh replaces whichever listener the
            // previous refresh set.
            nextDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paidRecordMode = false;
                    calendar = CalendarUtil.shiftMonth(0, null);
                    refreshPan();
                }
            });
        } else {
            nextDayButton.setText(R.string.elrevan_plug_liuri_next_month);
            nextDayButton.setOnClickListener(this);
        }
    }

    /**
     * 刷新上一月的内容
     */
    public final void updatePrevButtons() {
        // Dates up to now get record or prev behavior, and later dates always get a plain prev
        // button. With nothing unlocked, both prev views are hidden. Outside record mode the
        // button opens the month picker. In record mode it opens the picker only when the previous
        // month is locked, and otherwise steps back a month.
        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            List<String> unLockedList = UnlockChecker.getInstance().getUnlockedKeys(contact);
            // 如果什么也没解锁的时候，不显示prev按钮
            if (unLockedList.isEmpty()) {
                preDayButton.setVisibility(View.INVISIBLE);
                preMonthLayout.setVisibility(View.INVISIBLE);
                return;
            }


            if (paidRecordMode) {
                if (isPrevMonthUnpaid(unLockedList)) {
                    preMonthLayout.setVisibility(View.VISIBLE);
                    preDayButton.setVisibility(View.VISIBLE);

                    preDayButton.setText(R.string.elrevan_plug_liuri_paid_record_month);
                    preDayButton.setOnClickListener(new PaidRecordClickListener(unLockedList));
                } else {
                    preDayButton.setText(R.string.elrevan_plug_liuri_prev_month);
                    preMonthLayout.setVisibility(View.VISIBLE);
                    preDayButton.setVisibility(View.VISIBLE);
                    preDayButton.setOnClickListener(this);
                }

            } else {
                preMonthLayout.setVisibility(View.VISIBLE);
                preDayButton.setVisibility(View.VISIBLE);
                preDayButton.setText(R.string.elrevan_plug_liuri_paid_record_month);
                preDayButton.setOnClickListener(new PaidRecordClickListener(unLockedList));

            }
        } else {
            preDayButton.setText(R.string.elrevan_plug_liuri_prev_month);
            preDayButton.setVisibility(View.VISIBLE);
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setOnClickListener(this);

        }


    }


    /**
     * 用户选择补录流月盘的监听
     */
    public class PaidRecordClickListener implements View.OnClickListener {

        /**
         * The unlocked "yyyyMM" keys shown by the picker and passed on to the item listener, which
         * indexes into the same list.
         */
        public List<String> months;

        public PaidRecordClickListener(List<String> months) {
            this.months = months;
        }

        @Override
        public void onClick(View view) {
            // Shows the picker; the cancel listener is attached after show, and cancelling resumes
            // transitionManager just as a selection does.
            MonthPickerDialog dialog = new MonthPickerDialog(getActivity());
            dialog.setMonths(months);
            dialog.setItemClickListener(new PaidRecordItemClickListener(dialog, months));
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    transitionManager.onResume();
                }
            });
        }
    }


    /**
     * 用户选中流月选择的监听
     */
    public class PaidRecordItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The listener dismisses this dialog and reads the chosen key from months by the clicked
         * position.
         */
        public MonthPickerDialog dialog;
        public List<String> months;

        public PaidRecordItemClickListener(MonthPickerDialog dialog, List<String> months) {
            this.dialog = dialog;
            this.months = months;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Record mode is set before refreshPan so that updatePrevButtons, called inside it,
            // already sees the new mode.
            paidRecordMode = true;
            String month = months.get(i);
            String year = month.substring(0, 4);
            String monthOnlyString = month.substring(4, 6);
            // A picker entry must be a six-character "yyyyMM" key, split into a four-digit lunar
            // year and a two-digit month. For example, "202403" gives lunar 2024, month 3. Day 19
            // of that month is converted to a solar date, and the result becomes the shown month.
            calendar = CalendarUtil.shiftMonth(0, LunarConverter.toSolarCalendar(Integer.parseInt(year), Integer.parseInt(monthOnlyString), 19));
            // The dialog is dismissed first, then the chart and buttons are rebuilt for the chosen
            // month, then transitionManager is resumed.
            dialog.dismiss();
            refreshPan();
            transitionManager.onResume();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void refreshPan() {
        Lunar solarCalendarLunar = LunarConverter.toLunar(calendar);
        int lunarYear = solarCalendarLunar.getLunarYear();
        int lunarMonth = solarCalendarLunar.getLunarMonth() > 12 ? solarCalendarLunar.getLunarMonth() - 12 : solarCalendarLunar.getLunarMonth();
        String yunchengDate = getString(R.string.elrevan_plug_liuyue_yuncheng_, String.valueOf(lunarYear), String.valueOf(lunarMonth));
        yunchengDayButton.setText(yunchengDate);
        FirebaseEvents.logSelectContent(getActivity(), TalleTro.SELECTED_MONTH, yunchengDate);

        updatePrevButtons();
        updateNextButton();
        updatePanData(solarCalendarLunar);
    }

    /**
     * Finds the views, points all three buttons at this activity's onClick, and builds the
     * adapter. It must assign mingPanAdapter and the buttons before the refreshPan call at its
     * end, because refreshPan uses them.
     */
    public void initView() {
        bottomLayout = findViewById(R.id.liuyue_bottom_layout);
        yunchengDayButton = (Button) findViewById(R.id.yuncheng_day_btn);
        preMonthLayout = findViewById(R.id.pre_month_fly);
        preDayButton = (Button) findViewById(R.id.pre_day_btn);
        nextDayButton = (Button) findViewById(R.id.next_day_btn);

        yunchengDayButton.setOnClickListener(this);
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        liuriContainerLayout = findViewById(R.id.liuri_container_layout);
        mingPanView = (MingPanView) findViewById(R.id.liuri_view);
        mingPanView.setGestureFlags(true, true);
        mingPanAdapter = new MingPanAdapter(getActivity(), mingPanView, mingPan, contact);
        // A gong click reports a result to resultCallback, which may toggle full screen.
        mingPanAdapter.setOnGongClickListener(resultCallback);
        Resources resources = getResources();
        mingPanAdapter.setCenterBackground(resources.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
        mingPanAdapter.setShareLogo(resources.getDrawable(R.drawable.elrevan_plug_lingji_share_logo));
        mingPanAdapter.setWatermarkLogo(resources.getDrawable(R.drawable.elrevan_plug_watermark_logo));
        mingPanAdapter.setGongNameBgColor(resources.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanAdapter.setGongLineColor(resources.getColor(R.color.elrevan_plug_gong_line_color));
        mingPanAdapter.setSanfangLineColor(resources.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingPanAdapter.setGongFocusColor(resources.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        mingPanAdapter.setSihuaBgColor(resources.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingPanAdapter.setGongNameTextColor(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanView.setMingAdapter(mingPanAdapter);

        mingPanView.setOnHappenScaleListener(new MingPanView.HappenScaleListener() {
            @Override
            public void onScaleHappened() {
            }
        });
        refreshPan();

        // When launched with "isGoDetail" set, the analysis opens right after the first refresh,
        // so calendar already holds the starting month.
        if (getIntent().getBooleanExtra("isGoDetail", false)) {
            openAnalysis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // transitionManager exists by now because onCreate runs before the first onResume.
        transitionManager.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The analysis screen returning result code 1 for request 1 closes this screen as well.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. The prev and next branches shift calendar by one month and refresh.
        // The prev branch tracks the button text after refreshPan has rewritten it, while the next
        // branch tracks the text from before the shift.
        int id = view.getId();
        if (id == R.id.yuncheng_day_btn) {
            MobclickAgent.onEvent(getActivity(), AnalyticsKeys.liuyueAnalysisClick, AnalyticsKeys.liuyueDetailedAnalysisCount);
            openAnalysis();
            EventTracker.getInstance().builder()
                    .category("流月运程排盘")
                    .label(yunchengDayButton.getText().toString())
                    .build().send();
        } else if (id == R.id.pre_day_btn) {
            FirebaseEvents.logSelectContent(getActivity(), TalleTro.LAST_MONTH, TalleTro.LAST_MONTH_LABEL);

            calendar = CalendarUtil.shiftMonth(-1, calendar);

            refreshPan();
            EventTracker.getInstance().builder()
                    .category("流月运程排盘")
                    .label(preDayButton.getText().toString())
                    .build().send();
        } else if (id == R.id.next_day_btn) {
            FirebaseEvents.logSelectContent(getActivity(), TalleTro.NEXT_MONTH, TalleTro.NEXT_MONTH_LABEL);
            EventTracker.getInstance().builder()
                    .category("流月运程排盘")
                    .label(nextDayButton.getText().toString())
                    .build().send();
            calendar = CalendarUtil.shiftMonth(1, calendar);

            refreshPan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so permissionsHelper can match them to its pending request.
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
