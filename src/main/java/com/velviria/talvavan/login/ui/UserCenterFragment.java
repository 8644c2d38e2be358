/*
 * Reads the current user from AccountManager once, when the view is made, and shows the nickname.
 * Sign-out calls AccountManager.logout and closes the activity. Cancellation opens
 * CancellationAgreementFragment in a new LoginDisplayActivity for a result and passes the account
 * along. LoginDisplayActivity forwards results here, and this fragment closes its page when
 * cancellation returns RESULT_OK.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import account.AccountManager;
import cancellation.ui.CancellationAgreementFragment;
import oms.mmc.app.fragment.BaseBarFragment;

/**
 * The signed-in account: its name, sign-out, and the way into account cancellation.
 */
public class UserCenterFragment extends BaseBarFragment {
    /**
     * onActivityResult matches on this code. The host forwards every result to every fragment, so
     * it must differ from the other request codes used in the same activity.
     */
    public static final int REQUEST_CANCELLATION = 20001;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_user_center_frag, container, false);
    }

    @Override
    public void setupTopTitle(TextView textView) {
        textView.setText(R.string.talvavan_login_user_center);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TalvavanUserInFo user = AccountManager.getInstance().getUserInfo();
        // The account is the phone number, or the email when the phone is empty; with no user it
        // stays null and is still put in the args.
        final String account = user == null ? null : TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone();
        TextView name = findViewById(R.id.talvavan_user_name_tv);
        name.setText(user == null ? null : user.getNickName());
        findViewById(R.id.talvavan_user_logout_bt).setOnClickListener(v -> {
            AccountManager.getInstance().logout(getActivity());
            // finish closes the whole hosting activity, not just this fragment.
            getActivity().finish();
        });
        findViewById(R.id.talvavan_user_cancel_bt).setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("LOGOUT_ACCOUNT", account);
            LoginDisplayActivity.start(getActivity(), CancellationAgreementFragment.class, args, REQUEST_CANCELLATION);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the cancellation ended signed out: this page closes too
        if (requestCode == REQUEST_CANCELLATION && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }
}
