/*
 * Event keys passed to analytics. Each value is its constant's name in snake case with an app_
 * prefix, e.g. loginConfirmId gives app_login_confirm_id.
 */
package analytics;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class EventKeys {
    public static final String CEYUN_CLICK = "app_ceyun_click";
    public static final String CEYUN_EVENT = "app_ceyun_event";
    public static final String FEEDBACK = "app_feedback";
    public static final String FEEDBACK_LABEL = "app_feedback_label";
    public static final String PAY_REMIND_CANCEL = "app_pay_remind_cancel";
    public static final String PAY_REMIND_DIALOG = "app_pay_remind_dialog";
    public static final String PRAISE = "app_praise";
    public static final String PRAISE_LABEL = "app_praise_label";
    /**
     * The login and pay-cancel keys come in Id/Name pairs for show, screen, confirm, dismiss or
     * open-now. loginDialogShowId is the only one without a Name partner.
     */
    public static final String loginConfirmId = "app_login_confirm_id";
    public static final String loginConfirmName = "app_login_confirm_name";
    public static final String loginDialogScreenId = "app_login_dialog_screen_id";
    public static final String loginDialogScreenName = "app_login_dialog_screen_name";
    public static final String loginDialogShowId = "app_login_dialog_show_id";
    public static final String loginDismissId = "app_login_dismiss_id";
    public static final String loginDismissName = "app_login_dismiss_name";
    public static final String payCancelOpenNowId = "app_pay_cancel_open_now_id";
    public static final String payCancelOpenNowName = "app_pay_cancel_open_now_name";
    public static final String payCancelScreenId = "app_pay_cancel_screen_id";
    public static final String payCancelScreenName = "app_pay_cancel_screen_name";
    public static final String payCancelShowId = "app_pay_cancel_show_id";
    public static final String payCancelShowName = "app_pay_cancel_show_name";
}
