/*
 * Strips blank entries from HttpParams before a profile update is sent.
 */
package app.account;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prepares the parameters of a profile update.
 */
public class ParamsUtil {

    /**
     * With skipEmpty, parameters whose value is null or empty are left out, so the service keeps
     * what it has for them.
     */
    public static HttpParams prepare(HttpParams params, boolean skipEmpty) {
        if (!skipEmpty) {
            return params;
        }
        // Keys are collected first and removed in a second loop, because removing while iterating
        // the map's entry set would throw ConcurrentModificationException.
        List<String> empty = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            // Only the first value of a key is checked. For {nick:[""], sex:["1"]} only sex is
            // kept, and a key with no values at all is also removed.
            if (entry.getValue().isEmpty() || TextUtils.isEmpty(entry.getValue().get(0))) {
                empty.add(entry.getKey());
            }
        }
        for (String key : empty) {
            params.remove(key);
        }
        return params;
    }
}
