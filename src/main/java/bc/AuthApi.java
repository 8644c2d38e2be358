/*
 * Builds and sends the account service's HTTP requests: SMS and email codes, login, registration,
 * third-party sign-in, password changes, profile updates, push-token registration, account checks
 * and cancellation. Each endpoint method makes its URL with buildUrl, so the static sandbox flag
 * picks both scheme and host. It then attaches headers from PayApi.createHeaders for the same
 * host, HTTP method and path, adds form parameters, and hands the request and the caller's
 * callback to execute. Sensitive fields go either as plain parameters or inside one encrypted
 * "ciphertext" parameter built by CredentialCipher, and each method that has a WithOptions variant
 * passes true for useCiphertext. The email password reset is the one chained flow: it checks the
 * account first and sends the reset from inside that check's callback.
 */
package bc;

import app.account.ParamsUtil;
import app.account.SimCardChecker;
import app.http.MmcHttpClient;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import utils.ToastUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import netcallback.AbstractCallback;

import push.DeviceIdProvider;

import payapi.PayApi;

import netresponse.ApiResponse;

import errors.ErrorParser;

import account.AccountManager;

import oms.mmc.util.IdentityUtil;

public class AuthApi {
    /**
     * Read by buildUrlWithHost and getHost on every call: true selects the sandbox host over http,
     * false the production host over https. Being static, a change made through setSandbox applies
     * to every request built afterwards anywhere in the process.
     */
    public static boolean sandbox = false;

    /**
     * 发送手机验证码
     */
    public static void sendSms(
            final Context context,
            final String uuid_data,
            final String verifyCode,
            final String phone,
            final boolean isMainLand,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form, so the phone number never appears as a readable
        // parameter on this path.
        sendSmsWithOptions(context, uuid_data, verifyCode, phone, isMainLand, true, callback);
    }

    public static void sendSmsWithOptions(
            final Context context,
            final String uuid_data,
            final String verifyCode,
            final String phone,
            final boolean isMainLand,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        // Each endpoint repeats its path literal twice, once for the URL and once for
        // createHeaders; changing only one of them sends headers computed for a different path
        // than the one requested.
        String url = buildUrl("/auth/sms");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/sms"));

        // With useCiphertext false the number goes out as "phone". Otherwise it is wrapped as a
        // one-key JSON object, encrypted, and sent only as "ciphertext". If encryption throws,
        // CredentialCipher.encrypt returns an empty string, and that empty value is still sent.
        if (!useCiphertext) {
            request.params("phone", phone);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setPhone(phone)
                    .toJson()));
        }
        // Sent in clear in both modes; true gives "mainland" and false gives "oversea".
        request.params("phone_type", isMainLand ? "mainland" : "oversea");
        // uuid and verify_code are optional. TextUtils.isEmpty is true for both null and "", so
        // either one leaves the key out of the request entirely.
        if (!TextUtils.isEmpty(uuid_data)) {
            request.params("uuid", uuid_data);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            request.params("verify_code", verifyCode);
        }
        // OkGo's execute with a callback is asynchronous, so this method returns at once and the
        // outcome arrives only through the callback.
        request.execute(callback);
    }

    /**
     * 发送邮箱验证码
     */
    public static void sendEmailCode(
            final String account,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the address.
        sendEmailCodeWithOptions(account, true, callback);
    }

    public static void sendEmailCodeWithOptions(
            final String account,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/email");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/email"));

        // Plain mode sends the address as "email"; encrypted mode puts it in the JSON under the
        // same key and sends only "ciphertext".
        if (!useCiphertext) {
            request.params("email", account);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setEmail(account)
                    .toJson()));
        }
        request.execute(callback);
    }

    public static void submitWorkRequest(
            final Context context,
            final String phone,
            final String remark,
            final ThirdUserInFo info,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the phone number.
        submitWorkRequestWithOptions(context, phone, remark, info, true, callback);
    }

    public static void submitWorkRequestWithOptions(
            final Context context,
            final String phone,
            final String remark,
            final ThirdUserInFo info,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/work");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/work"));

        if (!useCiphertext) {
            request.params("phone", phone);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setPhone(phone)
                    .toJson()));
        }
        // The remark is always sent in clear, even when the phone number is encrypted.
        request.params("remark", remark);

        // The info text comes from the account configuration for this context and is left out when
        // it is null or empty.
        String info_str = AccountManager.getInstance().getConfig().getInfo(context);
        if (!TextUtils.isEmpty(info_str)) {
            request.params("info", info_str);
        }
        // Code 2 sends open_id, code 1 sends open_id plus union_id, and code 3 sends open_id, each
        // with its own type string. A null info or any other code, for example 4, falls through to
        // type "other" with no open_id at all.
        if (info != null && info.getPlatform() == 2) {
            request.params("open_id", info.getOpenid());
            request.params("type", "qq");
        } else if (info != null && info.getPlatform() == 1) {
            request.params("open_id", info.getOpenid());
            request.params("union_id", info.getUnionid());
            request.params("type", "wechat");
        } else if (info != null && info.getPlatform() == 3) {
            request.params("open_id", info.getOpenid());
            request.params("type", "sina");
        } else {
            request.params("type", "other");
        }
        request.execute(callback);
    }

    /**
     * Flips the global host and scheme choice for every later call that goes through buildUrl or
     * getHost.
     */
    public static void setSandbox(boolean sandbox) {
        AuthApi.sandbox = sandbox;
    }

    public static void onLogout(
            Context context,
            final String token
    ) {

    }

    /**
     * 注册推送token
     */
    public static void registerPushToken(
            Context context,
            CacheMode cacheMode,
            int cacheTime,
            final AbstractCallback callback
    ) {
        // Push-token registration; unlike most endpoints here it also carries the user's access
        // token and honours caller-chosen caching.
        String url = buildUrl("/auth/push/collect/v2");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/push/collect/v2"));

        // The device push token is read before the request is filled, and it is left out below
        // when it is null or empty.
        String token = DeviceIdProvider.getToken(context);

        // The access token is read from AccountManager at call time, not passed in, so it reflects
        // whoever is signed in at that moment.
        request.headers("access_token", AccountManager.getInstance().getToken());

        request.params("push_type", "umeng");
        if (!TextUtils.isEmpty(token)) {
            request.params("token", token);
        }
        // The SIM state is sent as an integer, 1 when SimCardChecker reports it ready and 0
        // otherwise.
        request.params("is_install_sim", SimCardChecker.isSimReady(context) ? 1 : 0);
        request.params("device_name", Build.MODEL);
        // Cache mode and time are handed straight to OkGo, so depending on the mode the callback
        // may receive a cached response instead of, or before, a fresh one.
        request.cacheMode(cacheMode);
        request.cacheTime(cacheTime);
        request.execute(callback);
    }

    /**
     * 注销账号
     */
    public static void cancelAccount(
            final String account, //账户名称
            final String code, //验证码
            final AbstractCallback callback
    ) {
        // Cancellation has no plain option: the account is always encrypted.
        String url = buildUrl("/auth/user/cancellation");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/cancellation"));

        request.params("ciphertext", CredentialCipher.encrypt(
                account.contains("@") ?
                        new CredentialCipher.CredentialBuilder()
                                .setEmail(account)
                                .toJson() :
                        new CredentialCipher.CredentialBuilder()
                                .setPhone(account)
                                .toJson()
        ));
        // The verification code stays outside the ciphertext as a readable parameter.
        request.params("code", code);
        request.execute(callback);
    }

    /**
     * Uses the current host, so the URL follows the sandbox flag at the moment of the call.
     */
    public static String buildUrl(String path) {
        return buildUrlWithHost(path, getHost());
    }

    public static String buildUrlWithHost(String path, String host) {
        return sandbox ? "http://" + host + path : "https://" + host + path;
    }

    public static String getHost() {
        // Also supplies the host passed to PayApi.createHeaders, so headers and URL use the same
        // host as long as sandbox does not change between the two calls.
        return sandbox ? "sandbox-api.service.example" : "api.service.example";
    }

    /**
     * Fetches the cancellation agreement with a GET whose only parameter is type "cancel".
     */
    public static void getCancelAgreement(Context context, final AbstractCallback callback) {
        String url = buildUrl("/auth/common/agreement");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/common/agreement"));

        request.params("type", "cancel");
        request.execute(callback);
    }

    /**
     * 检测账号
     */
    public static void checkAccountState(final Context context, final String account, final AbstractCallback callback) {
        // Defaults to the encrypted form of the account.
        checkAccountStateWithOptions(context, account, true, callback);
    }

    public static void checkAccountStateWithOptions(
            final Context context,
            final String account,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/user/account/state");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/account/state"));

        // Plain mode sends "account" as a query parameter of this GET; encrypted mode sends only
        // "ciphertext" holding {"account": ...}.
        if (!useCiphertext) {
            request.params("account", account);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setAccount(account)
                    .toJson()));
        }
        request.execute(callback);
    }

    /**
     * 忘记密码-手机号
     */
    public static void resetPasswordByPhone(
            final Context context,
            final String account,
            final boolean isMainLand,
            final String code,
            final String password,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of account and password.
        resetPasswordByPhoneWithOptions(context, account, isMainLand, code, password, true, callback);
    }

    public static void resetPasswordByPhoneWithOptions(
            final Context context,
            final String account,
            final boolean isMainLand,
            final String code,
            final String password,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/user/password/forget");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/password/forget"));
        // In plain mode both account and new password are readable parameters. In encrypted mode
        // both go into one JSON object. type and code stay in clear either way.
        if (!useCiphertext) {
            request.params("account", account);
            request.params("password", password);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setAccount(account)
                    .setPassword(password)
                    .toJson()));
        }
        // "phone" marks this reset as phone-based; the email variant posts to the same path with
        // "email".
        request.params("type", "phone");
        request.params("code", code);
        request.execute(callback);
    }

    /**
     * 忘记密码-邮箱
     */
    public static void resetPasswordByEmail(
            final Context context,
            final String account,
            final String password,
            final String code,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of account and password.
        resetPasswordByEmailWithOptions(context, account, password, code, true, callback);
    }

    public static void resetPasswordByEmailWithOptions(
            final Context context,
            final String account,
            final String password,
            final String code,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        // The account check always goes through checkAccountState and therefore always uses
        // ciphertext, whatever useCiphertext says. Only the reset request built below follows the
        // flag.
        checkAccountState(context, account, new AbstractCallback<String>() {
            @Override
            public void onCacheSuccess(ApiResponse<String> response) {
                // The reset request is built inside the check's onCacheSuccess override, so it is
                // sent only when that callback method fires, and its result goes to the caller's
                // callback.
                String url = buildUrl("/auth/user/password/forget");
                PostRequest request = MmcHttpClient.postRequest(url);
                request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/password/forget"));
                if (!useCiphertext) {
                    request.params("account", account);
                    request.params("password", password);
                } else {
                    request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                            .setAccount(account)
                            .setPassword(password)
                            .toJson()));
                }
                request.params("type", "email");
                request.params("code", code);
                request.execute(callback);
            }

            // A failed check only shows the parsed error message as a toast. The caller's callback
            // is not invoked, so its own error handling never sees this failure.
            @Override
            public void onError(ApiResponse<String> response) {
                ToastUtils.show(context, ErrorParser.parse(response).getMessage());
            }
        });
    }

    /**
     * 用户登录
     */
    public static void login(
            final Context context,
            final boolean isWithAuthCode,
            final String phone,
            final String authCode,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the credentials.
        loginWithOptions(context, isWithAuthCode, phone, authCode, true, callback);
    }

    public static void loginWithOptions(
            final Context context,
            final boolean isWithAuthCode,
            final String phone,
            final String authCode,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        // A code login posts to the quick path, and a password login posts to the password path.
        // The same path string also feeds createHeaders.
        String path = isWithAuthCode ? "/auth/user/quick" : "/auth/user/password";
        String url = buildUrl(path);
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), path));
        // In password mode the phone argument is sent as "account" and authCode as "password", so
        // the same two arguments mean different things depending on isWithAuthCode.
        if (!useCiphertext) {
            if (isWithAuthCode) {
                request.params("phone", phone);
                request.params("code", authCode);
            } else {
                request.params("account", phone);
                request.params("password", authCode);
            }
        } else {
            // For code login only the phone is encrypted and the code stays readable. For password
            // login both account and password go into the ciphertext.
            if (isWithAuthCode) {
                request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                        .setPhone(phone)
                        .toJson()));
                request.params("code", authCode);
            } else {
                request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                        .setAccount(phone)
                        .setPassword(authCode)
                        .toJson()));
            }
        }
        // visitor_id and product_id are added only when non-empty. Each getter is called twice,
        // once to test and once to read.
        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getVisitorId(context))) {
            request.params("visitor_id", IdentityUtil.getInstance().getVisitorId(context));
        }
        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getProductId(context))) {
            request.params("product_id", IdentityUtil.getInstance().getProductId(context));
        }
        request.execute(callback);
    }

    /**
     * 修改密码
     */
    public static void resetPassword(
            final Context context,
            final String token,
            final String code,
            final String password,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the new password.
        resetPasswordWithOptions(context, token, code, password, true, callback);
    }

    public static void resetPasswordWithOptions(
            final Context context,
            final String token,
            final String code,
            final String password,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/user/password/reset");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/password/reset"));
        // The access token is the caller's token argument, not the one stored in AccountManager.
        request.headers("access_token", token);
        // The single new password is sent as both password and password_confirmation, so the two
        // always match. In encrypted mode both keys go into the JSON.
        if (!useCiphertext) {
            request.params("password", password);
            request.params("password_confirmation", password);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setPassword(password)
                    .setPasswordConfirmation(password)
                    .toJson()));
        }
        request.params("code", code);
        request.execute(callback);
    }

    /**
     * 修改用户信息
     */
    public static void updateUserInfo(
            final Context context,
            final String token,
            final TalvavanUserInFo userInfo,
            final AbstractCallback callback) {
        // Profile updates use PUT to the same path that getUserInfo reads with GET.
        String url = buildUrl("/auth/user/info");
        PutRequest request = MmcHttpClient.putRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/info"));
        request.headers("access_token", token);

        // All fields are gathered in a separate HttpParams and go through
        // ParamsUtil.prepare(params, true) before being attached to the request.
        HttpParams params = new HttpParams();
        // An empty or null nickname is replaced by the fixed placeholder, so the server always
        // receives a nickname. userInfo must be non-null, or getNickName throws
        // NullPointerException.
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            params.put("nickname", "示例用户");
        } else {
            params.put("nickname", userInfo.getNickName());
        }
        params.put("gender", userInfo.getGender());
        params.put("birthday", userInfo.getBirthday());
        // realname is filled from the nickname as well, with the same placeholder fallback.
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            params.put("realname", "示例用户");
        } else {
            params.put("realname", userInfo.getNickName());
        }
        params.put("marriage", userInfo.getMarried());
        params.put("job", userInfo.getWorkStatus());
        params.put("province", userInfo.getProvince());
        params.put("city", userInfo.getCity());
        params.put("area", userInfo.getArea());
        // The avatar is the only field left out when empty; the others are put as returned by the
        // getters.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            params.put("avatar", userInfo.getAvatar());
        }
        params.put("birth_province", userInfo.getBirthProvince());
        params.put("birth_city", userInfo.getBirthCity());
        params.put("birth_area", userInfo.getBirthArea());
        request.params(ParamsUtil.prepare(params, true));
        request.execute(callback);
    }

    /**
     * 绑定手机号码
     */
    public static void bindPhone(
            final Context context,
            final String phone,
            final String code,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the phone number.
        bindPhoneWithOptions(context, phone, code, true, callback);
    }

    public static void bindPhoneWithOptions(
            final Context context,
            final String phone,
            final String code,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/user/phone");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/phone"));
        // The access token comes from AccountManager, unlike resetPassword and getUserInfo, which
        // take it as an argument.
        request.headers("access_token", AccountManager.getInstance().getToken());
        if (!useCiphertext) {
            request.params("phone", phone);
        } else {
            request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                    .setPhone(phone)
                    .toJson()));
        }
        // The verification code is always sent in clear.
        request.params("code", code);

        request.execute(callback);
    }

    /**
     * 按uuid请求验证码
     */
    public static void verifyCode(
            final Context context,
            final String uuid_data,
            final AbstractCallback callback
    ) {
        // Requests a verification code for the given uuid; the uuid is added without an emptiness
        // check.
        String url = buildUrl("/auth/verify/code");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/verify/code"));
        request.params("uuid", uuid_data);
        request.execute(callback);
    }

    /**
     * 刷新token
     */
    public static void refreshToken(
            final Context context,
            final String token,
            final String refresh_token,
            final AbstractCallback callback
    ) {
        // The current access token goes in the header and the refresh token as a form parameter;
        // the callback receives the server's answer.
        String url = buildUrl("/auth/token");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/token"));
        request.headers("access_token", token);
        request.params("refresh_token", refresh_token);
        request.execute(callback);
    }

    /**
     * 用户注册
     */
    public static void register(
            final Context context,
            final String phone,
            final String authCode,
            final String password,
            final boolean isEmail,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the credentials.
        registerWithOptions(context, phone, authCode, password, isEmail, true, callback);
    }

    public static void registerWithOptions(
            final Context context,
            final String phone,
            final String authCode,
            final String password,
            final boolean isEmail,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        // When isEmail is true, the argument named phone holds the email address and is sent under
        // "email".
        if (isEmail) {
            String url = buildUrl("/auth/user");
            PostRequest request = MmcHttpClient.postRequest(url);
            request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user"));
            if (!useCiphertext) {
                request.params("email", phone);
                request.params("password", password);
                // Email registration sends the password twice, as password and
                // password_confirmation.
                request.params("password_confirmation", password);
            } else {
                request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                        .setEmail(phone)
                        .setPassword(password)
                        .setPasswordConfirmation(password)
                        .toJson()));
            }
            // The code and the optional visitor and product ids are added the same way in both
            // branches.
            request.params("code", authCode);
            if (!TextUtils.isEmpty(IdentityUtil.getInstance().getVisitorId(context))) {
                request.params("visitor_id", IdentityUtil.getInstance().getVisitorId(context));
            }
            if (!TextUtils.isEmpty(IdentityUtil.getInstance().getProductId(context))) {
                request.params("product_id", IdentityUtil.getInstance().getProductId(context));
            }
            request.execute(callback);
        } else {
            // Phone registration posts to the same quick path used by code login, with phone and
            // password but no password_confirmation.
            String url = buildUrl("/auth/user/quick");
            PostRequest request = MmcHttpClient.postRequest(url);
            request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/quick"));
            if (!useCiphertext) {
                request.params("phone", phone);
                request.params("password", password);
            } else {
                request.params("ciphertext", CredentialCipher.encrypt(new CredentialCipher.CredentialBuilder()
                        .setPhone(phone)
                        .setPassword(password)
                        .toJson()));
            }
            request.params("code", authCode);
            if (!TextUtils.isEmpty(IdentityUtil.getInstance().getVisitorId(context))) {
                request.params("visitor_id", IdentityUtil.getInstance().getVisitorId(context));
            }
            if (!TextUtils.isEmpty(IdentityUtil.getInstance().getProductId(context))) {
                request.params("product_id", IdentityUtil.getInstance().getProductId(context));
            }
            request.execute(callback);
        }
    }

    /**
     * 注册第三方用户
     */
    public static void registerThirdUser(
            final Context context,
            final ThirdUserInFo thirdUserInFo,
            final String account,
            final String code,
            final AbstractCallback callback
    ) {
        // Defaults to the encrypted form of the linked account.
        registerThirdUserWithOptions(context, thirdUserInFo, account, code, true, callback);
    }

    public static void registerThirdUserWithOptions(
            final Context context,
            final ThirdUserInFo thirdUserInFo,
            final String account,
            final String code,
            final boolean useCiphertext,
            final AbstractCallback callback
    ) {
        String url = buildUrl("/auth/user/third");
        PostRequest request = MmcHttpClient.postRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/third"));

        // Codes 1 to 5 each map to a register_type string, and only code 1 also sends union_id.
        // Any other code sends no register_type at all.
        if (thirdUserInFo.getPlatform() == 2) {
            request.params("register_type", "qq");
        } else if (thirdUserInFo.getPlatform() == 1) {
            request.params("register_type", "wechat");
            request.params("union_id", thirdUserInFo.getUnionid());
        } else if (thirdUserInFo.getPlatform() == 3) {
            request.params("register_type", "sina");
        } else if (thirdUserInFo.getPlatform() == 4) {
            request.params("register_type", "facebook");
        } else if (thirdUserInFo.getPlatform() == 5) {
            request.params("register_type", "google");
        }

        // Profile fields from the third-party record are added without emptiness checks, unlike
        // the account and code below.
        request.params("open_id", thirdUserInFo.getOpenid());
        request.params("nickname", thirdUserInFo.getNickName());
        request.params("avatar", thirdUserInFo.getAvatar());
        request.params("gender", thirdUserInFo.getGender());
        // In plain mode an account containing "@" goes under "email", otherwise under "phone". A
        // non-empty third-party email is then added under "email" as well, after the
        // account-derived one.
        if (!useCiphertext) {
            if (!TextUtils.isEmpty(account)) {
                if (account.contains("@")) {
                    request.params("email", account);
                } else {
                    request.params("phone", account);
                }
            }
            if (!TextUtils.isEmpty(thirdUserInFo.getEmail())) {
                request.params("email", thirdUserInFo.getEmail());
            }
        } else {
            // In encrypted mode JSONObject.put replaces earlier values, so a third-party email
            // wins over an email-shaped account. For example, account "a@x" with record email
            // "b@y" encrypts only "b@y", while a phone account with record email "b@y" encrypts
            // both phone and email.
            CredentialCipher.CredentialBuilder builder = new CredentialCipher.CredentialBuilder();
            if (!TextUtils.isEmpty(account)) {
                if (account.contains("@")) {
                    builder.setEmail(account);
                } else {
                    builder.setPhone(account);
                }
            }
            if (!TextUtils.isEmpty(thirdUserInFo.getEmail())) {
                builder.setEmail(thirdUserInFo.getEmail());
            }
            // If neither account nor record email is present, an empty JSON object is encrypted
            // and still sent.
            request.params("ciphertext", CredentialCipher.encrypt(builder.toJson()));
        }
        // The code is optional here and is omitted when null or empty.
        if (!TextUtils.isEmpty(code)) {
            request.params("code", code);
        }
        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getVisitorId(context))) {
            request.params("visitor_id", IdentityUtil.getInstance().getVisitorId(context));
        }
        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getProductId(context))) {
            request.params("product_id", IdentityUtil.getInstance().getProductId(context));
        }
        request.execute(callback);
    }

    /**
     * 检测第三方用户
     */
    public static void checkThirdUser(
            final Context context,
            final ThirdUserInFo thirdUserInFo,
            final AbstractCallback callback) {
        // Uses the same path as third-party registration but with GET, sending only the platform
        // type, open_id and the optional ids.
        String url = buildUrl("/auth/user/third");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/third"));
        // Same code mapping as registration, except code 1 sends no union_id.
        if (thirdUserInFo.getPlatform() == 2) {
            request.params("register_type", "qq");
        } else if (thirdUserInFo.getPlatform() == 1) {
            request.params("register_type", "wechat");
        } else if (thirdUserInFo.getPlatform() == 3) {
            request.params("register_type", "sina");
        } else if (thirdUserInFo.getPlatform() == 4) {
            request.params("register_type", "facebook");
        } else if (thirdUserInFo.getPlatform() == 5) {
            request.params("register_type", "google");
        }
        request.params("open_id", thirdUserInFo.getOpenid());

        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getVisitorId(context))) {
            request.params("visitor_id", IdentityUtil.getInstance().getVisitorId(context));
        }
        if (!TextUtils.isEmpty(IdentityUtil.getInstance().getProductId(context))) {
            request.params("product_id", IdentityUtil.getInstance().getProductId(context));
        }
        request.execute(callback);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context,
                                   final String token,
                                   final AbstractCallback callback) {
        // Fetches the profile with the caller's token in the access_token header.
        String url = buildUrl("/auth/user/info");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/user/info"));
        request.headers("access_token", token);
        request.execute(callback);
    }

    /**
     * 获取唯一码
     */
    public static void getUuid(final Context context, final AbstractCallback callback) {
        // A bare GET with only the signed headers; the result is delivered to the callback.
        String url = buildUrl("/auth/uuid");
        GetRequest request = MmcHttpClient.getRequest(url);
        request.headers(PayApi.createHeaders(getHost(), request.getMethod().toString(), "/auth/uuid"));
        request.execute(callback);
    }
}
