/*
 * Checks that starting ElreVanGMApplication, which Robolectric creates as the app under test, has
 * run each setup step: the base-class instance, the pay plugin key, HTTP retries, account config,
 * hooks, the fallback for online parameters and the hand-on of crashes.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import account.AccountManager;
import app.crash.CrashReporter;
import app.http.MmcHttpClient;
import contacts.ActionHookRegistry;
import contacts.StringHookRegistry;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

@RunWith(RobolectricTestRunner.class)
public class ElreVanGMApplicationTest {

    @Test
    public void startUpRunsEveryInitStep() {
        // The cast holds only because Robolectric builds the application class the manifest names.
        ElreVanGMApplication app = (ElreVanGMApplication) RuntimeEnvironment.getApplication();

        assertSame(app, ZiWeiBaseApplication.getInstance());
        assertTrue(app.isEnabled());
        // the pay manager is registered under the key the screens ask for
        assertTrue(app.getVersionHelper().plugins.containsKey("elrevan_pay_version_helper"));
        assertEquals(3, MmcHttpClient.getInstance().getRetryCount());
        assertNotNull(AccountManager.getInstance().getConfig());
        assertNotNull(ActionHookRegistry.getHook());
        // online parameters answer the code's defaults until the server sent one
        assertEquals("fallback", StringHookRegistry.getHook().resolve(app, "GM530_FUTURE_URL", "fallback"));
        // a crash is written down and then handed on, so that the process ends
        List<Throwable> handedOn = new ArrayList<>();
        // Swapping in a collecting handler stops the handed-on crash from ending the test run and
        // lets the test see it.
        CrashReporter.instance.defaultHandler = (thread, e) -> handedOn.add(e);
        // Storage is marked mounted before the crash, so the writing step runs with storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Throwable crash = new IllegalStateException();
        CrashReporter.instance.uncaughtException(Thread.currentThread(), crash);
        // A singleton list holding the same throwable shows the crash was handed on once and
        // unchanged.
        assertEquals(Collections.singletonList(crash), handedOn);
    }
}
