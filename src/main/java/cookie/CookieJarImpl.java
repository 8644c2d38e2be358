/*
 * okhttp hands each response's cookies to saveFromResponse and asks loadForRequest before each
 * request; both pass straight to the store and are synchronized on the jar, so they never overlap.
 */
package cookie;

import java.util.List;

import app.cookie.CookieStore;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * okhttp cookie jar over the app's cookie store.
 */
public class CookieJarImpl implements CookieJar {
    public final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // Rejecting null here means neither callback can meet a missing store.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookies(url);
    }
}
