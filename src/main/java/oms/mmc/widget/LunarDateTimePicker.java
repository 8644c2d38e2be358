/*
 * Shows a LunarDateTimeView in a full-width popup; the wrapped listener hands the choice to the
 * caller's listener, then dismisses the popup.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The birth date input as a popup from the bottom of the screen; it closes once a date is set.
 */
public class LunarDateTimePicker extends PopupWindow {

    public final LunarDateTimeView dateTimeView;

    public LunarDateTimePicker(Activity activity, final LunarDateTimeView.OnDateSetListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateTimeView = new LunarDateTimeView(activity);
        setContentView(dateTimeView);
        // Focusable and outside-touchable with a background, so a touch outside or Back closes the
        // popup without a date.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        dateTimeView.setOnDateSetListener(new LunarDateTimeView.OnDateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView view, int lunarType, int year, int month, int day, int hour, String date, boolean isLeapMonth) {
                // listener must be non-null; it runs before dismiss, so it sees the popup still
                // showing.
                listener.onDateSet(view, lunarType, year, month, day, hour, date, isLeapMonth);
                dismiss();
            }
        });
    }

    public void setLunarEnabled(boolean lunar) {
        dateTimeView.setLunarEnabled(lunar);
    }
}
