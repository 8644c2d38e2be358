/*
 * Runs sign-in end to end and checks that a bound ElrevanSyncService syncs the account and
 * re-uploads an old paid order recovered from the server. The ServiceStandIn is given an account
 * and a recoverable order whose content describes a contact saved locally. The login screen is
 * filled in and submitted, and the test pumps the main looper until the service has received an
 * upload. It then checks the success toast and the refresh broadcast, then the upload's fields,
 * and finally that a flag stored under the order id through AppUtilInitializer turns true.
 */
package com.talvavan.elrevan.lib.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;
import com.velviria.talvavan.login.ui.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import account.AccountManager;
import app.database.DatabaseManager;
import app.elrevan.ElrevanContactRepository;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import httputil.UrlResolver;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.pay.MMCPayController;
import oms.mmc.util.AppUtilInitializer;
import service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class ElrevanSyncServiceTest {
    ServiceStandIn service;

    @Before
    public void start() throws Exception {
        // Nulling the singletons makes the repositories open a fresh database for this test.
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ElrevanContactRepository.instance = new ElrevanContactRepository();
        service = ServiceStandIn.start(0);
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Clearing the login after each test keeps the signed-in account from leaking into later
        // tests.
        AccountManager.getInstance().clearLogin(RuntimeEnvironment.getApplication());
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
    }

    @Test
    public void signInSyncsTheAccountAndRecoversItsOldPaidOrders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The old order below carries the same user id as the account set here.
        service.setAccount("token-1", "user-1");
        ElrevanContactRepository.getInstance().saveContact(ZiweiContact.newElrevanContact("张三", 1, "19900101120000",
                "solar", "yes", 8, new ArrayList<>()));
        JsonObject old = new JsonObject();
        old.addProperty("userid", "user-1");
        old.addProperty("ordersn", "old-1");
        old.addProperty("serverid", "hunyinganqingqingdadaishizengyan");
        old.addProperty("import_type", "elrevan");
        // The order content matches the contact saved above in name, gender, birthday, calendar
        // type and default hour.
        old.addProperty("content", new MMCPayController.ServiceContent(1, "{\"subject\":{\"content\":[{\"name\":\"张三\",\"gender\":1,"
                + "\"birthday\":\"19900101120000\",\"calendar_type\":\"solar\",\"default_hour\":\"yes\"}]}}").getContentString());
        service.addRecoverOrder(old);

        // bound as HomeActivity binds it; then the user signs in
        Robolectric.buildService(ElrevanSyncService.class).create().bind();
        Intent intent = LoginDisplayActivity.createIntent(app, LoginFragment.class, null);
        Activity login = Robolectric.buildActivity(LoginDisplayActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.talvavan_login_account_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.talvavan_login_secret_et)).setText("abc123");
        login.findViewById(R.id.talvavan_login_submit_bt).performClick();

        // Up to 300 rounds of 100 ms looper time each. The loop ends as soon as the service
        // records an uploaded order.
        for (int i = 0; i < 300 && service.uploadedOrders.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("数据同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "talvavan_elrevan_refresh_person".equals(sent.getAction())));
        JsonObject upload = service.uploadedOrders.get(0);
        assertEquals("old-1", upload.get("order_id").getAsString());
        assertEquals("user-1", upload.get("user_id").getAsString());
        // The old order's serverid turns into these two product ids in the upload, in this order.
        assertEquals("[{\"id\":\"102380001\"},{\"id\":\"102380005\"}]", upload.get("products").toString());
        // The flag under the order id may be written after the upload lands, so it gets its own
        // poll of up to 100 looper idles.
        for (int i = 0; i < 100 && !(boolean) AppUtilInitializer.get(app, "old-1", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue((boolean) AppUtilInitializer.get(app, "old-1", false));
    }
}
