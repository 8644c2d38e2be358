/*
 * getInstance keeps one manager and replaces it when it is called with a context of another
 * application object. getUsers reads the stored JSON from private shared preferences, parses it
 * with the shared Gson and filters it. Unreadable JSON gives an empty list instead of an
 * exception.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.api.JsonUtil;
import oms.mmc.web.model.UserModel;

/**
 * Local store of the people of the user's online (web) orders: one JSON list of UserModel per
 * gender (0 male, 1 female) in the "online_order_users" preferences, under "users_" + gender.
 */
public class UserDataManager {

    public static final String PREFS_NAME = "online_order_users";

    public static UserDataManager instance;

    public final Context appContext;
    public final SharedPreferences prefs;

    public UserDataManager(Context context) {
        // Only the application context is kept, so the manager never holds an activity alive.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One manager per application object.
     */
    public static synchronized UserDataManager getInstance(Context context) {
        // The contexts are compared by identity, and the synchronized method stops two threads
        // from building two managers at once.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

    /**
     * The stored people of one gender, optionally only those of one product key and one order id
     * (null matches any). An empty list when nothing is stored or the stored text is unreadable.
     */
    public List<UserModel> getUsers(int gender, String productKey, String orderId) {
        List<UserModel> result = new ArrayList<>();
        String json = prefs.getString("users_" + gender, null);
        if (json == null) {
            return result;
        }
        List<UserModel> users;
        try {
            // Malformed JSON makes Gson throw a RuntimeException subclass, which is caught below.
            // The anonymous TypeToken keeps the list's element type.
            users = JsonUtil.getGson().fromJson(json, new TypeToken<List<UserModel>>() {
            }.getType());
        } catch (RuntimeException e) {
            return result;
        }
        // A stored JSON null parses to null.
        if (users == null) {
            return result;
        }
        for (UserModel user : users) {
            // Example: productKey "a" with orderId null keeps every person whose product key
            // equals "a", whatever their order.
            if ((productKey == null || productKey.equals(user.getProductKey()))
                    && (orderId == null || orderId.equals(user.getOrderId()))) {
                result.add(user);
            }
        }
        return result;
    }
}
