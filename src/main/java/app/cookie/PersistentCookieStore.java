/*
 * Keeps cookies both in a per-host memory map and in a database through CookieDbManager, so they
 * outlive the process. The constructor must run first: it initialises the database manager and
 * fills the map from every stored row. Saving writes an unexpired cookie to the map and the
 * database, and sends an expired one to removeCookie. Loading reads the database rows for the host
 * and drops expired ones the same way. The public methods that touch the map are synchronized on
 * the store, which guards the outer HashMap.
 */
package app.cookie;

import android.content.Context;

import com.lzy.okgo.cookie.SerializableCookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import db.CookieDbManager;

public class PersistentCookieStore implements CookieStore {
    /**
     * The outer key is the URL host and the inner key is cookieKey. A cookie named sid for domain
     * d sits under "sid@d", and a later cookie with the same name and domain replaces it.
     */
    public final Map<String, ConcurrentHashMap<String, Cookie>> cookieMap;

    public PersistentCookieStore(Context context) {
        CookieDbManager.init(context);
        cookieMap = new HashMap();

        //将持久化的cookies缓存到内存中 即map
        List<SerializableCookie> cookies = CookieDbManager.getInstance().queryAll();
        for (SerializableCookie serializableCookie : cookies) {
            if (!cookieMap.containsKey(serializableCookie.host)) {
                cookieMap.put(serializableCookie.host, new ConcurrentHashMap<String, Cookie>());
            }
            Cookie cookie = serializableCookie.getCookie();
            cookieMap.get(serializableCookie.host).put(cookieKey(cookie), cookie);
        }
    }

    /**
     * A cookie counts as expired once its expiry time is before the current wall-clock
     * millisecond.
     */
    public static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl uri) {
        List<Cookie> cookies = new ArrayList();
        // A host with no map entry gets an empty list without a database query, so loading depends
        // on the map filled by the constructor and saveCookie.
        if (!cookieMap.containsKey(uri.host())) {
            return cookies;
        }

        List<SerializableCookie> cookieList = CookieDbManager.getInstance().query("host=?", new String[]{uri.host()});
        for (SerializableCookie serializableCookie : cookieList) {
            Cookie cookie = serializableCookie.getCookie();
            if (isExpired(cookie)) {
                removeCookie(uri, cookie);
            } else {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            saveCookie(url, cookie);
        }
    }

    public final String cookieKey(Cookie cookie) {
        return new StringBuilder()
                .append(cookie.name())
                .append("@")
                .append(cookie.domain())
                .toString();
    }

    public synchronized boolean removeCookie(HttpUrl uri, Cookie cookie) {
        if (!cookieMap.containsKey(uri.host())) {
            return false;
        }
        String cookieKey = cookieKey(cookie);
        if (!cookieMap.get(uri.host()).containsKey(cookieKey)) {
            return false;
        }
        cookieMap.get(uri.host()).remove(cookieKey);

        // The database row is matched by host, name and domain, the same three parts that locate
        // the map entry.
        String[] whereArgs = new String[]{uri.host(), cookie.name(), cookie.domain()};
        CookieDbManager.getInstance().delete("host=? and name=? and domain=?", whereArgs);

        return true;
    }

    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        if (!cookieMap.containsKey(url.host())) {
            cookieMap.put(url.host(), new ConcurrentHashMap<String, Cookie>());
        }
        if (isExpired(cookie)) {
            removeCookie(url, cookie);
        } else {
            cookieMap.get(url.host()).put(cookieKey(cookie), cookie);
            SerializableCookie serializableCookie = new SerializableCookie(url.host(), cookie);
            CookieDbManager.getInstance().replace(serializableCookie);
        }
    }
}
