/*
 * Sends profile and sign-in events to MobclickAgent. Profile fields go into a static properties
 * map shared by all calls; a later call overwrites the same five keys, and reset empties the map.
 */
package app.account;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.util.HashMap;
import java.util.Map;

import account.AccountManager;

/**
 * Reports the signed-in user's profile and sign-in events to analytics. The silent report only
 * keeps the properties for the next event.
 */
public class UserInfoReporter {
    /**
     * Shared, unsynchronized state. reportRegister sends whatever the last silent report left
     * here.
     */
    public static final Map<String, String> properties = new HashMap<>();

    public static void reportUserInfo(TalvavanUserInFo user, String birthday, String sex, String marry, String work) {
        reportUserInfoSilently(user, birthday, sex, marry, work);
        onEvent("plug_user_info", properties);
    }

    public static void reportUserInfoSilently(TalvavanUserInFo user, String birthday, String sex, String marry, String work) {
        // user must not be null: getUserId is called on it directly.
        properties.put("user_id", user.getUserId());
        properties.put("birthday", birthday);
        properties.put("sex", sex);
        properties.put("marriage", marry);
        properties.put("work", work);
    }

    public static void reportProfile(TalvavanUserInFo user) {
        Map<String, String> profile = new HashMap<>();
        profile.put("user_id", user.getUserId());
        onEvent("plug_user_profile", profile);
    }

    public static void reportLoginType(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        onEvent("plug_login_type", map);
    }

    public static void reportRegister() {
        // Sends a copy, so later reports or reset do not change the map already handed to the
        // analytics call.
        onEvent("plug_register", new HashMap<String, String>(properties));
    }

    public static void reset() {
        properties.clear();
    }

    private static void onEvent(String event, Map<String, String> map) {
        Context context = AccountManager.getInstance().getContext();
        // Events sent before AccountManager.init are dropped, because the context is still null.
        if (context != null) {
            MobclickAgent.onEvent(context, event, map);
        }
    }
}
