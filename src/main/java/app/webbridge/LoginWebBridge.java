/*
 * Bridges a web page's login requests to the app's AccountManager. The constructor fills the
 * inherited activity, callback class, WebView and intent params fields. MMCLogin sends a logged-in
 * user to the user center and anyone else to login, and getUserInfoJson returns the current user's
 * profile and token as JSON.
 */
package app.webbridge;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import oms.mmc.web.WebIntentParams;
import oms.mmc.web.JsCallbackSender;

import org.json.JSONObject;

import account.AccountManager;

public class LoginWebBridge extends JsCallbackSender {
    public LoginWebBridge(FragmentActivity activity, Class<?> floatingCallBackClass, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.callbackClass = floatingCallBackClass;
        this.webView = webView;
        this.intentParams = params;
    }

    @Override
    public void MMCLogin(String call_order) {
        super.MMCLogin(call_order);
        // Already logged in: open the account page; otherwise start the login flow
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().getAccountService().openUserCenter(activity, false);
        } else {
            AccountManager.getInstance().getAccountService().goLogin(activity);
        }
    }

    @Override
    public JSONObject getUserInfoJson() {
        // Returned even when logged out, so a logged-out caller gets an empty object "{}" rather
        // than null.
        JSONObject jsonObject = new JSONObject();

        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            TalvavanUserInFo userInFo = accountManager.getUserInFo();

            try {
                jsonObject.put("userid", userInFo.getUserId());
                // username and nickname both take the nickname value.
                jsonObject.put("username", userInFo.getNickName());
                jsonObject.put("nickname", userInFo.getNickName());
                jsonObject.put("birthday", userInFo.getBirthday());
                jsonObject.put("country", userInFo.getArea());
                jsonObject.put("email", userInFo.getEmail());
                jsonObject.put("avatar", userInFo.getAvatar());
                jsonObject.put("marriagestatus", userInFo.getMarried());
                jsonObject.put("mobilephone", userInFo.getPhone());
                jsonObject.put("score", userInFo.getScore());
                jsonObject.put("sex", userInFo.getGender());
                jsonObject.put("workstatus", userInFo.getWorkStatus());

                // The token is read from AccountManager, not from the user-info object.
                jsonObject.put("token", accountManager.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

}
