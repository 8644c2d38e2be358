package oms.mmc.fortunetelling.gmpay.lingdongziwei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import app.http.MmcHttpClient;
import contacts.ActionHookRegistry;
import contacts.StringHookRegistry;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

@RunWith(RobolectricTestRunner.class)
public class ElreVanGMApplicationTest {

    @Test
    public void startUpRunsEveryInitStep() {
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
    }
}
