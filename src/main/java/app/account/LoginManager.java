/*
 * Drives the account flows of the login screens. Input is checked with LoginValidator, requests go
 * out through AuthApi, and the replies arrive in anonymous StringCallback handlers. Each handler
 * first drops the result if the Activity is finishing or destroyed, then closes the shared
 * progress dialog. Password, SMS, third-party and phone-registration logins all store their
 * session in AccountManager, where fetchUserInfo, uploadAvatar and changePassword later read the
 * token. completeLogin must save the token before fetchUserInfo runs, and pushUserInfo only has
 * data once fetchUserInfo has stored the profile. Login and logout are announced with the same
 * broadcast action and told apart by an int extra.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.AgreementInfo;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.ResponseParser;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.MmcHttpClient;
import bc.AuthApi;
import utils.ToastUtils;
import cancellation.ui.CancelAccountFragment;
import cancellation.ui.CancellationFragment;
import cancellation.ui.ThirdPartyBindFragment;
import df.AnalyticsHelper;
import prefs.PrefsUtils;
import payapi.JsonUtils;
import payapi.PayApi;
import login.validate.LoginValidator;
import netcallback.StringCallback;
import netresponse.ApiResponse;
import errors.ErrorParser;
import widget.ToastUtil;
import result.AbstractResultCallback;
import result.ResultCallback;
import account.AccountManager;
import session.LoginListener;

/**
 * Holds one lazily created ProgressDialog and a flag that picks how a finished login closes the
 * UI. Every request started on one instance shares that dialog, so a dismiss from any response
 * hides it for all of them.
 */
public class LoginManager {

    /**
     * Created by the first showLoading call with that call's context and reused afterwards, even
     * when a later call passes a different context.
     */
    public ProgressDialog progressDialog;
    /**
     * When true, completeLogin dismisses CancellationFragment instances instead of finishing the
     * Activity; the no-arg constructor leaves it false.
     */
    public boolean fragmentMode = false;

    public LoginManager() {
    }

    public LoginManager(boolean fragmentMode) {
        this.fragmentMode = fragmentMode;
    }


    /**
     * Reads the stored profile and turns its coded fields into display text before reporting it.
     * Nothing happens when no user is logged in or no profile has been stored yet, which is why
     * completeLogin calls it only after fetchUserInfo has saved the profile. isReport chooses
     * between reportUserInfo and reportUserInfoSilently, and reportProfile runs in both cases.
     */
    public static void pushUserInfo(Context context, boolean isReport) {
        AccountManager accountManager = AccountManager.getInstance();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        TalvavanUserInFo data = accountManager.getUserInfo();
        if (data == null) {//userinfo为null时不上报
            return;
        }
        // 参数信息上报
        String[] stringArray = context.getResources().getStringArray(R.array.talvavan_login_marry_array);
        // Married values 0 to 2 index the string array directly, e.g. 1 gives its second entry; 3
        // or more gives an empty string.
        String marryType = data.getMarried() >= 3 ? "" : stringArray[data.getMarried()];
        String work = null;
        String[] works = context.getResources().getStringArray(R.array.talvavan_login_work_array);
        // Work status is shifted down by one, with 0 kept at index 0: status 0 or 1 maps to index
        // 0 and status 5 to index 4. Status 9 maps to index 8, which fails the 0..7 range check
        // below and yields an empty string.
        int defaultWorkIndex = data.getWorkStatus() == 0 ? 0 : data.getWorkStatus() - 1;
        if (defaultWorkIndex <= 7 && defaultWorkIndex >= 0) {
            work = works[defaultWorkIndex];
        } else {
            work = "";
        }
        // 转换生日
        String birthdayText = TimeZoneHelper.formatBirthday(data.getBirthday(), data.getTimezone(), "");
        // Gender 2 gets the unknown-gender label and 1 the male label; every other value,
        // including 0, falls through to the female label.
        String sex = "";
        if (data.getGender() == 2) {
            sex = "未知性别";
        } else if (data.getGender() == 1) {
            sex = "男";
        } else {
            sex = "女";
        }
        if (isReport) {
            UserInfoReporter.reportUserInfo(data, birthdayText, sex, marryType, work);
        } else {
            UserInfoReporter.reportUserInfoSilently(data, birthdayText, sex, marryType, work);
        }
        UserInfoReporter.reportProfile(data);
    }

    /**
     * Treats null, a finishing Activity and a destroyed Activity as invalid; any other context,
     * such as an Application, counts as valid. Every network callback here checks it first and
     * returns early. On a closed screen the loading dialog is therefore left alone and the
     * caller's callback is never invoked.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for an invalid context; otherwise it shows the shared dialog unless it is
     * already showing. Nested calls, such as thirdPartyLogin followed by loginWithThirdUser,
     * therefore keep a single dialog on screen.
     */
    public void showLoading(Context context) {
        if (isContextInvalid(context)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            String string = context.getString(R.string.talvavan_login_waiting_text);
            progressDialog.setMessage(string);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only Activity contexts are finished; for any other context, or null, this does nothing.
     */
    public void finishActivity(Context context) {
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Used in fragment mode after a login. Every CancellationFragment currently added to the
     * support FragmentManager is dismissed, while the hosting Activity and all other fragments
     * stay. Contexts that are not a FragmentActivity are ignored.
     */
    public void finishFragments(Context context) {
        if (context != null && context instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof CancellationFragment) {
                    ((CancellationFragment) fragment).dismissFragment();
                }
            }
        }
    }

    /**
     * The login entry points call this to record which login path was taken before their request
     * is sent.
     */
    public final void reportLoginType(String type) {
        UserInfoReporter.reportLoginType(type);
    }

    public void dismissLoading() {
        Dialog d = progressDialog;
        // The dialog is dismissed only when it is showing and its own context still passes
        // isContextInvalid. Calling this before showLoading ever ran is harmless because a null
        // dialog is skipped.
        if (d != null && isContextInvalid(d.getContext())) {
            return;
        }
        final Dialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Announces logout only when a token exists, so a call made after the token is gone sends
     * nothing. The token is read up front because AuthApi.onLogout receives it after the broadcast
     * has gone out.
     */
    public static void broadcastLogout(final Context context) {
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");//设置Intent的Action属性
        intent.putExtra("talvavan_login_pkg", context.getPackageName());
        // Type 2 marks logout; completeLogin sends the same action with type 1 for a login, so
        // receivers tell the two apart by this extra.
        intent.putExtra("talvavan_login_type", 2);
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        // Resets the reporter's state before the server-side logout call.
        UserInfoReporter.reset();

        AuthApi.onLogout(context, token);
    }

    /**
     * Checks the account as phone or email, then the password format, then the verification code.
     * It stops at the first failure without calling back; otherwise it submits through
     * AuthApi.resetPasswordByEmail. On error the caller's callback runs before the network-failure
     * toast; on success only the callback runs.
     */
    public void bindAccount(final Context context, String account, String pwd, String phoneCode, final StringCallback callback) {
        final ToastUtil toast = ToastUtil.getInstance();
        if (LoginValidator.checkPhoneOrEmail(context, account)
                && LoginValidator.checkPasswordFormat(context, pwd)
                && LoginValidator.checkPasswordOrCode(context, true, phoneCode)) {
            showLoading(context);
            AuthApi.resetPasswordByEmail(context, account, pwd, phoneCode, new StringCallback() {


                @Override
                public void onError(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    callback.onError(response);
                    toast.showToast(context, R.string.talvavan_login_hint_net_fail);
                }

                @Override
                public void onSuccess(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    callback.onSuccess(response);
                }
            });
        }
    }

    /**
     * 校验手机号和验证码后提交
     */
    public void sendVerifyCode(Context context, boolean isMobileLogin, String phone, String phoneCode, StringCallback callback) {
        // Nothing is sent and the callback is not called when either check fails. No loading
        // dialog is shown, so the caller handles progress from the callback.
        if (LoginValidator.checkPhoneNumber(context, isMobileLogin, phone) &&
                LoginValidator.checkPasswordOrCode(context, true, phoneCode)) {
            AuthApi.bindPhone(context, phone, phoneCode, callback);
        }
    }

    /**
     * @param phoneNumberEmailOrPhone true 手机或邮箱注册； false 手机注册
     */
    public void registerUser(final Context context, final String account, final String pwdOrCode, final String pwd, final boolean passwordRule, final boolean phoneNumberEmailOrPhone) {
        final ToastUtil toast = ToastUtil.getInstance();
        // The listener is read once, before the request, so whichever listener is registered at
        // call time receives the registration result.
        final LoginListener listener = AccountManager.getInstance().getLoginListener();
        // 密码和验证码是否有效
        if (phoneNumberEmailOrPhone) {
            // Email-or-phone mode accepts either form for the account and checks the code; phone
            // mode below validates the account as a phone number using passwordRule.
            if (!LoginValidator.checkPhoneOrEmail(context, account) ||
                    !LoginValidator.checkPasswordOrCode(context, true, pwdOrCode)) {
                return;
            }
        } else {
            if ((!LoginValidator.checkPhoneNumber(context, passwordRule, account)) //判断手机号
                    || (!LoginValidator.checkPasswordOrCode(context, true, pwdOrCode))) { //判断验证码
                return;
            }
        }
        // The password is checked in both modes after the account and code checks, and the first
        // failing check stops the call.
        if (!LoginValidator.checkPasswordFormat(context, pwd)) { //判断密码
            return;
        }
        showLoading(context);
        // The server gets both the code (pwdOrCode) and the chosen password, and the flag selects
        // the registration kind.
        AuthApi.register(context, account, pwdOrCode, pwd, phoneNumberEmailOrPhone, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                // 既然已经注册成功，可以直接登录了
                if (!phoneNumberEmailOrPhone) {
                    // Phone registration returns login data in the response. It is parsed into a
                    // TokenModel and stored as the current login after the old one is cleared,
                    // then the listener is told to go on to the profile, so no second login
                    // request is needed. A malformed body only prints the JSONException, leaving
                    // the dialog closed and the screen open.
                    try {
                        JSONObject result = new JSONObject(response.getBody());
                        String loginResult = ResponseParser.parseLoginData(result.getString("data"));
                        TokenModel tokenModel = ResponseParser.parseTokenModel(loginResult);//解析为TokenModel
                        // A null token model shows the registration-failure toast and stores
                        // nothing.
                        if (tokenModel == null) {
                            toast.showToast(context, R.string.talvavan_login_hint_regist_fail);
                            return;
                        }
                        AccountManager accountManager = AccountManager.getInstance();
                        accountManager.clearLogin(context);
                        accountManager.saveLogin(context, loginResult, tokenModel);

                        // 已登录成功
                        toast.showToast(context, R.string.talvavan_login_hint_regist_succ);
                        UserInfoReporter.reportRegister();
                        if (listener != null) {
                            listener.onProfileUpdated(context, true);
                        }
                        finishActivity(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Email-or-phone registration stores no login; the listener's onRegistered
                    // hook decides what follows, and the Activity is closed.
                    toast.showToast(context, R.string.talvavan_login_hint_regist_succ);
                    if (listener != null) {
                        listener.onRegistered(context);
                    }
                    finishActivity(context);
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                toast.showToast(context, R.string.talvavan_login_hint_regist_fail);
            }
        });
    }
    /**
     * 上传头像
     */
    public void uploadAvatar(Context context, File file, StringCallback callback) {
        // Needs a stored token; without one it returns without calling the callback. No loading
        // dialog is shown, so progress and errors are handled by the caller through the callback
        // passed straight to execute.
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = AuthApi.buildUrl("/auth/user/avatar");
        PostRequest<String> request = MmcHttpClient.postRequest(url);
        // The signed headers are computed from the host, the HTTP method and the path, so this
        // path string has to stay identical to the one given to buildUrl above.
        request.headers(PayApi.createHeaders(AuthApi.getHost(),
                request.getMethod().toString(),
                "/auth/user/avatar"));
        // The token is sent in an access_token header on top of the signed headers.
        request.headers("access_token", token);
        // Passing a File as a param makes this a multipart upload under the field name file.
        request.params("file", file);
        request.execute(callback);
    }

    /**
     * Submits the account and code through AuthApi.cancelAccount and calls back only on a
     * parseable success, with an empty string. An unparsable body just prints the exception and
     * leaves the callback uncalled. Errors show the server's parsed message.
     */
    public void verifyAccount(final Context context, String account, String code, final ResultCallback<String> callback) {
        showLoading(context);
        final ToastUtil toast = ToastUtil.getInstance();
        AuthApi.cancelAccount(account, code, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                try {
                    // 返回内容能解析为JSON才算成功
                    new JSONObject(response.getBody());
                    callback.onSuccess("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                toast.show(context, ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * Platforms 1 to 5 record wechat, qq, weibo, facebook and google as the login type; any other
     * value records nothing, but the flow continues.
     */
    public void thirdPartyLogin(final Context context, final ThirdUserInFo user) {
        showLoading(context);
        if (user.getPlatform() == 1) {
            reportLoginType("wechat");
        } else if (user.getPlatform() == 2) {
            reportLoginType("qq");
        } else if (user.getPlatform() == 3) {
            reportLoginType("weibo");
        } else if (user.getPlatform() == 4) {
            reportLoginType("facebook");
        } else if (user.getPlatform() == 5) {
            reportLoginType("google");
        }

        // The success branch does not close the dialog. loginWithThirdUser calls showLoading
        // again, finds the dialog already showing, and its own response closes it.
        AuthApi.checkThirdUser(context, user, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                loginWithThirdUser(context, user, "", "");
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                ErrorParser.ParsedError error = ErrorParser.parse(response);
                // Code 304026 opens ThirdPartyBindFragment in phone mode with the third-party user
                // in the bundle, shows the server message and closes the current Activity.
                if (error.getCode() == 304026) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", user);
                    bundle.putString("type", "phone");
                    LoginDisplayActivity.launchWithArgs(context, ThirdPartyBindFragment.class, bundle);

                    ToastUtils.show(context, error.getMessage());
                    finishActivity(context);
                } else if (error.getCode() == 304017) {
                    if (TextUtils.isEmpty(user.getEmail())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", user);
                        bundle.putString("type", "email");
                        LoginDisplayActivity.launchWithArgs(context, ThirdPartyBindFragment.class, bundle);

                        ToastUtils.show(context, error.getMessage());
                        finishActivity(context);
                    } else {
                        loginWithThirdUser(context, user, "", "");
                    }
                } else if (error.getCode() == 304025) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", user);
                    LoginDisplayActivity.launchWithArgs(context, CancelAccountFragment.class, bundle);
                } else {
                    ToastUtils.show(context, error.getMessage());
                }
            }
        });
    }

    /**
     * Registers or signs in the third-party user, optionally with a phone and password from the
     * bind screen; thirdPartyLogin passes empty strings. The response's data field then goes to
     * completeLogin, which parses and stores the token.
     */
    public void loginWithThirdUser(final Context context, final ThirdUserInFo user, String phone, String pwd) {
        showLoading(context);
        AuthApi.registerThirdUser(context, user, phone, pwd, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                // A body without a data string only prints the JSONException, and no failure toast
                // is shown.
                try {
                    JSONObject result = new JSONObject(response.getBody());
                    String loginResult = result.getString("data");
                    completeLogin(context, loginResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                ErrorParser.ParsedError error = ErrorParser.parse(response);
                ToastUtils.show(context, error.getMessage());
            }
        });
    }

    /**
     * 账号登录
     *
     * @param phoneNumberEmailOrPhone true 快捷登录（手机）； false 账号登录
     */
    public void loginWithAccount(final Context context, final String account, final String pwd, final boolean passwordRule, boolean phoneNumberEmailOrPhone) {
        // 密码和验证码是否有效
        if (phoneNumberEmailOrPhone) {
            // Quick (phone) login validates the account as a phone number using passwordRule;
            // account login only requires it not to be empty.
            if (!LoginValidator.checkPhoneNumber(context, passwordRule, account)) {
                //判断手机号
                return;
            }
        } else {
            if (!LoginValidator.checkPhoneEmpty(context, account)) {
                //判断账号
                return;
            }
        }
        // The same flag tells checkPasswordOrCode whether pwd is an SMS code or a password. The
        // loading dialog and the login-type report follow only when it passes.
        if (LoginValidator.checkPasswordOrCode(context, phoneNumberEmailOrPhone, pwd)) {//判断密码或验证码
            showLoading(context);
            if (phoneNumberEmailOrPhone) {
                reportLoginType("phone");
            } else {
                reportLoginType("username");
            }

            AuthApi.login(context, phoneNumberEmailOrPhone, account, pwd, new StringCallback() {
                @Override
                public void onSuccess(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    // Any exception from parsing or from completeLogin is caught here. The
                    // analytics below therefore fire whenever the request succeeded, even if no
                    // session was stored.
                    try {
                        JSONObject result = new JSONObject(response.getBody());
                        String loginResult = result.getString("data");
                        completeLogin(context, loginResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (phoneNumberEmailOrPhone) {
                        AnalyticsHelper.onEventValue(context, "plug_login_way", "快捷登录");
                    } else {
                        AnalyticsHelper.onEventValue(context, "plug_login_way", "账号登录");
                    }
                    AnalyticsHelper.onEvent(context, "plug_login_success");

                }

                @Override
                public void onError(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    ErrorParser.ParsedError error = ErrorParser.parse(response);
                    // Code 304025 opens CancelAccountFragment without arguments; other errors show
                    // the server message.
                    if (error.getCode() == 304025) {
                        LoginDisplayActivity.launch(context, CancelAccountFragment.class);
                    } else {
                        ToastUtils.show(context, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Turns login data into a stored session and finishes the login. parseLoginData and then
     * parseTokenModel must yield a token; otherwise the login-failure toast is shown and nothing
     * is stored. The old login is cleared before the new one is saved. Saving must happen before
     * fetchUserInfo, because that call reads the token from AccountManager and returns silently
     * without it.
     */
    public void completeLogin(final Context context, String result) {
        final ToastUtil toast = ToastUtil.getInstance();
        String loginResult = ResponseParser.parseLoginData(result);
        final TokenModel tokenModel = ResponseParser.parseTokenModel(loginResult);//解析为TokenModel
        if (tokenModel == null) {
            toast.showToast(context, R.string.talvavan_login_hint_login_fail);
            return;
        }

        final AccountManager accountManager = AccountManager.getInstance();
        accountManager.clearLogin(context);
        accountManager.saveLogin(context, loginResult, tokenModel);

        fetchUserInfo(context, new UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(TalvavanUserInFo userInfo) {
                if (isContextInvalid(context)) {
                    return;
                }
                // Without a profile, the session just saved is cleared again, so a login only
                // holds once the profile has loaded.
                if (userInfo == null) {
                    accountManager.clearLogin(context);
                    toast.showToast(context, R.string.talvavan_login_hint_login_fail);
                    return;
                }
                // The profile prompt is sent when the profile needs setup and the login_goProfile
                // preference is "true", which is also its value when never set.
                if (TimeZoneHelper.needsProfileSetup(userInfo) && PrefsUtils.getInstance().getString(context, "login_goProfile", "true").equals("true")) {
                    accountManager.getLoginListener().onProfileUpdated(context, true);
                }
                // Reports the profile that fetchUserInfo saved just before this callback, with
                // isReport true.
                pushUserInfo(context, true);
                // Registers the push token without caching and ignores the response.
                registerPushToken();
                // 发送登录成功的广播到plug调用它的app
                Intent intent = new Intent();
                intent.setAction("mmc.talvavan.login.action");//设置Intent的Action属性
                if (context != null && context.getPackageName() != null) {
                    intent.putExtra("talvavan_login_pkg", context.getPackageName());
                }
                // Type 1 marks login; broadcastLogout uses type 2 with the same action and the
                // same package restriction.
                intent.putExtra("talvavan_login_type", 1);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                // fragmentMode decides the exit: normally the Activity is finished, while fragment
                // mode only dismisses CancellationFragment instances and keeps the Activity.
                if (!fragmentMode) {
                    finishActivity(context);
                } else {
                    finishFragments(context);
                }
            }

            // Left empty; fetchUserInfo never calls onLoadFailed, and on a request error it only
            // shows a toast, so the login saved above stays in place.
            @Override
            public void onLoadFailed() {

            }

            private void registerPushToken() {
                AuthApi.registerPushToken(context, CacheMode.NO_CACHE, 2, new StringCallback() {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {

                    }
                });
            }
        });
    }


    /**
     * Reports true when the account-state request succeeds and false on any error, including
     * network failures, since the error body is not inspected.
     */
    public void checkAccountExists(final Context context, String account, final BooleanCallback callback) {
        showLoading(context);
        AuthApi.checkAccountState(context, account, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                callback.onResult(true);
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                callback.onResult(false);
            }
        });
    }

    /**
     * Returns without showing the dialog or calling back when no token is stored. On success the
     * raw data string and the parsed profile are both saved before the callback runs, which
     * pushUserInfo relies on. Errors only show a toast and the callback is not told; a malformed
     * body only prints the exception.
     */
    public void fetchUserInfo(final Context context, final UserInfoCallback callback) {
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        showLoading(context);
        AuthApi.getUserInfo(context, token, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    TalvavanUserInFo user = ResponseParser.parseUserInfo(jsonObject.getString("data"));
                    AccountManager.getInstance().saveUserInfo(context, jsonObject.getString("data"), user);
                    if (callback != null) {
                        callback.onUserInfoLoaded(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                ErrorParser.ParsedError error = ErrorParser.parse(response);
                ToastUtils.show(context, error.getMessage());
            }
        });
    }

    /**
     * Chains two requests: fetchCaptchaUrl obtains a key, then AvatarFetchCallback asks
     * AuthApi.verifyCode for the matching image and AvatarDecodeCallback decodes it. The caller
     * gets the bitmap together with the key it belongs to.
     */
    public void loadCaptcha(final Context context, final AvatarCallback callback) {
        final ToastUtil toast = ToastUtil.getInstance();
        fetchCaptchaUrl(context, new AvatarFetchCallback(this, context, callback, toast));
    }

    /**
     * Carries the context, the caller's callback and the toast helper from loadCaptcha into the
     * second request. The nested decode callback reaches the shared dialog through the explicit
     * loginManager reference.
     */
    private class AvatarFetchCallback extends AbstractResultCallback<String> {
        final LoginManager loginManager;
        final Context context;
        final AvatarCallback callback;
        final ToastUtil toastUtil;

        AvatarFetchCallback(LoginManager loginManager, Context context, AvatarCallback callback, ToastUtil toastUtil) {
            this.loginManager = loginManager;
            this.context = context;
            this.callback = callback;
            this.toastUtil = toastUtil;
        }

        /**
         * Receives the key from fetchCaptchaUrl, which has already closed the dialog, so the
         * dialog is shown again for the image request.
         */
        @Override
        public void onSuccess(final String key) {
            if (isContextInvalid(context)) {
                return;
            }
            loginManager.showLoading(context);
            AuthApi.verifyCode(context, key, new AvatarDecodeCallback(this, key));
        }

        /**
         * Keeps the key so the decoded image can be handed back together with it.
         */
        class AvatarDecodeCallback extends StringCallback {
            private final AvatarFetchCallback fetchCallback;
            private final String key;

            AvatarDecodeCallback(AvatarFetchCallback fetchCallback, String key) {
                this.fetchCallback = fetchCallback;
                this.key = key;
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(fetchCallback.context)) {
                    return;
                }
                fetchCallback.loginManager.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    // The data field is itself a JSON string, so it is parsed a second time to
                    // reach image.
                    JSONObject result = new JSONObject(jsonObject.getString("data"));
                    String picture = result.getString("image");
                    // The image value is split at commas and the second part is Base64-decoded,
                    // e.g. header,payload decodes payload. With no comma nothing is delivered, and
                    // the dialog stays closed without a message.
                    String[] split = picture.split(",");
                    if (split.length > 1) {
                        byte[] decode = Base64.decode(split[1], Base64.DEFAULT);
                        Bitmap originBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        // A null bitmap from undecodable bytes, or a null caller callback, ends
                        // the flow without any message.
                        if (originBitmap != null && fetchCallback.callback != null) {
                            fetchCallback.callback.onImageLoaded(originBitmap, key);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(fetchCallback.context)) {
                    return;
                }
                fetchCallback.loginManager.dismissLoading();
                fetchCallback.toastUtil.show(fetchCallback.context, ErrorParser.parse(response).getMessage());
            }
        }
    }

    /**
     * Shows the dialog, requests a key from AuthApi.getUuid and passes the value parsed from data
     * to the callback. An empty value shows the network-failure toast instead, so the callback
     * only ever receives a non-empty key.
     */
    public void fetchCaptchaUrl(final Context context, final ResultCallback<String> callback) {
        showLoading(context);
        final ToastUtil toast = ToastUtil.getInstance();
        AuthApi.getUuid(context, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    String captchaUrl = ResponseParser.parseUuid(jsonObject.getString("data"));
                    if (!TextUtils.isEmpty(captchaUrl)) {
                        callback.onSuccess(captchaUrl);
                    } else {
                        toast.showToast(context, R.string.talvavan_login_hint_net_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                toast.show(context, ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * 发送验证码，code含@时走邮箱
     */
    public void recoverPassword(final Context context, String phone, String uuid, String code, boolean phoneNumberEmailOrPhone, final AvatarCallback callback) {
        // The email branch sends only code, as the address, and ignores phone, uuid and the flag;
        // the SMS branch passes all of them. Both branches call onComplete on success and handle
        // errors the same way.
        showLoading(context);
        final ToastUtil toast = ToastUtil.getInstance();
        if (code.contains("@")) {
            AuthApi.sendEmailCode(code, new StringCallback() {

                @Override
                public void onSuccess(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    ErrorParser.ParsedError error = ErrorParser.parse(response);
                    // Restarts the captcha flow with the same callback, so a new image arrives
                    // through onImageLoaded instead of a toast.
                    if (error.getCode() == 304072) { // 重新获取图形验证码
                        loadCaptcha(context, callback);
                    } else {
                        toast.show(context, error.getMessage());
                    }
                }
            });
        } else {
            AuthApi.sendSms(context, phone, uuid, code, phoneNumberEmailOrPhone, new StringCallback() {

                @Override
                public void onSuccess(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(ApiResponse<String> response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissLoading();
                    ErrorParser.ParsedError error = ErrorParser.parse(response);
                    if (error.getCode() == 304072) {// 重新获取图形验证码
                        loadCaptcha(context, callback);
                    } else {
                        toast.show(context, error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Checks the phone, the code, the new password format and the repeated password in that order,
     * returning at the first failure, before asking AuthApi to reset by phone.
     */
    public void resetPassword(final Context context, String phone, String vCode, String pwd, String pwdRepeat, boolean passwordRule) {
        final ToastUtil toast = ToastUtil.getInstance();
        // 密码和验证码是否有效
        if (!LoginValidator.checkPhoneNumber(context, passwordRule, phone)) { //判断手机号
            return;
        } else if (!LoginValidator.checkPasswordOrCode(context, true, vCode)) { //判断验证码
            return;
        } else if (!LoginValidator.checkPasswordFormat(context, pwd)) { //判断密码
            return;
        }

        if (!LoginValidator.checkPasswordMatch(context, pwd, pwdRepeat)) {
            return;
        }
        showLoading(context);
        AuthApi.resetPasswordByPhone(context, phone, passwordRule, vCode, pwd, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                // 清除登录信息后关闭页面
                AccountManager.getInstance().clearLogin(context);
                toast.showToast(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                ErrorParser.ParsedError error = ErrorParser.parse(response);
                toast.show(context, error.getMessage());
            }
        });
    }

    //修改密码
    public void changePassword(final Context context, String original, String pwd, String pwdRepeat) {
        final ToastUtil toast = ToastUtil.getInstance();
        String token = AccountManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // 密码是否有效

        if (!LoginValidator.checkPasswordOrCode(context, false, original)) { //判断原密码
            // The original password is checked in password mode (false), unlike the code checks
            // elsewhere, which pass true.
            return;
        } else if (!LoginValidator.checkPasswordFormat(context, pwd)) { //判断新密码
            return;
        }

        if (!LoginValidator.checkPasswordMatch(context, pwd, pwdRepeat)) {
            return;
        }

        showLoading(context);
        // Uses the stored token. On success it shows the same success string as the
        // forgotten-password flow and closes the Activity without touching the stored login.
        AuthApi.resetPassword(context, token, original, pwd, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                toast.showToast(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                ErrorParser.ParsedError error = ErrorParser.parse(response);
                toast.show(context, error.getMessage());
                dismissLoading();
            }
        });
    }

    public void updateUserInfo(final Context context, final TalvavanUserInFo user, final UserInfoCallback callback) {
        String token = AccountManager.getInstance().getToken();
        // Without a token, the callback gets null at once and no request is made.
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onUserInfoLoaded(null);
            }
            return;
        }
        // Runs before the request and reads the profile already stored in AccountManager, not the
        // user argument, reporting it with isReport false.
        pushUserInfo(context, false);
        showLoading(context);
        AuthApi.updateUserInfo(context, token, user, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                // fetchUserInfo shows the dialog again, stores the server's current profile and
                // passes it to the callback.
                fetchUserInfo(context, callback);
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                // The caller hears of the failure through onLoadFailed before the server message
                // is shown.
                if (callback != null) {
                    callback.onLoadFailed();
                }
                ToastUtil.getInstance().show(context, ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * Parses the data field into an AgreementInfo with JsonUtils and passes it on; parse errors
     * only print the exception.
     */
    public void fetchAgreement(Context context, final ResultCallback<AgreementInfo> callback) {
        showLoading(context);
        final ToastUtil toast = ToastUtil.getInstance();
        AuthApi.getCancelAgreement(context, new StringCallback() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    String data = jsonObject.getString("data");
                    AgreementInfo info = JsonUtils.getInstance().fromJson(data, AgreementInfo.class);
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiResponse<String> response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissLoading();
                toast.show(context, ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * Result of checkAccountExists: true when the account-state request succeeded, false on any
     * error.
     */
    public interface BooleanCallback {
        void onResult(boolean isLoggedIn);
    }

    /**
     * onUserInfoLoaded may receive null, which updateUserInfo passes when no token is stored.
     * onLoadFailed is called only by updateUserInfo, on a request error.
     */
    public interface UserInfoCallback {
        void onUserInfoLoaded(TalvavanUserInFo user);

        void onLoadFailed();
    }

    /**
     * onImageLoaded delivers a decoded captcha image with its key; onComplete signals that
     * recoverPassword's code was sent.
     */
    public interface AvatarCallback {
        void onImageLoaded(Bitmap bitmap, String key);

        void onComplete();
    }
}
