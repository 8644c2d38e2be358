/*
 * The message, the tip and all three buttons start hidden, and each setter fills its view and
 * shows it. Callers build either a confirm/cancel dialog or a service/dismiss one by choosing
 * which setters to call. The buttons have no click handling of their own, so closing the dialog is
 * up to the listeners.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks before the user leaves a payment (confirm / cancel), or tells of a failed one (customer
 * service / dismiss). A button shows only once its listener is set.
 */
public class PayCancelDialog extends Dialog {
    public TextView messageView, tipView;
    public View confirmButton, cancelButton, serviceButton;

    public PayCancelDialog(Context context) {
        super(context);
        setContentView(R.layout.pay_cancel_dialog);
        messageView = findViewById(R.id.pay_cancel_message);
        tipView = findViewById(R.id.pay_cancel_tip);
        confirmButton = findViewById(R.id.pay_cancel_confirm);
        cancelButton = findViewById(R.id.pay_cancel_cancel);
        serviceButton = findViewById(R.id.pay_cancel_service);
        // Everything stays hidden until its setter is called, so any part a caller never sets is
        // not shown at all.
        messageView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        serviceButton.setVisibility(View.GONE);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setTipText(int resId) {
        tipView.setText(resId);
        tipView.setVisibility(View.VISIBLE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setButton(confirmButton, listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setButton(cancelButton, listener);
    }

    /**
     * Uses the same cancelButton as setCancelListener, so whichever of the two is called last owns
     * the click.
     */
    public void setOnDismissClickListener(View.OnClickListener listener) {
        setButton(cancelButton, listener);
    }

    public void setOnServiceClickListener(View.OnClickListener listener) {
        setButton(serviceButton, listener);
    }

    /**
     * A null listener still makes the button visible, but with no action on click.
     */
    public static void setButton(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
