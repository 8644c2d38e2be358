/*
 * Keeps the shared HTTP client's common headers and parameters in step with the login state. The
 * constructor first creates a LoginReceiver, which registers a broadcast receiver at once, and
 * then copies the current token in. Each matching login broadcast calls onLoginChanged, which
 * repeats the copy. The token is read from AccountManager every time, so the broadcast only
 * signals when to re-read it.
 */
package bc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.http.MmcHttpClient;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import account.AccountManager;

/**
 * 全局 OkGo header 管理
 */
public class AuthHeaderManager {
    public final LoginReceiver receiver;

    public AuthHeaderManager(Context context) {
        receiver = new LoginReceiver(context, this::onLoginChanged);
        refreshAuthHeaders();
    }

    public final void refreshAuthHeaders() {
        // Creates empty header and parameter containers when the client has none, so the put and
        // remove calls below never run on null.
        if (MmcHttpClient.getInstance().getHeaders() == null) {
            MmcHttpClient.getInstance().addHeaders(new HttpHeaders());
        }

        if (MmcHttpClient.getInstance().getParams() == null) {
            MmcHttpClient.getInstance().addParams(new HttpParams());
        }

        String token = AccountManager.getInstance().getToken();
        // The token is set only when the user is logged in and the token is non-empty. It is then
        // written under four names, two headers and two parameters, on every refresh.
        if (AccountManager.getInstance().isLogin() && !TextUtils.isEmpty(token)) {
            MmcHttpClient.getInstance().getHeaders().put("X-ACCESS-TOKEN", token);
            MmcHttpClient.getInstance().getHeaders().put("access-token", token);
            MmcHttpClient.getInstance().getParams().put("X_ACCESS_TOKEN", token);
            MmcHttpClient.getInstance().getParams().put("access_token", token);
        } else {
            // Otherwise all four entries are removed, so later requests stop carrying a token from
            // an earlier session.
            MmcHttpClient.getInstance().getHeaders().remove("X-ACCESS-TOKEN");
            MmcHttpClient.getInstance().getHeaders().remove("access-token");
            MmcHttpClient.getInstance().getParams().remove("X_ACCESS_TOKEN");
            MmcHttpClient.getInstance().getParams().remove("access_token");
        }
    }

    /**
     * The login type is ignored; the state is always re-read from AccountManager.
     */
    public final void onLoginChanged(int loginType) {
        refreshAuthHeaders();
    }

    public static class LoginReceiver {
        public final Context context;
        public final BroadcastReceiver receiver;
        public boolean registered = false;

        public LoginReceiver(Context context, LoginListener listener) {
            this.context = context;
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // -1 means "not a login broadcast", so only intents with the login action
                        // can reach the listener.
                        int result = -1;
                        if ("mmc.talvavan.login.action".equals(intent.getAction())) {
                            // 只处理发给本应用的登录广播
                            String pkg = intent.getStringExtra("talvavan_login_pkg");
                            // Intents with a missing package extra, or one naming another package,
                            // are dropped.
                            if (TextUtils.isEmpty(pkg) || !pkg.equals(context.getPackageName())) {
                                return;
                            }
                            // A missing type extra yields 0, which is not -1, so the listener
                            // still fires.
                            result = intent.getIntExtra("talvavan_login_type", 0);
                        }
                        if (listener != null && result != -1) {
                            listener.onLogin(result);
                        }
                    }
                }
            };
            register();
        }

        public final void register() {
            registered = true;
            IntentFilter filter = new IntentFilter("mmc.talvavan.login.action");
            // On API 33 and above the overload with RECEIVER_EXPORTED is used, letting broadcasts
            // from other apps arrive; the package check in onReceive then filters them.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    public interface LoginListener {
        void onLogin(int type);
    }
}
