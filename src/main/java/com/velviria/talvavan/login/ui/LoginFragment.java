/*
 * Shows the sign-in form inside a BaseBarFragment: createContentView supplies the layout,
 * setupTopTitle sets the bar title, and onViewCreated wires up the submit button. The button
 * passes both fields to LoginManager.loginWithAccount along with this fragment's activity.
 */
package com.velviria.talvavan.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

import app.account.LoginManager;
import oms.mmc.app.fragment.BaseBarFragment;

/**
 * Sign-in with an account (phone number or email) and its password.
 */
public class LoginFragment extends BaseBarFragment {
    /**
     * One LoginManager per fragment instance, reused on every tap.
     */
    private final LoginManager loginManager = new LoginManager();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_frag, container, false);
    }

    @Override
    public void setupTopTitle(TextView textView) {
        textView.setText(R.string.talvavan_login_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText account = findViewById(R.id.talvavan_login_account_et);
        final EditText password = findViewById(R.id.talvavan_login_secret_et);
        // The text is read when the button is tapped, not when the view is made, so the latest
        // input is sent; empty fields are not checked here.
        findViewById(R.id.talvavan_login_submit_bt).setOnClickListener(v -> loginManager.loginWithAccount(getActivity(),
                account.getText().toString(), password.getText().toString(), false, false));
    }
}
