package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.Context;

import oms.mmc.fortunetelling.fate.ziweicore.R;

public class TimeLabels {

    /**
     * 返回时辰对应的显示文字
     *
     * @param time               时辰序号
     * @param isMonthCalendar    为 false 时 12 显示第 0 项，为 true 时 0 显示第 13 项
     * @param isUnknown          时辰未知时返回空字符串
     */
    public static String getTimeLabel(Context context, int time, boolean isMonthCalendar, boolean isUnknown) {
        if(isUnknown) {
            return "";
        }

        // time is used directly as an index, so it must fall within the array. Time 0 with
        // isMonthCalendar needs at least 14 entries.
        String[] timeValues = context.getResources().getStringArray(R.array.oms_mmc_time);
        if (!isMonthCalendar) {
            if (time == 12) {
                return timeValues[0];
            }
        } else {
            if (time == 0) {
                return timeValues[13];
            }
        }
        return timeValues[time];
    }


}
