/*
 * Holds the string keys for the top settings screen: one login-state key, click keys with the
 * setting_ prefix, and browse titles with the 设置_ prefix. OrderClassroomSettingKeys builds its
 * deeper keys and titles by adding another part to these values. The fields are static but not
 * final, so an assignment anywhere changes them for every reader.
 */
package app.settings;

public class SettingKeys {
    // 登录状态
    public static String ifLoginKey = "setting_if_login";
    // 点击
    public static String backKey = "setting_back";
    public static String loginKey = "setting_login";
    /**
     * The browse titles below follow the order of these click keys, but dataKey has no title among
     * them.
     */
    public static String dataKey = "setting_data";
    public static String orderKey = "setting_order";
    public static String h5OrderKey = "setting_h5_order";
    public static String classroomKey = "setting_classroom";
    public static String professionalMeasuringKey = "setting_professional_measuring";
    public static String remindKey = "setting_remind";
    public static String aboutUsKey = "setting_about_us";
    public static String disclaimerKey = "setting_disclaimer";
    public static String customerServiceKey = "setting_customer_service";
    public static String versionKey = "setting_version";
    public static String evaluationKey = "setting_evaluation";
    //浏览
    public static String backTitle = "设置_返回";
    public static String loginTitle = "设置_登录";
    public static String myOrderTitle = "设置_我的订单";
    public static String onlineMeasureOrderTitle = "设置_在线测算订单";
    public static String classroomTitle = "设置_知识学堂";
    public static String professionalMeasuringTitle = "设置_专业测算";
    public static String dailyFortuneRemindTitle = "设置_每日运程提醒";
    public static String aboutUsTitle = "设置_关于我们";
    public static String disclaimerTitle = "设置_免责声明";
    public static String customerServiceTitle = "设置_联系客服";
    public static String versionTitle = "设置_版本说明";
    public static String evaluationTitle = "设置_评价应用";

}
