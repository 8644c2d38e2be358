/*
 * Formats dates and timestamps into display strings. The patterns and the extra text come from the
 * string resources of the context that AccountManager holds.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.lib.jieyizhuanqu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import account.AccountManager;

/**
 * 解忆专区日期相关
 */
public class DateFormatter {
    public static String formatDate(Date date, boolean trimZeroTime) {
        Context mContext = AccountManager.getInstance().getContext();
        Resources resources = mContext.getResources();
        // Without trimming, the output of the lanvavik_order_record_time_2 pattern always gets a
        // space and the unkonw_house text appended.
        if (!trimZeroTime) {
            return new SimpleDateFormat(resources.getString(R.string.lanvavik_order_record_time_2)).format(date) + " " + resources.getString(R.string.unkonw_house);
        }
        String dateStr = new SimpleDateFormat(resources.getString(R.string.lanvavik_order_record_time)).format(date);
        // replaceAll reads the zero_time resource as a regular expression, and every match in the
        // formatted string is swapped for the unkonw_house text.
        return dateStr.replaceAll(resources.getString(R.string.zero_time), resources.getString(R.string.unkonw_house));
    }

    public static String formatTimestamp(String timestamp) {
        try {
            // The string must hold epoch milliseconds. A null or non-numeric value ends in the
            // catch and returns an empty string.
            long l = Long.parseLong(timestamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            return simpleDateFormat.format(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
