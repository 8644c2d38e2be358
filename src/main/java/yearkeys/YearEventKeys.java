/*
 * Keeps the string keys reported for year events: indexed series of next and previous events and
 * labels, a scroll-to-bottom event, and single keys for particular years and buttons. Every value
 * is "year_" followed by the constant's name in lower case, so NEXT_EVENT_3 is "year_next_event_3"
 * and SCROLL_BOTTOM_EVENT is "year_scroll_bottom_event".
 */
package yearkeys;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class YearEventKeys {
    /**
     * The next-event series runs from index 0 to 7, which makes eight keys.
     */
    public static final String NEXT_EVENT_0 = "year_next_event_0";
    public static final String NEXT_EVENT_1 = "year_next_event_1";
    public static final String NEXT_EVENT_2 = "year_next_event_2";
    public static final String NEXT_EVENT_3 = "year_next_event_3";
    public static final String NEXT_EVENT_4 = "year_next_event_4";
    public static final String NEXT_EVENT_5 = "year_next_event_5";
    public static final String NEXT_EVENT_6 = "year_next_event_6";
    public static final String NEXT_EVENT_7 = "year_next_event_7";
    /**
     * The next labels cover the same 0 to 7 range as the next events.
     */
    public static final String NEXT_LABEL_0 = "year_next_label_0";
    public static final String NEXT_LABEL_1 = "year_next_label_1";
    public static final String NEXT_LABEL_2 = "year_next_label_2";
    public static final String NEXT_LABEL_3 = "year_next_label_3";
    public static final String NEXT_LABEL_4 = "year_next_label_4";
    public static final String NEXT_LABEL_5 = "year_next_label_5";
    public static final String NEXT_LABEL_6 = "year_next_label_6";
    public static final String NEXT_LABEL_7 = "year_next_label_7";
    /**
     * The previous series stops at index 6, one key short of the next series.
     */
    public static final String PREV_EVENT_0 = "year_prev_event_0";
    public static final String PREV_EVENT_1 = "year_prev_event_1";
    public static final String PREV_EVENT_2 = "year_prev_event_2";
    public static final String PREV_EVENT_3 = "year_prev_event_3";
    public static final String PREV_EVENT_4 = "year_prev_event_4";
    public static final String PREV_EVENT_5 = "year_prev_event_5";
    public static final String PREV_EVENT_6 = "year_prev_event_6";
    /**
     * The previous labels cover the same 0 to 6 range as the previous events.
     */
    public static final String PREV_LABEL_0 = "year_prev_label_0";
    public static final String PREV_LABEL_1 = "year_prev_label_1";
    public static final String PREV_LABEL_2 = "year_prev_label_2";
    public static final String PREV_LABEL_3 = "year_prev_label_3";
    public static final String PREV_LABEL_4 = "year_prev_label_4";
    public static final String PREV_LABEL_5 = "year_prev_label_5";
    public static final String PREV_LABEL_6 = "year_prev_label_6";
    /**
     * Stands alone and has no index.
     */
    public static final String SCROLL_BOTTOM_EVENT = "year_scroll_bottom_event";
    /**
     * These values start with "year_year_" because the constant names themselves begin with YEAR.
     */
    public static final String YEAR_EVENT_KEYS_LIUNIAN_YEAR = "year_year_event_keys_liunian_year";
    public static final String YEAR_EVENT_KEYS_NEXT_YEAR = "year_year_event_keys_next_year";
    public static final String YEAR_EVENT_KEYS_NEXT_YUNCHENG_YEAR_BUTTON = "year_year_event_keys_next_yuncheng_year_button";
    public static final String YEAR_EVENT_KEYS_PREV_YUNCHENG_YEAR_BUTTON = "year_year_event_keys_prev_yuncheng_year_button";
    /**
     * The doubled Y in YYEAR appears in both the name and the value.
     */
    public static final String YEAR_EVENT_KEYS_PREV_YYEAR = "year_year_event_keys_prev_yyear";
    public static final String YEAR_EVENT_KEYS_YUNCHENG_YEAR = "year_year_event_keys_yuncheng_year";
    public static final String YEAR_EVENT_KEYS_YUNCHENG_YEAR_BUTTON = "year_year_event_keys_yuncheng_year_button";
}
