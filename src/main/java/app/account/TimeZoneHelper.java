package app.account;

import java.util.TimeZone;

/**
 * 本机时区。
 */
public class TimeZoneHelper {

    /**
     * 本机当前相对 UTC 的时差（小时，含夏令时），存入联系人的 time_zone_diff。
     */
    public static int currentOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }
}
