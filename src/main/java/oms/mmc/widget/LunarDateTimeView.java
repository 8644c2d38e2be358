/*
 * Builds its radio buttons, four wheels and confirm button in code, fills the year and hour wheels
 * once and the month and day wheels from the current state. A change of calendar type or year
 * rebuilds the months, and any change of type, year or month rebuilds the days, because a lunar
 * year may add a leap month and months differ in length. The wheels hold item indexes that getYear
 * and monthAndLeap turn back into a year and month; confirm converts the choice to a solar
 * Calendar and text and reports it.
 */
package oms.mmc.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lunar.LunarConverter;
import oms.mmc.R;
import oms.mmc.widget.wheel.WheelViewAdapter;

/**
 * Birth date input: solar or lunar, year, month (with the leap month of a lunar year), day and
 * hour; the confirm button reports the choice.
 */
public class LunarDateTimeView extends LinearLayout {

    public interface OnDateSetListener {
        /**
         * lunarType 0 = solar, 1 = lunar; month is 1-based; a lunar leap month comes as its
         * month number with isLeapMonth true.
         */
        void onDateSet(LunarDateTimeView view, int lunarType, int year, int month, int day, int hour, String date, boolean isLeapMonth);
    }

    /**
     * Years one inside LunarConverter's limits at each end; the year wheel's index is year minus
     * MIN_YEAR.
     */
    public static final int MIN_YEAR = LunarConverter.MIN_YEAR + 1;
    public static final int MAX_YEAR = LunarConverter.MAX_YEAR - 1;

    public final RadioButton solarButton;
    public final RadioButton lunarButton;
    public final WheelView yearWheel;
    public final WheelView monthWheel;
    public final WheelView dayWheel;
    public final WheelView hourWheel;
    public final Button confirmButton;
    public OnDateSetListener listener;
    /**
     * 0 for solar, 1 for lunar; set only by the radio group's listener, which setLunarEnabled also
     * triggers.
     */
    public int lunarType = 0;

    public LunarDateTimeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        RadioGroup typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(HORIZONTAL);
        solarButton = new RadioButton(context);
        solarButton.setId(View.generateViewId());
        solarButton.setText(R.string.oms_mmc_date_solar);
        lunarButton = new RadioButton(context);
        lunarButton.setId(View.generateViewId());
        lunarButton.setText(R.string.oms_mmc_date_lunar);
        typeGroup.addView(solarButton);
        typeGroup.addView(lunarButton);
        addView(typeGroup);

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = addWheel(wheels);
        monthWheel = addWheel(wheels);
        dayWheel = addWheel(wheels);
        hourWheel = addWheel(wheels);
        addView(wheels);

        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        addView(confirmButton);

        yearWheel.setViewAdapter(new TextAdapter(context, yearTexts()));
        hourWheel.setViewAdapter(new TextAdapter(context, hourTexts()));
        Calendar today = Calendar.getInstance();
        yearWheel.setCurrentItem(today.get(Calendar.YEAR) - MIN_YEAR);
        // Checked before the group listener is set, so the first months are built by the call
        // below, not by the listener.
        solarButton.setChecked(true);
        refreshMonths();
        // Calendar.MONTH is 0-based, matching the solar wheel, whose item 0 is month 1.
        monthWheel.setCurrentItem(today.get(Calendar.MONTH));
        refreshDays();
        // The day wheel is built for today's month first, so today's day index is in range.
        dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A type change rebuilds the months, since only a lunar year lists a leap month,
                // then the days.
                lunarType = checkedId == lunarButton.getId() ? 1 : 0;
                refreshMonths();
                refreshDays();
            }
        });
        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only a year change can add or drop a leap month; any year or month change can
                // change the number of days.
                if (picker == yearWheel) {
                    refreshMonths();
                }
                refreshDays();
            }
        };
        yearWheel.setOnValueChangedListener(dateChanged);
        monthWheel.setOnValueChangedListener(dateChanged);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(getContext());
        // Zero width with weight 1 gives the four wheels equal shares of the row.
        parent.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses lunar (true) or solar (false) input.
     */
    public void setLunarEnabled(boolean lunar) {
        (lunar ? lunarButton : solarButton).setChecked(true);
    }

    public int getYear() {
        return MIN_YEAR + yearWheel.getCurrentItem();
    }

    public void refreshMonths() {
        List<String> months = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.oms_mmc_lunar_month);
        // A leap value of 0 matches no month, so a solar list has twelve entries; a lunar leap
        // month m gets an extra entry right after month m.
        int leap = lunarType == 1 ? LunarConverter.leapMonth(getYear()) : 0;
        for (int m = 1; m <= 12; m++) {
            months.add(lunarType == 1 ? names[m - 1] : m + getContext().getString(R.string.oms_mmc_date_month));
            if (m == leap) {
                // With leap month 4 the list reads months 1 to 4, leap 4, then 5 to 12: thirteen
                // items.
                months.add(getContext().getString(R.string.oms_mmc_date_leap) + names[m - 1]);
            }
        }
        setTexts(monthWheel, months);
    }

    public void refreshDays() {
        int days;
        int[] month = monthAndLeap();
        if (lunarType == 1) {
            // A leap month takes leapDays; any other lunar month takes monthDays for its number.
            days = month[1] == 1 ? LunarConverter.leapDays(getYear()) : LunarConverter.monthDays(getYear(), month[0]);
        } else {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time's fields, so only year, month and day 1 set the date;
            // getActualMaximum then gives the month's length, 29 for February of a leap year.
            calendar.clear();
            calendar.set(getYear(), month[0] - 1, 1);
            days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        List<String> texts = new ArrayList<>();
        String[] lunarDays = getResources().getStringArray(R.array.oms_mmc_lunar_day);
        for (int d = 1; d <= days; d++) {
            // Lunar day names come from an array indexed by day minus 1; solar days are the number
            // plus the day string.
            texts.add(lunarType == 1 ? lunarDays[d - 1] : d + getContext().getString(R.string.oms_mmc_date_day));
        }
        setTexts(dayWheel, texts);
    }

    /**
     * {month 1-12, 1 when it is the lunar year's leap month}.
     */
    public int[] monthAndLeap() {
        // A negative index is treated as the first item.
        int index = Math.max(monthWheel.getCurrentItem(), 0);
        int leap = lunarType == 1 ? LunarConverter.leapMonth(getYear()) : 0;
        // With leap month 4, indexes 0 to 3 are months 1 to 4, index 4 is leap 4 and index 5 is
        // month 5, so indexes past the leap month equal their month number.
        if (leap > 0 && index >= leap) {
            return index == leap ? new int[]{leap, 1} : new int[]{index, 0};
        }
        return new int[]{index + 1, 0};
    }

    public void confirm() {
        int year = getYear();
        int[] month = monthAndLeap();
        // Wheel items are 0-based: day item 0 is day 1, hour item h is hour h.
        int day = dayWheel.getCurrentItem() + 1;
        int hour = hourWheel.getCurrentItem();
        Calendar solar;
        String date;
        if (lunarType == 1) {
            // A leap month goes to lunarToSolar as its number plus 12, so leap 4 is passed as 16.
            solar = LunarConverter.lunarToSolar(year, month[1] == 1 ? month[0] + 12 : month[0], day, hour);
            date = LunarConverter.getLunarString(getContext(), solar, false);
        } else {
            solar = Calendar.getInstance();
            // Cleared so seconds and milliseconds are zero rather than those of now.
            solar.clear();
            solar.set(year, month[0] - 1, day, hour, 0, 0);
            date = LunarConverter.getSolarString(getContext(), solar, false);
        }
        if (listener != null) {
            // The listener gets the year, month and day as entered in the chosen calendar, not the
            // converted solar ones, and isLeapMonth from monthAndLeap.
            listener.onDateSet(this, lunarType, year, month[0], day, hour, date, month[1] == 1);
        }
    }

    public void setTexts(WheelView wheel, List<String> texts) {
        // The first call installs an adapter; later calls swap its list and notify, which needs
        // the adapter to be a TextAdapter.
        if (wheel.adapter == null) {
            wheel.setViewAdapter(new TextAdapter(getContext(), texts));
        } else {
            ((TextAdapter) wheel.adapter).texts = texts;
            wheel.adapter.notifyDataChanged();
        }
    }

    public List<String> yearTexts() {
        List<String> years = new ArrayList<>();
        // One item per year from MIN_YEAR to MAX_YEAR inclusive, matching getYear's index
        // arithmetic.
        for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
            years.add(y + getContext().getString(R.string.oms_mmc_date_year));
        }
        return years;
    }

    public List<String> hourTexts() {
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(h + getContext().getString(R.string.oms_mmc_date_hour));
        }
        return hours;
    }

    /**
     * Shows a list of strings; setTexts replaces texts and then notifies the wheel.
     */
    public static class TextAdapter extends WheelViewAdapter {
        public List<String> texts;

        public TextAdapter(Context context, List<String> texts) {
            super(context);
            this.texts = texts;
        }

        @Override
        public int getItemsCount() {
            return texts.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return texts.get(index);
        }
    }
}
