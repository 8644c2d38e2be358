/*
 * Static helpers that build, configure and show a TipsDialog on a given Activity for contact,
 * login, payment-error and token-expiry prompts. Each method creates a new TipsDialog, fills
 * title, content and button texts from string resources, attaches the caller's listener or an
 * inline one, and calls show last, after every setting is applied. The login prompt also checks
 * AccountManager login state and sends MobclickAgent and FirebaseEvents analytics events around
 * the dialog. No state is kept between calls.
 */
package app.elrevan.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import navigation.FirebaseEvents;

import prefs.AnalyticsKeys;

import analytics.EventKeys;

import account.AccountManager;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 类    名： Dialog 帮助类
 */
public class DialogHelper {
    /**
     * 添加联系人的弹框
     */
    public static void showAddContactDialog(Activity activity, TipsDialog.TipsDialogListener tipsDialogListener) {
        // Only a listener and a left-button label are set, so the right button stays hidden;
        // setCancelable(false) stops the back key and outside touches, so the user closes it
        // through the left button or the close icon.
        TipsDialog addTips = new TipsDialog(activity);
        addTips.setTitle(activity.getString(R.string.elrevan_dialog_title));
        addTips.setContent(activity.getString(R.string.elrevan_dialog_add_contact));
        addTips.setListener(tipsDialogListener);
        addTips.setCancelable(false);
        addTips.setLeftText(activity.getString(R.string.elrevan_dialog_submit));
        addTips.show();
    }

    /**
     * 删除联系人的弹框
     */
    public static void showDeleteTipsDialog(Activity activity, TipsDialog.TipsDialogListener tipsDialogListener) {
        // Same layout as the add-contact prompt, but setCancelable is not called here, so
        // cancelling by back key stays as the dialog was constructed.
        TipsDialog addTips = new TipsDialog(activity);
        addTips.setTitle(activity.getString(R.string.elrevan_dialog_title));
        addTips.setContent(activity.getString(R.string.elrevan_dialog_delete_tips));
        addTips.setListener(tipsDialogListener);
        addTips.setLeftText(activity.getString(R.string.elrevan_dialog_submit));
        addTips.show();
    }



    /**
     * 登录弹框 只做提示用
     */
    public static void showLoginTips(final Activity activity) {
        // Passing null means the close icon only dismisses; nothing else runs.
        showLoginDialog(activity, null);
    }



    /**
     * 登录弹框 需要确认之后 执行其他的操作
     */
    
    public static void showLoginDialog(final Activity activity, final Runnable runnable) {
        // Already signed in: no dialog and no analytics are sent, and the runnable is not run
        // either.
        if (AccountManager.getInstance().isLogin()) {
            return;
        }
        TipsDialog loginTipsDialog = new TipsDialog(activity);
        loginTipsDialog.setTitle(activity.getString(R.string.elrevan_dialog_title));
        loginTipsDialog.setContent(activity.getString(R.string.elrevan_dialog_login_tips));
        loginTipsDialog.setListener(new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                // Reached from the left button, before TipsDialog dismisses itself.
                MobclickAgent.onEvent(activity, AnalyticsKeys.purchaseLoginClick, AnalyticsKeys.purchaseLoginHintClick);//统计点击
                FirebaseEvents.logSelectContent(activity, EventKeys.loginConfirmId, EventKeys.loginConfirmName);

                // Login state is read again at click time, so a user who signed in while the
                // dialog was up gets the account page instead of the login page.
                if (AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().getLoginProvider().openAccount(activity, false);
                } else {
                    AccountManager.getInstance().getLoginProvider().openLogin(activity);
                }
            }

            @Override
            public void onCancel() {
                // Only the close icon leads here; back key and outside touch go to the
                // OnCancelListener below, which does nothing, so the runnable is skipped in those
                // cases.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

        // Show events are logged before show(), once for each call that passes the login check.
        FirebaseEvents.logSelectContent(activity, EventKeys.loginDialogShowId, DialogHelper.class.getName());
        FirebaseEvents.logScreenView(activity, EventKeys.loginDialogScreenId, EventKeys.loginDialogScreenName);

        loginTipsDialog.setLeftText(activity.getString(R.string.elrevan_dialog_login));
        // Runs on every dismissal, so it also logs after the left button and close icon, because
        // both call dismiss.
        loginTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FirebaseEvents.logSelectContent(activity, EventKeys.loginDismissId, EventKeys.loginDismissName);
            }
        });

        loginTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消时不做处理
            }
        });
        loginTipsDialog.show();
    }


    /**
     * 支付失败的dialog
     */
    public static void showPayErrorDialog(Activity activity, TipsDialog.TipsDialogListener tipsDialogListener) {
        // Both taps go to the caller's listener: the left button, labelled retry, to onConfirm and
        // the close icon to onCancel; the right button stays hidden because no click listener is
        // set.
        TipsDialog payErrorDialog = new TipsDialog(activity);
        payErrorDialog.setCancelable(false);
        payErrorDialog.setTitle(activity.getString(R.string.elrevan_dialog_title));
        payErrorDialog.setContent(activity.getString(R.string.elrevan_dialog_pay_error_tips));
        payErrorDialog.setListener(tipsDialogListener);
        payErrorDialog.setCancelable(false);
        payErrorDialog.setLeftText(activity.getString(R.string.elrevan_dialog_retry));
        payErrorDialog.show();
    }


    /**
     * 支付失败带客户帮助的dialog
     */
    
    public static void showPayErrorWithHelp(Activity activity, TipsDialog.TipsDialogListener tipsDialogListener, TipsDialog.TipsDialogClickListener tipsDialogClickListener) {
        // The left button, labelled help, calls tipsDialogListener.onConfirm and the right button,
        // labelled retry, calls tipsDialogClickListener.onClick; each callback runs and then the
        // dialog dismisses.
        TipsDialog payErrorDialog = new TipsDialog(activity);
        payErrorDialog.setCancelable(false);
        payErrorDialog.setTitle(activity.getString(R.string.elrevan_dialog_title));
        payErrorDialog.setContent(activity.getString(R.string.elrevan_dialog_pay_error_tips));
        payErrorDialog.setListener(tipsDialogListener);
        payErrorDialog.setRightClickListener(tipsDialogClickListener);
        payErrorDialog.setCancelable(false);
        payErrorDialog.setLeftText(activity.getString(R.string.elrevan_dialog_help));
        payErrorDialog.setRightText(activity.getString(R.string.elrevan_dialog_retry));
        payErrorDialog.show();
    }

    /**
     * token 失效的提示
     */
    
    public static void showTokenInvalidDialog(final Activity activity, final Runnable runnable) {
        // A null or finishing Activity gets no dialog, and the runnable is not run.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        TipsDialog tipsDialog = new TipsDialog(activity);
        tipsDialog.setTitle(activity.getString(R.string.elrevan_dialog_title));
        tipsDialog.setContent(activity.getString(R.string.elrevan_dialog_tips_toekn_un));
        tipsDialog.setListener(new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                // Runs before TipsDialog dismisses the dialog; runnable is called without a null
                // check, so callers must pass one.
                runnable.run();
            }

            @Override
            public void onCancel() {
                
            }
        });
        tipsDialog.setLeftText(activity.getString(R.string.elrevan_dialog_login));

        // 禁止back键取消
        tipsDialog.setCancelable(false);
        tipsDialog.show();
    }
}
