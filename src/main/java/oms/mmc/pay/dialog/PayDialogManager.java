/*
 * Shows the old pay page's dialogs over one activity. The waiting dialog is returned for the
 * caller to hold and pass back to dismissWaitingDialog. Only the latest failure dialog is
 * remembered, for dismissFailureDialog.
 */
package oms.mmc.pay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import oms.mmc.R;

/**
 * 旧支付页的对话框：等待、支付失败、重新获取商品信息、缺少权限
 */
public class PayDialogManager {
    private final Activity mActivity;
    private AlertDialog mFailureDialog;

    public interface OnClickListener {
        void onClick();
    }

    public PayDialogManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The dialog is not cancelable, so it stays until dismissWaitingDialog is called with this
     * instance.
     */
    public ProgressDialog showWaitingDialog(int messageId) {
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage(mActivity.getString(messageId));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A null or already hidden dialog is ignored, so a second call does nothing.
     */
    public void dismissWaitingDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showFailureDialog() {
        // Each call replaces the stored reference, so an earlier failure dialog can no longer be
        // dismissed through this class.
        mFailureDialog = new AlertDialog.Builder(mActivity)
                .setMessage(R.string.com_velviria_pay_fail_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void dismissFailureDialog() {
        if (mFailureDialog != null && mFailureDialog.isShowing()) {
            mFailureDialog.dismiss();
        }
    }

    public void showRetryAddOrderDialog(final OnClickListener listener) {
        // Retry hands control back to the listener; cancel finishes the activity.
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.com_velviria_pay_retry_message)
                .setCancelable(false)
                .setPositiveButton(R.string.com_velviria_pay_retry, (dialog, which) -> listener.onClick())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> mActivity.finish())
                .show();
    }

    public void reqPermissionDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.com_velviria_pay_permission_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
