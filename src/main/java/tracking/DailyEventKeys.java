/*
 * Event keys for the daily page. DAILY_FEEDBACK, DAILY_GO_MINGPAN, DAILY_GUIDE_DISMISS,
 * DAILY_LIURI, DAILY_PRAISE and DAILY_SCROLL each pair with a _LABEL key, while DAILY_SHOW has
 * none. The values are the names as reported, so changing one changes what analytics receives.
 */
package tracking;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class DailyEventKeys {
    public static final String DAILY_FEEDBACK = "daily_daily_feedback";
    public static final String DAILY_FEEDBACK_LABEL = "daily_daily_feedback_label";
    public static final String DAILY_GO_MINGPAN = "daily_daily_go_mingpan";
    public static final String DAILY_GO_MINGPAN_LABEL = "daily_daily_go_mingpan_label";
    public static final String DAILY_GUIDE_DISMISS = "daily_daily_guide_dismiss";
    public static final String DAILY_GUIDE_DISMISS_LABEL = "daily_daily_guide_dismiss_label";
    public static final String DAILY_LIURI = "daily_daily_liuri";
    public static final String DAILY_LIURI_LABEL = "daily_daily_liuri_label";
    public static final String DAILY_PRAISE = "daily_daily_praise";
    public static final String DAILY_PRAISE_LABEL = "daily_daily_praise_label";
    public static final String DAILY_SCROLL = "daily_daily_scroll";
    public static final String DAILY_SCROLL_LABEL = "daily_daily_scroll_label";
    public static final String DAILY_SHOW = "daily_daily_show";
}
