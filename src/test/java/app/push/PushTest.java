/*
 * Robolectric tests that feed UMessage objects built from JSON into the push agent's message
 * handler or notification click handler. Each test then checks which activity the application
 * started and which broadcast it sent, or, for a big-image push, the posted notification and what
 * its tap intent does when run through NotifyManagerIntentService. setUp runs Dispatcher on the
 * application with its package name before each test fetches any handler. The module test also
 * starts ServiceStandIn and publishes its base URL through UrlResolver's system property, clearing
 * both in a finally block so no URL is left set for later tests.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velviria.push.core.notify.NotifyManagerIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.dispatch.Dispatcher;
import httputil.UrlResolver;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.XueTangActivity;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;
import oms.mmc.web.WebIntentParams;
import service.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test with the application's own package name, so each test's handler
        // calls come after this dispatch.
        Dispatcher.getInstance().dispatch(app, app.getPackageName());
    }

    /**
     * Builds a UMessage with display_type at the top, an extra object holding action and
     * actioncontent, and a body with fixed title "t", text "x" and the given after_open; for
     * example message("custom", "go_app", "activity", name, null) gives extra {action: activity,
     * actioncontent: name}.
     */
    private static UMessage message(String displayType, String afterOpen, String action, String content, String bigImg) throws Exception {
        JSONObject extra = new JSONObject().put("action", action).put("actioncontent", content);
        // A null bigImg leaves the key out rather than storing it, so only the big-image test's
        // message carries bigimgurl.
        if (bigImg != null) {
            extra.put("bigimgurl", bigImg);
        }
        return new UMessage(new JSONObject().put("display_type", displayType).put("extra", extra)
                .put("body", new JSONObject().put("title", "t").put("text", "x").put("after_open", afterOpen)));
    }

    @Test
    public void customMessageWithActionOpensNamedScreen() throws Exception {
        // A custom display type goes to the message handler, not the click handler, and must still
        // start the activity named by actioncontent.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app,
                message("custom", "go_app", "activity", XueTangActivity.class.getName(), null));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XueTangActivity.class.getName(), started.getComponent().getClassName());
        // Only the first broadcast is checked; any later broadcasts from the handler are not
        // asserted.
        assertEquals("com.velviria.umpush.msg.coming", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void moduleMessageWithTheLanvavikRuleOpensTheQaZoneFromHome() throws Exception {
        // Here actioncontent is itself a JSON string: a modulename object whose gotoType,
        // controller and gotoParams describe the route.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("custom", "go_app", "module",
                "{\"modulename\":{\"gotoType\":1,\"controller\":\"lanvavik\",\"gotoParams\":{}}}", null));

        Intent started = shadowOf(app).getNextStartedActivity();
        // The push first lands on HomeActivity; the deeper screen is only reached once that
        // activity is built from the started intent.
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The service is started and its baseUrl published before HomeActivity is built, so the
        // activity's setup runs with the property already in place.
        ServiceStandIn service = ServiceStandIn.start(0);
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) { // the ad banner's request comes first
                next = shadowOf(home).getNextStartedActivity();
            }
            assertEquals(LanvavikActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Cleared in finally so a failed assertion does not leave the URL set for other tests
            // in the same JVM.
            System.clearProperty(UrlResolver.SERVICE_PROPERTY);
            service.stop();
        }
    }

    @Test
    public void messagesWithoutExtrasOpenNothingButTheArrivalIsAnnounced() throws Exception {
        // Both display types go through both handlers with no extra object and after_open
        // go_custom, giving four calls in all.
        for (String displayType : new String[]{"custom", "notification"}) {
            UMessage bare = new UMessage(new JSONObject().put("display_type", displayType)
                    .put("body", new JSONObject().put("title", "t").put("text", "x").put("after_open", "go_custom")));
            PushAgent.getInstance(app).getMessageHandler().handleMessage(app, bare);
            PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, bare);
        }
        // getNextStartedActivity gives null only if none of the four calls started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even without extras, the arrival action is still the first broadcast.
        assertEquals("com.velviria.umpush.msg.coming", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void clickOnCustomActionOpensUrl() throws Exception {
        // A notification-type message goes straight to the click handler, as a tap would; action
        // url with go_custom should open WebBrowserActivity.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app,
                message("notification", "go_custom", "url", "https://page.example/a", null));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), started.getComponent().getClassName());
        // The URL travels inside a WebIntentParams parcelable under the
        // com_velviria_web_intent_params key, so reading it back checks the key and getUrl
        // together.
        assertEquals("https://page.example/a", started.<WebIntentParams>getParcelableExtra("com_velviria_web_intent_params").getUrl());
    }

    @Test
    public void bigImagePushPostsNotificationWhoseTapOpensScreen() throws Exception {
        // The file holds just three bytes; the message refers to it by the file: URI that toURI
        // produces.
        File img = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{1, 2, 3});
        }
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app,
                message("custom", "go_app", "activity", XueTangActivity.class.getName(), img.toURI().toString()));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // Polls up to 100 times, sleeping 20 ms so other threads can run and then draining the
        // main looper, which gives about two seconds before giving up; the loop stops as soon as a
        // notification is found.
        for (int i = 0; i < 100 && n == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Only id 250 is looked up; a notification posted under any other id leaves n null and
            // fails the assertion.
            n = shadowOf(nm).getNotification(250);
        }
        assertNotNull(n);
        // The notification's content PendingIntent is unwrapped to the Intent it saved, which is
        // then handed to the service as a tap would deliver it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // create() followed by handleIntent() runs the service's intent handling synchronously on
        // the test thread, so the started activity can be read right after.
        Robolectric.buildIntentService(NotifyManagerIntentService.class, tap).create().handleIntent();
        assertEquals(XueTangActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
