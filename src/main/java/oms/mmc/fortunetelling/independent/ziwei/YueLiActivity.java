/*
 * Shows a calendar. When the user picks a date, it opens the daily reading for that date and
 * closes itself.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisDailyActivity;

import app.ui.BaseToolbarActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 万年历：点选一天，回到那天的每日运程（已开着的每日运程由 onNewIntent 读新日期）。
 */
public class YueLiActivity extends BaseToolbarActivity {

    public CalendarView calendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_yueli);
        setTitleRes(R.string.elrevan_plug_yueli_title);
        calendarView = findViewById(R.id.yueli_calendar);
        // month 由 0 起，每日运程的参数由 1 起
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> openDay(year, month + 1, dayOfMonth));
    }

    public void openDay(int year, int monthOfYear, int day) {
        Intent intent = new Intent(this, ElrevanAnalysisDailyActivity.class);
        intent.putExtras(ElrevanAnalysisDailyActivity.createDateBundle(year, monthOfYear, day));
        // With CLEAR_TOP and SINGLE_TOP, an ElrevanAnalysisDailyActivity already in the task is
        // brought forward and the activities above it are removed. It then receives the date in
        // onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes the calendar, so pressing Back does not return to it.
        finish();
    }
}
