/*
 * Reuses the login layout as a bind form with an account field, a code field and a code button
 * made visible. The code button passes the typed account to LoginManager.recoverPassword, with
 * true when the type argument is "phone", and this fragment receives the completion callback. The
 * submit button passes the third-party user from the arguments, the account and the code to
 * loginWithThirdUser.
 */
package cancellation.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import app.account.LoginManager;
import widget.ToastUtil;

/**
 * Binds a phone number or an email (argument "type") to a third-party sign-in ("data") with a
 * verification code, then signs in.
 */
public class ThirdPartyBindFragment extends CancellationFragment implements LoginManager.AvatarCallback {
    private final LoginManager loginManager = new LoginManager(true);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_frag, container, false);
    }

    @Override
    public void setupTopTitle(TextView textView) {
        textView.setText(R.string.talvavan_login_bind);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set. The user is read once here, while the type is read again on every
        // code-button click.
        final ThirdUserInFo user = (ThirdUserInFo) getArguments().getSerializable("data");
        final EditText account = findViewById(R.id.talvavan_login_account_et);
        final EditText code = findViewById(R.id.talvavan_login_secret_et);
        code.setHint(R.string.talvavan_login_hint_quick_number);
        View codeButton = findViewById(R.id.talvavan_login_code_bt);
        codeButton.setVisibility(View.VISIBLE);
        // Field texts are read at click time, so the latest typed account and code are the ones
        // sent.
        codeButton.setOnClickListener(v -> loginManager.recoverPassword(getActivity(), null, null,
                account.getText().toString(), "phone".equals(getArguments().getString("type")), this));
        TextView submit = findViewById(R.id.talvavan_login_submit_bt);
        submit.setText(R.string.talvavan_login_bind);
        submit.setOnClickListener(v -> loginManager.loginWithThirdUser(getActivity(), user,
                account.getText().toString(), code.getText().toString()));
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String key) {
    }

    @Override
    public void onComplete() {
        ToastUtil.getInstance().show(getActivity(), R.string.talvavan_login_hint_password_7);
    }
}
