/*
 * Holds string constants in pairs: a key beginning with monthflow_ and, for most keys, a matching
 * _LABEL text. The fields are public static but not final, so any code can reassign them at run
 * time.
 */
package talletro;

public class TalleTro {

    /**
     * Has no _LABEL partner, unlike the other keys.
     */
    public static String SELECTED_MONTH = "monthflow_selected_month";

    public static String IF_FULLSCREEN = "monthflow_if_fullscreen";

    public static String ANALYSIS_IF_BOTTOM = "monthflow_analysis_if_bottom";
    /**
     * Pairs with ANALYSIS_SLIDE_TIMES_LABEL below; every label shares the same leading segment
     * before its first underscore.
     */
    public static String ANALYSIS_SLIDE_TIMES = "monthflow_analysis_slide_times";

    public static String ANALYSIS = "monthflow_analysis";
    public static String LAST_MONTH = "monthflow_last_month";
    public static String NEXT_MONTH = "monthflow_next_month";
    public static String ANALYSIS_YEARFLOW = "monthflow_analysis_yearflow_analysis";
    public static String ANALYSIS_UNLOCK = "monthflow_analysis_unlock";
    public static String PAY_BACK = "monthflow_pay_back";
    /**
     * The ONE, THREE and SIX keys each have a label naming a 1, 3 or 6 month payment point.
     */
    public static String PAY_ONE = "monthflow_pay_one_monthflow_pay";
    public static String PAY_THREE = "monthflow_pay_three_monthflow_pay";
    public static String PAY_SIX = "monthflow_pay_six_monthflow_pay";
    public static String PAY = "monthflow_pay_pay";

    // label
    public static String PAY_LABEL = "流月运势_付费_支付";
    public static String IF_FULLSCREEN_LABEL = "流月运势_是否进入过全屏";
    public static String ANALYSIS_IF_BOTTOM_LABEL = "流月运势_流月分析_是否滑动到底部";
    public static String ANALYSIS_SLIDE_TIMES_LABEL = "流月运势_流月分析_滑动的次数";
    public static String ANALYSIS_LABEL = "流月运势_流月分析";
    public static String LAST_MONTH_LABEL = "流月运势_上一月";
    public static String NEXT_MONTH_LABEL = "流月运势_下一月";
    public static String ANALYSIS_YEARFLOW_LABEL = "流月运势_流月分析_流年分析";
    public static String ANALYSIS_UNLOCK_LABEL = "流月运势_流月分析_解锁本月运程内容";
    public static String PAY_BACK_LABEL = "流月运势_付费_返回";
    public static String PAY_ONE_LABEL = "流月运势_付费_1个月流月运程付费点";
    public static String PAY_THREE_LABEL = "流月运势_付费_3个月流月运程付费点";
    public static String PAY_SIX_LABEL = "流月运势_付费_6个月流月运程付费点";

}
