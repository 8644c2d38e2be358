/*
 * Holds the signed-in session in one process-wide instance. init must run first: it keeps the
 * application context, reads the saved token and profile JSON from private preferences and sets up
 * the auth headers, with the AppSettings hooks before and after. The save methods update memory
 * and preferences together. clearLogin and the logout paths wipe both. Every screen getter returns
 * the same LoginHandler.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.ResponseParser;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

import app.account.LoginManager;
import app.base.AppSettings;
import bc.AuthHeaderManager;
import session.LoginListener;

/**
 * The signed-in account: token and profile, kept in preferences, and the entry to the account
 * screens (every handler getter gives the one {@link LoginHandler}). A session without a token is
 * signed out.
 */
public class AccountManager {
    /**
     * One private preference file. KEY_LOGIN holds the login string and KEY_USER the profile JSON,
     * stored exactly as passed to saveLogin and saveUserInfo.
     */
    public static final String PREFS = "talvavan_account";
    public static final String KEY_LOGIN = "login_data";
    public static final String KEY_USER = "user_info";

    /**
     * Created eagerly when the class loads, so getInstance never returns null, even before init.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    private Context context;
    private AppSettings config = new AppSettings();
    private final LoginHandler loginHandler = new LoginHandler();
    /**
     * Default listener that ignores both callbacks, so getLoginListener can be called without a
     * null check.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onProfileUpdated(Context context, boolean isLogin) {
        }

        @Override
        public void onRegistered(Context context) {
        }
    };
    private boolean customLogin;
    private TokenModel token;
    private TalvavanUserInFo userInfo;
    private AuthHeaderManager headerManager;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored session and puts its token on the shared request headers.
     */
    public void init(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
        // Order matters: onPreInit runs before the stored session is read, and onPostInit runs
        // after the headers are set.
        config.onPreInit(this.context);
        SharedPreferences prefs = prefs(this.context);
        token = ResponseParser.parseTokenModel(prefs.getString(KEY_LOGIN, null));
        userInfo = ResponseParser.parseUserInfo(prefs.getString(KEY_USER, null));
        // The first init creates the header manager. A later init only refreshes it, so it picks
        // up the token just reread.
        if (headerManager == null) {
            headerManager = new AuthHeaderManager(this.context);
        } else {
            headerManager.refreshAuthHeaders();
        }
        config.onPostInit(this.context);
    }

    public Context getContext() {
        return context;
    }

    public AppSettings getConfig() {
        return config;
    }

    public void setConfig(AppSettings config) {
        this.config = config;
    }

    public boolean isLogin() {
        // A token object whose access token is null or "" counts as signed out.
        return token != null && !TextUtils.isEmpty(token.getAccessToken());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getToken() {
        // Returns null whenever isLogin is false, so callers never receive an empty token.
        return isLogin() ? token.getAccessToken() : null;
    }

    public String getAccessToken() {
        return getToken();
    }

    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserId();
    }

    public TalvavanUserInFo getUserInfo() {
        return userInfo;
    }

    public TalvavanUserInFo getUserInFo() {
        return userInfo;
    }

    public void saveLogin(Context context, String loginData, TokenModel tokenModel) {
        // Memory and disk are set separately: the stored string is what init parses on the next
        // start, so it must match tokenModel. apply() updates the in-memory prefs at once and
        // writes to disk in the background.
        token = tokenModel;
        prefs(context).edit().putString(KEY_LOGIN, loginData).apply();
    }

    public void saveUserInfo(Context context, String json, TalvavanUserInFo user) {
        userInfo = user;
        prefs(context).edit().putString(KEY_USER, json).apply();
    }

    public void clearLogin(Context context) {
        token = null;
        userInfo = null;
        // clear() removes every key in the file, not just KEY_LOGIN and KEY_USER.
        prefs(context).edit().clear().apply();
    }

    /**
     * Signs out: tells the app's receivers (login type 2) while the token is still known, then
     * clears the session.
     */
    public void logout(Activity activity) {
        // A null activity falls back to the context saved by init.
        Context context = activity != null ? activity : this.context;
        // The broadcast is sent before clearLogin, so anything reacting to it can still read the
        // token and user.
        LoginManager.broadcastLogout(context);
        clearLogin(context);
    }

    /** The token was refused: the session ends. */
    public void clearAccount(Activity activity) {
        // Has the same effect as logout, including the broadcast.
        logout(activity);
    }

    public void clearLoginToken(Activity activity) {
        logout(activity);
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public boolean isCustomLogin() {
        return customLogin;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    public LoginHandler getLoginProvider() {
        return loginHandler;
    }

    public LoginHandler getAccountService() {
        return loginHandler;
    }

    public LoginHandler getLoginHelper() {
        return loginHandler;
    }

    public LoginHandler getAccount() {
        return loginHandler;
    }

    public LoginHandler getCallback() {
        return loginHandler;
    }

    public LoginHandler getUserManageCallback() {
        return loginHandler;
    }

    private SharedPreferences prefs(Context context) {
        // A null argument uses the context from init. If init has not run, both are null and
        // getSharedPreferences throws NullPointerException.
        Context c = context != null ? context : this.context;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
