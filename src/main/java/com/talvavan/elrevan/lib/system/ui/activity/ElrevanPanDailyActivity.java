/*
 * Shows a chart for one day, with buttons to step to the previous or next day and a date button
 * that opens the daily analysis. onCreate loads the current contact, builds its base chart, and
 * sets the shared calendar from the year, 1-based month and day extras. initView then wires the
 * chart adapter and calls refreshChart. Every day change mutates calendar in place and calls
 * refreshChart, which updates the date label, the button visibility and the adapter's day
 * component. A toggle callback from the chart adapter hides or shows the action bar and bottom bar
 * together, and lifecycleHelper follows pause and resume.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import java.util.Calendar;

import lunar.LunarConverter;
import dailystats.DailyStatKeys;
import app.ui.BaseToolbarActivity;
import contacts.ContactCache;
import tracking.EventTracker;
import prefs.LifecycleHelper;
import elrevan.MingPanAdapter;
import elrevan.PalaceIndexUtil;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.elrevan.view.MingPanView;
import oms.mmc.numerology.Lunar;
import oms.mmc.permissionshelper.PermissionHelper;

/**
 * 流日
 *
 */
public class ElrevanPanDailyActivity
        extends BaseToolbarActivity
        implements View.OnClickListener {
    public MingPanAdapter mingPanAdapter;
    public Calendar calendar;

    public ZiweiContact contact;
    public MingPan mingPan;//原始命盘
    public View bottomLayout;
    public Button yunchengDayButton;//日期
    public Button preDayButton;//上一天
    public Button nextDayButton;//下一天
    public LinearLayout bottomBar;
    public View containerView;
    public MingPanView mingPanView;

    /**
     * 权限请求helper
     */
    public PermissionHelper permissionHelper;

    /**
     * Method reference handed to the chart adapter in initView; only a result of -1 toggles the
     * bars.
     */
    public final PalaceIndexUtil.OnActionBarToggleListener toggleListener = this::onToggleResult;

    public final void onToggleResult(int result) {
        if (result == -1) {
            toggleBottomBar();
        }
    }

    /**
     * Created at the end of onCreate; onPause and onResume call it, so it must exist before they
     * run.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initLifecycleHelper() {
        this.lifecycleHelper = new LifecycleHelper(this);
    }

    public LifecycleHelper lifecycleHelper;

    /**
     * monthOfYear is 1-based here, matching onCreate, which subtracts 1 before setting the
     * Calendar month.
     */
    public static Bundle createDateBundle(int year, int monthOfYear, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("day", day);
        return bundle;
    }

    /**
     * Converts Calendar's 0-based month to the 1-based value onCreate expects: January gives MONTH
     * 0, which is stored as 1 and restored as 0.
     */
    public static Bundle createDateBundleFromCalendar(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH) + 1);
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        return bundle;
    }

    public final void openDailyAnalysis() {
        EventTracker.logSelectContent(
                getActivity(),
                DailyStatKeys.ANALYSIS_CLICK,
                DailyStatKeys.ANALYSIS_LABEL);

        Intent intent = new Intent(this, ElrevanAnalysisDailyActivity.class);
        // Passes the currently displayed day, so the analysis opens on whatever date the arrows
        // have reached.
        intent.putExtras(ElrevanAnalysisDailyActivity.createArgs(calendar));
        startActivity(intent);
    }

    public final void refreshChart() {
        Lunar lunar = LunarConverter.solarToLunar(calendar);

        // The label adds 1 to getSolarMonth before formatting it, together with the solar day,
        // into the string resource.
        String calendarStr = lunar.getSolarYear() + "年"
                + getString(R.string.elrevan_plug_liuri_yuncheng
                , lunar.getSolarMonth() + 1
                , lunar.getSolarDay());
        yunchengDayButton.setText(calendarStr);
        EventTracker.logSelectContent(
                getActivity(),
                DailyStatKeys.DAY_SHOWN,
                calendarStr);

        // Years past 2048 show no day component and only allow stepping back. In 2048 itself the
        // next button is hidden, but the chart is still built. Earlier years show the next button.
        int y = calendar.get(Calendar.YEAR);
        if (y > 2048) {
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.GONE);
            mingPanAdapter.setLiuRiComponent(null);
            return;
        } else if (y == 2048) {
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.GONE);
        } else {
            nextDayButton.setVisibility(View.VISIBLE);
        }
        // A negative offset means the day is before the contact's date: the day component is
        // cleared and the previous button hidden, so only forward steps remain. An offset of 0,
        // the contact's own day, also hides the previous button.
        int offset = getDayOffset();
        if (offset < 0) {
            mingPanAdapter.setLiuRiComponent(null);
            preDayButton.setVisibility(View.GONE);
            return;
        } else if (offset == 0) {
            preDayButton.setVisibility(View.GONE);
        } else {
            preDayButton.setVisibility(View.VISIBLE);
        }

        MingGongFactory factory = MingGongFactory.getInstance(getActivity());

        // Builds the year component from the lunar year, then the month and day components from
        // it. If the year component cannot be produced, the screen is closed through
        // onBackPressed.
        MingPanLiuNianComponent mingPanLiuNianComponent = factory.getLiuNianComponent(mingPan, lunar.getLunarYear());
        if (mingPanLiuNianComponent == null) {
            getActivity().onBackPressed();
            return;
        }
        MingPanLiuRiComponent component = factory.getLiuRiComponent(
                factory.getLiuYueComponent(mingPanLiuNianComponent, lunar)
                , lunar);

        mingPanAdapter.setLiuRiComponent(component);
    }

    public final void toggleBottomBar() {
        ActionBar supportActionBar = getSupportActionBar();
        // Hides the action bar and bottom bar together and logs only the hide. Showing restores
        // the bottom bar first and then the action bar.
        boolean showing = supportActionBar.isShowing();
        if (showing) {
            EventTracker.logSelectContent(
                    getActivity(),
                    DailyStatKeys.ACTION_BAR_TOGGLE,
                    "true");

            supportActionBar.hide();
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            supportActionBar.show();
        }
    }

    public void initView() {
        bottomLayout = findViewById(R.id.liuri_bottom_layout);
        yunchengDayButton = findViewById(R.id.yuncheng_day_btn);
        preDayButton = findViewById(R.id.pre_day_btn);
        nextDayButton = findViewById(R.id.next_day_btn);

        bottomBar = findViewById(R.id.elrevan_plug_liuripan_bottom);

        yunchengDayButton.setOnClickListener(this);
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        containerView = findViewById(R.id.liuri_container_layout);
        mingPanView = findViewById(R.id.liuri_view);
        mingPanView.setGestureFlags(true, true);

        // The adapter takes mingPan and contact at construction, so onCreate must set both before
        // calling initView.
        mingPanAdapter = new MingPanAdapter(getActivity(), mingPanView, this.mingPan, contact);
        mingPanAdapter.setOnActionBarToggleListener(toggleListener);

        Resources res = this.getResources();
        mingPanAdapter.setCenterBackground(res.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
        mingPanAdapter.setShareLogo(res.getDrawable(R.drawable.elrevan_plug_lingji_share_logo));
        mingPanAdapter.setWatermark(res.getDrawable(R.drawable.elrevan_plug_watermark_logo));

        //gong 设置
        mingPanAdapter.setGongNameBgColor(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanAdapter.setGongLineColor(res.getColor(R.color.elrevan_plug_gong_line_color));
        mingPanAdapter.setSanFangSiZhengLineColor(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingPanAdapter.setGongFocusBgColor(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        mingPanAdapter.setSiHuaBgColor(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingPanAdapter.setSubNameBgColor(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanView.setMingAdapter(mingPanAdapter);
        mingPanView.setOnHappenScaleListener(new MingPanView.HappenScaleListener() {
            @Override
            public void onScaleHappened() {

            }
        });
        // First draw for the starting date; calendar must already be set by onCreate.
        refreshChart();
    }

    /**
     * Counts whole-day buckets by dividing epoch milliseconds by 86,400,000, which ignores the
     * time zone. When the buckets differ by at most one, day-of-month decides: the same day gives
     * 0, otherwise the sign of the millisecond difference gives 1 or -1. Example: a contact at
     * 23:00 on the 10th and a current time of 01:00 on the 11th are two hours apart; the days 10
     * and 11 differ and the difference is positive, so the result is 1. Larger gaps return the
     * bucket difference cast to int.
     */
    public final int getDayOffset() {
        long timeInMillisFromContact = contact.getCalendar().getTimeInMillis();
        long timeInMillisFromCurrent = calendar.getTimeInMillis();
        long daysFromContactTime = timeInMillisFromContact / (1000 * 3600 * 24);
        long daysFromCurrentTime = timeInMillisFromCurrent / (1000 * 3600 * 24);
        long days = daysFromCurrentTime - daysFromContactTime;
        if (Math.abs(days) <= 1) {
            int dayFromContactTime = contact.getCalendar().get(Calendar.DAY_OF_MONTH);
            int dayFromCurrentTime = calendar.get(Calendar.DAY_OF_MONTH);
            if (dayFromContactTime != dayFromCurrentTime) {
                return timeInMillisFromCurrent - timeInMillisFromContact > 0 ? 1 : -1;
            } else {
                return 0;
            }
        } else
            return (int) days;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a request with code 1 returns result code 1.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pre_day_btn) {
            // Steps the shared calendar in place; refreshChart then rebuilds the label, buttons
            // and chart from it.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            EventTracker.logSelectContent(
                    getActivity(),
                    DailyStatKeys.PRE_DAY_CLICK,
                    DailyStatKeys.PRE_DAY_LABEL);
            refreshChart();

        } else if (id == R.id.next_day_btn) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            EventTracker.logSelectContent(
                    getActivity(),
                    DailyStatKeys.NEXT_DAY_CLICK,
                    DailyStatKeys.NEXT_DAY_LABEL);
            refreshChart();

        } else if (id == R.id.yuncheng_day_btn) {
            openDailyAnalysis();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.elrevan_plug_yueli_liuri_paipan);
        requestAds(false);
        setContentView(R.layout.elrevan_plug_liuri_fragment);

        // A missing month defaults to the current month and a missing day to 5. The hour is fixed
        // at 1 and the minute at 0, while seconds and milliseconds keep their values from
        // getInstance.
        Bundle intent = getIntent().getExtras();
        contact = ContactCache.getInstance().refreshContact();
        mingPan = MingGongFactory.getInstance(getActivity()).getMingPan(getActivity(), contact.getLunar(), contact.getGender());
        Calendar now = Calendar.getInstance();
        calendar = Calendar.getInstance();
        calendar.set(intent.getInt("year", now.get(Calendar.YEAR))
                , intent.getInt("monthOfYear", now.get(Calendar.MONTH) + 1) - 1
                , intent.getInt("day", 5), 1, 0);

        permissionHelper = new PermissionHelper();

        initView();
        // Runs after initView, so lifecycleHelper is still null during the first refreshChart.
        initLifecycleHelper();
    }

    @Override
    public void onPause() {
        super.onPause();

        lifecycleHelper.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        lifecycleHelper.resume();
    }
}
