/*
 * A Dialog whose content view and OK listener are set in the constructor, so it is ready to show
 * right after creation; the button only dismisses it.
 */
package oms.mmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import oms.mmc.R;

/**
 * "No network" notice with one button that closes it.
 */
public class NetworkErrorDialog extends Dialog {

    public NetworkErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.oms_mmc_network_error_dialog);
        findViewById(R.id.oms_mmc_network_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
