/*
 * Robolectric tests of sign-in, account storage and account cancellation against a ServiceStandIn,
 * whose base URL reaches the app through a system property. Each test drives real activities by
 * filling the account and password fields and clicking submit. It then pumps the main looper with
 * awaitUntil until the asynchronous result appears. start and stop run around every test, so
 * neither the AccountManager login nor the property carries into the next test.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.SettingActivity;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import account.AccountManager;
import httputil.UrlResolver;
import service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Started for each test in start and stopped in stop.
     */
    ServiceStandIn service;

    @Before
    public void start() throws Exception {
        service = ServiceStandIn.start(0);
        // Points UrlResolver at this service's base URL before the account code is initialised or
        // any request runs.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // AccountManager is a singleton, so a login left in place would carry into the next test.
        AccountManager.getInstance().clearLogin(RuntimeEnvironment.getApplication());
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
    }

    /** Runs the main looper until the condition holds (the callbacks are posted there). */
    static void awaitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs at most 500 rounds of posted main-looper work, each followed by a 10 ms sleep,
        // about five seconds in all. It returns without error on timeout, so the caller's next
        // assertion is what fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    Activity signIn(String account, String password) {
        // Opens the login screen that hosts LoginFragment; setup() takes the activity through
        // create, start and resume, so its views exist.
        Intent intent = LoginDisplayActivity.createIntent(RuntimeEnvironment.getApplication(), LoginFragment.class, null);
        Activity activity = Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.talvavan_login_account_et)).setText(account);
        ((EditText) activity.findViewById(R.id.talvavan_login_secret_et)).setText(password);
        // The click only starts the request, so results arrive later and need awaitUntil.
        activity.findViewById(R.id.talvavan_login_submit_bt).performClick();
        return activity;
    }

    @Test
    public void refusedSignInShowsTheServiceError() throws Exception {
        // No account was set on the service, so it refuses this sign-in.
        signIn("13800138000", "abc123");
        awaitUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the HTTP status line, and the manager stays signed out.
        assertEquals("HTTP 401 Unauthorized", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void signInStoresTheAccountAndTellsTheApp() throws Exception {
        // From here the service accepts the sign-in and answers with this token and user id.
        service.setAccount("token-1", "user-1");
        Activity activity = signIn("13800138000", "abc123");
        // The login activity finishing is the sign that the success path is complete.
        awaitUntil(activity::isFinishing);
        AccountManager manager = AccountManager.getInstance();
        assertTrue(manager.isLogin());
        assertEquals("token-1", manager.getToken());
        assertEquals("user-1", manager.getUserId());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The login broadcast is expected to be the last one sent.
        Intent login = sent.get(sent.size() - 1);
        assertEquals("mmc.talvavan.login.action", login.getAction());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(1, login.getIntExtra("talvavan_login_type", 0));
    }

    /** The account page the activity started last, opened with the intent it sent. */
    static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call gives the following
        // launch. The page is built as a LoginDisplayActivity whatever component the intent names.
        return Robolectric.buildActivity(LoginDisplayActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSignedInHeaderOpensTheUserCentreWhoseCancellationSignsOut() throws Exception {
        // The two extra arguments add the phone number and nickname that the header and the
        // cancellation pages show.
        service.setAccount("token-1", "user-1", "13800138000", "小明");
        SettingActivity more = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView header = more.findViewById(R.id.tv_nickname);
        // While signed out, this button opens the login page.
        more.findViewById(R.id.elrevan_login).performClick();
        Activity login = next(more);
        ((EditText) login.findViewById(R.id.talvavan_login_account_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.talvavan_login_secret_et)).setText("abc123");
        login.findViewById(R.id.talvavan_login_submit_bt).performClick();
        // The settings page is never recreated, so its header must update by itself after sign-in.
        awaitUntil(() -> "小明".contentEquals(header.getText()));
        assertEquals("小明", header.getText().toString());
        assertTrue(header.isShown());

        // The same button now opens the user centre, because the user is signed in.
        more.findViewById(R.id.elrevan_login).performClick();
        Activity centre = next(more);
        TextView name = centre.findViewById(R.id.talvavan_user_name_tv);
        assertEquals("小明", name.getText().toString());
        assertTrue(name.isShown());
        centre.findViewById(R.id.talvavan_user_cancel_bt).performClick();
        // The agreement page shows the account being cancelled, and its confirm button leads to
        // the code page.
        Activity agreement = next(centre);
        assertEquals("註銷帳號：13800138000", ((TextView) agreement.findViewById(R.id.talvavan_logout_account_hint_tv)).getText().toString());
        agreement.findViewById(R.id.talvavan_logout_confirm_tv).performClick();
        Activity confirm = next(agreement);
        confirm.findViewById(R.id.talvavan_logout_confirm_tv).performClick();
        // An empty verification code is refused with a toast, and the login stays in place.
        assertEquals("請輸入驗證碼", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLogin());
        ((EditText) confirm.findViewById(R.id.talvavan_logout_verification_code_et)).setText("1234");
        // With a code entered, cancellation completes: the header returns to its signed-out text,
        // the manager signs out, and the confirm page finishes with RESULT_OK.
        confirm.findViewById(R.id.talvavan_logout_confirm_tv).performClick();
        awaitUntil(() -> "點擊登錄".contentEquals(header.getText()));
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("點擊登錄", header.getText().toString());
    }
}
