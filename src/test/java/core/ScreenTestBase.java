/*
 * Base for Robolectric screen tests. Before each test it clears the app's singletons, installs a
 * new ElrevanContactRepository, starts ServiceStandIn, publishes its URL through UrlResolver's
 * system property, resets BillingClient, and configures MmcHttpClient and AdsConfig for the
 * application. After each test it clears the property, stops the service and closes the database
 * if one was opened. row, list and addPerson work through the home drawer's contact list fragment
 * and need home to be set first, while person writes a contact straight to the repository and
 * ContactCache. await is the shared wait, pumping the main looper until a condition holds or its
 * rounds run out.
 */
package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.elrevan.ElrevanContactRepository;
import app.http.MmcHttpClient;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import app.service.ElrevanPayManager;
import app.service.ElrevanProvider;
import app.elrevan.order.BasePayActivity;
import com.android.billingclient.api.BillingClient;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.fragment.ElrevanContactListFragment;
import contacts.ContactCache;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.helper.widget.ScrollableRecyclerView;
import httputil.UrlResolver;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import paymodule.AdsConfig;
import paymodule.RouterConfig;
import service.ServiceStandIn;

/** The core screens' tests: a fresh store, the service stand-in, and the pay plugin as the app registers it. */
public abstract class ScreenTestBase {
    protected ServiceStandIn service;
    protected Application app;
    /**
     * Set by subclasses; list, row and addPerson all dereference it.
     */
    protected HomeActivity home;

    @Before
    public void startService() throws Exception {
        // Clears the static instances so no database, repository or cached contact from an earlier
        // test is reused; the contact repository gets a new object rather than null.
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactCache.instance = null;
        ElrevanContactRepository.instance = new ElrevanContactRepository();
        service = ServiceStandIn.start(0);
        // Set before the HTTP client and ads are configured and before any screen is built, so
        // requests go to this test's service.
        System.setProperty(UrlResolver.SERVICE_PROPERTY, service.baseUrl());
        BillingClient.reset();
        app = RuntimeEnvironment.getApplication();
        MmcHttpClient.getInstance().setApplication(app).addCommonParams("ziweidoushu", "2044");
        AdsConfig.init(app, false, BasePayActivity.bizCode, ElrevanPayManager.class, null, ElrevanProvider.class, new RouterConfig());
    }

    @After
    public void stopService() {
        System.clearProperty(UrlResolver.SERVICE_PROPERTY);
        service.stop();
        // Closes only when a test actually created a database manager; otherwise instance is still
        // the null set before the test.
        if (DatabaseManager.instance != null) DatabaseManager.instance.database.close();
    }

    /**
     * Runs at most 300 rounds, each checking done first, then advancing the main looper's clock by
     * 50 ms and sleeping 10 ms for other threads; that is at most 15 s of looper time and about 3
     * s of real time. It returns silently when the limit is hit, so callers must assert the
     * condition themselves.
     */
    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected ElrevanContactListFragment list() {
        // The persons list is a child fragment of the fragment tagged "drawer"; if that fragment
        // is missing, findFragmentByTag gives null and this call throws.
        return (ElrevanContactListFragment) home.getSupportFragmentManager().findFragmentByTag("drawer")
                .getChildFragmentManager().findFragmentById(R.id.elrevan_contact_list);
    }

    /** The row of the home drawer's persons list showing that name. */
    protected View row(String name) {
        ScrollableRecyclerView rows = list().getListView();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Positions for which findItemView gives null are skipped rather than failing the
            // search.
            View row = rows.findItemView(i);
            if (row != null && name.equals(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString())) {
                return row;
            }
        }
        // Null when no row's nickname equals the name, which is how the delete test waits for a
        // row to vanish.
        return null;
    }

    /** A person added through the home drawer's add button, as the user does it. */
    protected void addPerson(String name) throws InterruptedException {
        addPerson(name, null);
    }

    /** As addPerson, with the photo at that path picked first (none when null). */
    protected void addPerson(String name, String photo) throws InterruptedException {
        home.findViewById(R.id.elrevan_plug_person_add_btn).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        ElrevanContactAddActivity screen = Robolectric.buildActivity(ElrevanContactAddActivity.class, add).setup().get();
        if (photo != null) {
            // The photo is set before the name and date are entered and save is pressed.
            screen.onPhotoSelected(photo);
        }
        ((EditText) screen.findViewById(R.id.add_person_name_edit)).setText(name);
        // Every added person gets the same birth data through the date callback, so tests tell
        // persons apart only by name.
        screen.onDateSet(null, 0, 1992, 8, 15, 10, "1992-08-15 10时", false);
        screen.findViewById(R.id.save_btn).performClick();
        // Waits first for the add screen to finish after save, then for the new name to show up in
        // the drawer list.
        await(screen::isFinishing);
        await(() -> row(name) != null);
    }

    /** A person in the store with the paid services named, chosen as the current one as the list screen leaves them. */
    protected ZiweiContact person(String name, int gender, String birthday, String... paid) {
        // Each paid key becomes a ServicesBean whose order_sn is "sn-" plus the key, so key "k"
        // gives "sn-k"; with no keys the list stays empty.
        java.util.ArrayList<ServicesBean> services = new java.util.ArrayList<>();
        for (String key : paid) {
            ServicesBean service = new ServicesBean();
            service.setService(key);
            service.setOrder_sn("sn-" + key);
            services.add(service);
        }
        ZiweiContact contact = ZiweiContact.newElrevanContact(name, gender, birthday, "solar", "yes", 8, services);
        contact.setContact_digest("digest-" + name);
        ElrevanContactRepository.getInstance().saveContact(contact);
        ContactCache.getInstance().setContact(contact);
        return contact;
    }
}
