/*
 * Sends every account-screen request to LoginDisplayActivity with one of two fragment classes. All
 * sign-in variants and register use loginPage; the account, user-info and user-centre variants use
 * userCenterPage.
 */
package account;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginFragment;
import com.velviria.talvavan.login.ui.UserCenterFragment;

/**
 * Opens the account screens: the sign-in page, or the user centre when signed in. The boolean
 * arguments of the callers (an "open as page" flag) change nothing here.
 */
public class LoginHandler {
    /**
     * Public so the host can swap in its own fragments. Setting either one to null makes its open
     * calls do nothing.
     */
    public Class<? extends Fragment> loginPage = LoginFragment.class;
    public Class<? extends Fragment> userCenterPage = UserCenterFragment.class;

    public void openLogin(Activity activity) {
        open(activity, loginPage);
    }

    public void openCustomLogin(Activity activity, boolean page) {
        openLogin(activity);
    }

    public void goLogin(Activity activity) {
        openLogin(activity);
    }

    public void login(Activity activity) {
        openLogin(activity);
    }

    public void login(Activity activity, boolean page) {
        openLogin(activity);
    }

    public void register(Activity activity) {
        openLogin(activity);
    }

    public void openAccount(Activity activity, boolean page) {
        open(activity, userCenterPage);
    }

    public void openUserInfo(Activity activity, boolean page) {
        open(activity, userCenterPage);
    }

    public void openUserCenter(Activity activity, boolean page) {
        open(activity, userCenterPage);
    }

    /**
     * A null activity or page drops the request silently, so the caller gets no signal that no
     * screen opened.
     */
    private void open(Activity activity, Class<? extends Fragment> page) {
        if (activity != null && page != null) {
            LoginDisplayActivity.launch(activity, page);
        }
    }
}
