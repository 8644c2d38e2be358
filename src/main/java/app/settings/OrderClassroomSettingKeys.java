/*
 * Holds the string constants for the order, online measuring order and knowledge classroom screens
 * of settings. Each English key extends a SettingKeys click key with one more part: for example,
 * setting_order plus _back gives setting_order_back. The Chinese titles follow SettingKeys'
 * pattern of 设置, a section and an item joined by underscores. The fields are static but not final,
 * so any assignment changes the value for every reader.
 */
package app.settings;

public class OrderClassroomSettingKeys {
    // 标签
    public static String labelMainStarTab = "设置_知识学堂_主要副曜";
    public static String labelOtherStarTab = "设置_知识学堂_其他星曜";
    public static String labelRichPatternTab = "设置_知识学堂_富贵格局";
    public static String labelPoorPatternTab = "设置_知识学堂_贫贱格局";
    // 点击
    public static String orderBackKey = "setting_order_back";
    public static String orderHomepageKey = "setting_order_homepage";
    public static String orderInstructionsKey = "setting_order_instructions";
    public static String orderOrderKey = "setting_order_order";
    //点击
    public static String measureOrderBackKey = "setting_measure_order_back";
    //点击
    public static String h5OrderBackKey = "setting_h5_order_back";
    /**
     * These h5 keys extend SettingKeys.h5OrderKey, while the onlineMeasureOrder titles below use
     * the 在线测算订单 section.
     */
    public static String h5OrderMeasureKey = "setting_h5_order_measure";
    public static String h5OrderOrderKey = "setting_h5_order_order";
    //点击
    public static String classroomBackKey = "setting_classroom_back";
    /**
     * The classroom keys extend SettingKeys.classroomKey. The four label strings at the top share
     * the 设置_知识学堂 prefix with the classroom titles at the end of the class.
     */
    public static String classroomBasicTerminologyKey = "setting_classroom_basic_terminology";
    public static String classroomFourteenShineKey = "setting_classroom_fourteen_shine";
    public static String classroomMainShineKey = "setting_classroom_main_shine";
    public static String classroomOtherShineKey = "setting_classroom_other_shine";
    public static String classroomRichPatternKey = "setting_classroom_rich_pattern";
    public static String classroomPoorPatternKey = "setting_classroom_poor_pattern";

    //我的订单
    public static String myOrderBackTitle = "设置_我的订单_返回";
    public static String myOrderMeasureTitle = "设置_我的订单_测运势";
    public static String myOrderPurchaseRecordTitle = "设置_我的订单_购买记录查询说明";
    public static String myOrderOrderTitle = "设置_我的订单_订单";
    //我的测算订单
    public static String myMeasureOrderBackTitle = "设置_我的测算订单_返回";
    //在线测算我的订单
    public static String onlineMeasureOrderBackTitle = "设置_在线测算订单_返回";
    public static String onlineMeasureOrderMeasureTitle = "设置_在线测算订单_测运势";
    public static String onlineMeasureOrderOrderTitle = "设置_在线测算订单_订单";
    //知识学堂
    public static String classroomBackTitle = "设置_知识学堂_返回";
    public static String classroomBasicTerminologyTitle = "设置_知识学堂_基本术语";
    public static String classroomFourteenShineTitle = "设置_知识学堂_十四正曜";

}
