/*
 * Builds its whole page in code: a centred text view with the in-progress notice. The bar title is
 * set through setupTopTitle.
 */
package cancellation.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

/**
 * Shown when the service refuses a sign-in because the account is being cancelled.
 */
public class CancelAccountFragment extends CancellationFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made from the inflater's context, so it takes that context's theme, and no
        // layout is inflated.
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.lingji_cancellation_in_progress);
        return text;
    }

    @Override
    public void setupTopTitle(TextView textView) {
        textView.setText(R.string.lingji_cancellation_account_title);
    }
}
