/*
 * Checks that PersistentCookieStore keeps cookies beyond a single store instance, and that a
 * cookie arriving already expired removes the stored cookie of the same name. Every read uses a
 * new store, so it sees only persisted state.
 */
package app.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    @Test
    public void cookiesOutliveTheStoreAndExpiredOnesGo() {
        HttpUrl url = HttpUrl.get("https://contacts.service.example/contacts/elrevan");
        long now = System.currentTimeMillis();
        // An expiry one minute ahead keeps both cookies valid and makes them persistent.
        Cookie session = new Cookie.Builder().name("sid").value("abc").domain(url.host()).expiresAt(now + 60000).build();
        Cookie old = new Cookie.Builder().name("old").value("x").domain(url.host()).expiresAt(now + 60000).build();
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).saveCookies(url, Arrays.asList(session, old));

        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        // Two cookies read back through a second store show that saving outlived the first store.
        assertEquals(2, store.loadCookies(url).size());

        // a cookie received already expired deletes the stored one
        store.saveCookies(url, Arrays.asList(new Cookie.Builder().name("old").value("x").domain(url.host()).expiresAt(now - 1000).build()));
        List<Cookie> left = new PersistentCookieStore(RuntimeEnvironment.getApplication()).loadCookies(url);
        // Only the sid cookie remains, and its value is intact.
        assertEquals(1, left.size());
        assertEquals("abc", left.get(0).value());
        // An expiry was set, so OkHttp reports the cookie as persistent.
        assertTrue(left.get(0).persistent());
    }
}
