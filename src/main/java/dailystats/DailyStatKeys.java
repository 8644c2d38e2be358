/*
 * Compile-time string constants, all prefixed "daily_stat_", passed as analytics event ids and
 * labels; each click key has a matching label key. Callers compile the values in, so changing one
 * means rebuilding them.
 */
package dailystats;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class DailyStatKeys {
    public static final String ACTION_BAR_TOGGLE = "daily_stat_action_bar_toggle";
    public static final String ANALYSIS_CLICK = "daily_stat_analysis_click";
    public static final String ANALYSIS_LABEL = "daily_stat_analysis_label";
    public static final String DAY_SHOWN = "daily_stat_day_shown";
    public static final String NEXT_DAY_CLICK = "daily_stat_next_day_click";
    public static final String NEXT_DAY_LABEL = "daily_stat_next_day_label";
    public static final String PRE_DAY_CLICK = "daily_stat_pre_day_click";
    public static final String PRE_DAY_LABEL = "daily_stat_pre_day_label";
}
