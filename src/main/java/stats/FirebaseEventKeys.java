/*
 * String constants for the mingpan analysis, back, liunian, liuri and liuyue events, each with an
 * event key and a matching label key. The values are the names as reported, so renaming a value
 * changes what is reported.
 */
package stats;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class FirebaseEventKeys {
    public static final String analysisEvent = "mingpan_analysis_event";
    public static final String analysisLabel = "mingpan_analysis_label";
    public static final String backEvent = "mingpan_back_event";
    public static final String backLabel = "mingpan_back_label";
    public static final String liunianEvent = "mingpan_liunian_event";
    public static final String liunianLabel = "mingpan_liunian_label";
    public static final String liuriEvent = "mingpan_liuri_event";
    public static final String liuriLabel = "mingpan_liuri_label";
    public static final String liuyueEvent = "mingpan_liuyue_event";
    public static final String liuyueLabel = "mingpan_liuyue_label";
}
