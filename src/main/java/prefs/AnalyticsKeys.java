/*
 * Holds event-name strings as public static fields, each value starting with "V515_"; nothing in
 * this class reads them, so it only gives other code one place to take the names from. The values
 * form three groups: Chinese-segmented names sharing one Chinese suffix, lowercase Latin-segmented
 * names ending in "_click" or a data-sync outcome, and a second Chinese-segmented group with the
 * same suffix as the first. The fields are static but not final, so an assignment anywhere changes
 * the value every later reader sees.
 */
package prefs;

public class AnalyticsKeys {
    public static String masterCalcClicks = "V515_更多_大师亲算_点击次数";
    public static String professionalCalcClicks = "V515_更多_专业测算_点击次数";
    public static String careerCalcClicks = "V515_更多_事业测算_点击次数";
    public static String dailyFortuneSettingClicks = "V515_更多_每日运程设置_点击次数";
    public static String profileLoginClick = "V515_我的_登录_点击";
    public static String purchaseLoginHintClick = "V515_购买完成的登录引导提示_点击";
    /**
     * Data-sync failure and success have keys both here and in the Latin group below; the strings
     * differ, so the field a caller picks decides the name recorded.
     */
    public static String dataSyncFailedCount = "V515_数据同步接口失败";
    public static String dataSyncSuccessCount = "V515_数据同步接口成功";

    // 2018流年
    public static String liunianAnalysisClick = "V515_2018liunian_fenxi_click";
    // 命理
    public static String mingPanAnalysisClick = "V515_mingpan_minglifengxi_click";
    // 流年
    public static String mingPanLiunianClick = "V515_mingpan_liunian_click";
    // 流月
    public static String mingPanLiuyueClick = "V515_mingpan_liuyue_click";
    // 流日
    public static String mingPanLiuriClick = "V515_mingpan_liuri_click";
    // 流月分析
    public static String liuyueAnalysisClick = "V515_liuyue_fenxi_click";
    // 流月分析订购
    public static String liuyueAnalysisOrderClick = "V515_liuyue_fenxi_dinggou_click";
    // 更多
    public static String moreOrdersClick = "V515_gengduo_dingdan_click";
    /**
     * Several field names recur across groups with only the suffix changed (Clicks above, Click
     * here, Count below), but each holds its own string, so none is an alias of another.
     */
    public static String moreElrevanAcademyClick = "V515_gengduo_ziweixuetang_click";
    public static String moreMasterClick = "V515_gengduo_dashi_click";
    public static String moreProfessionalClick = "V515_gengduo_zhuanyecesuan_click";
    public static String moreCareerClick = "V515_gengduo_shiyecesuan_click";
    public static String moreDailyFortuneClick = "V515_gengduo_meiriyuncheng_click";
    // 我的
    public static String loginClick = "V515_wode_denglu_click";
    // 购买登录引导提示
    public static String purchaseLoginClick = "V515_goumaidenglu_click";
    // 数据同步
    public static String dataSyncErrorEvent = "V515_data_sync_error";
    public static String dataSyncSuccessEvent = "V515_data_sync_success";

    // 2018流年运势分析
    public static String liunianFortuneAnalysisCount = "V515_2018流年运势_分析_点击次数";
    // 命盘
    // 命理分析
    public static String mingPanMingliAnalysisCount = "V515_命盘_命理分析_点击次数";
    // 流年盘
    public static String mingPanLiunianChartCount = "V515_命盘_流年盘_点击次数";
    // 流月盘
    public static String mingPanLiuyueChartCount = "V515_命盘_流月盘_点击次数";
    // 流日盘
    public static String mingPanLiuriChartCount = "V515_命盘_流日盘_点击次数";

    // 流月分析
    // 详批
    public static String liuyueDetailedAnalysisCount = "V515_流月分析_详批_点击次数";
    public static String liuyueDetailedOrderCount = "V515_流月分析_详批_订购_点击次数";
    // 更多
    // 我的订单
    public static String moreMyOrdersCount = "V515_更多_我的订单_点击次数";
    // 紫微学堂
    public static String moreElrevanAcademyCount = "V515_更多_紫微学堂_点击次数";

}
