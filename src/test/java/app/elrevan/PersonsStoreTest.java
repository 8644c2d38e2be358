/*
 * Robolectric tests of the contact store under ZiWeiBaseApplication: saving and reading a contact
 * with its services, creating the example contact only once for an empty store, and reading and
 * migrating legacy person rows. freshStore resets the static singletons before each test so they
 * rebuild on the new database, and closeStore closes that database afterwards. The legacy test
 * writes a serialized PayKey straight into the old person table. It then reads the row back
 * through the content provider and moves it with OrderSyncHandler.
 */
package app.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.DatabaseManager;
import app.repository.ContactRepository;
import app.repository.OrderRepository;
import contacts.ContactCache;
import oms.mmc.fortunetelling.independent.elrevan.provider.PayCodeMapper;
import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;
import oms.mmc.fortunetelling.independent.elrevan.provider.PayKey;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonDbHelper;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonDbProvider;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonInfo;
import oms.mmc.fortunetelling.independent.elrevan.provider.OrderSyncHandler;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonProvider;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts.ContactsBean.ServicesBean.ExtendInfoBean;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZiWeiBaseApplication.class)
public class PersonsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // the singletons outlive a test; the database file does not
        DatabaseManager.instance = null;
        ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactCache.instance = null;
        PersonDbProvider.instance = null;
        // Set to a new repository rather than cleared like the others.
        ElrevanContactRepository.instance = new ElrevanContactRepository();
    }

    @After
    public void closeStore() {
        // Relies on DatabaseManager.instance having been created during the test; closing the
        // database lets the next test open its own.
        DatabaseManager.instance.database.close();
    }

    /**
     * Builds a service whose order number is "sn-" plus its name, with the given year and month in
     * its extend info.
     */
    private static ServicesBean service(String name, String year, String month) {
        ServicesBean service = new ServicesBean();
        service.setService(name);
        service.setOrder_sn("sn-" + name);
        ExtendInfoBean extend = new ExtendInfoBean();
        extend.setYear(year);
        extend.setMonth(month);
        service.setExtend_info(extend);
        return service;
    }

    @Test
    public void savedPersonComesBackWithServicesAndIsDeletedWithItsOrders() {
        ElrevanContactRepository repository = ElrevanContactRepository.getInstance();
        ArrayList<ServicesBean> services = new ArrayList<>(Arrays.asList(service("marriage", null, null),
                service("elrevan_year", "2025", null), service("elrevan_month", null, "202503")));
        // Three services: one with neither year nor month, one with only a year, and one with only
        // a month.
        ZiweiContact contact = ZiweiContact.newElrevanContact("张三", 1, "19900506120000", "solar", "yes", 8, services);
        // The digest is the key for the reads and the deletion below.
        contact.setContact_digest("d1");
        repository.saveContact(contact);

        ZiweiContact stored = repository.getContactWithServices("d1");
        assertEquals("张三", stored.getName());
        assertEquals(1, stored.getGender());
        assertEquals("19900506120000", stored.getBirthday());
        assertTrue(stored.getBirthdayString(context).contains("1990年5月6日"));
        // Services come back in the order they were saved, so index 2 is the month service.
        assertEquals(3, stored.getServices().size());
        assertEquals("202503", stored.getServices().get(2).getExtend_info().getMonth());
        List<String> keys = Arrays.asList("marriage", "2025", "202503");
        // Each key is the service's year or month when set, and its name otherwise; the decorator
        // derives the same list from the loaded contact.
        assertEquals(keys, repository.getServiceNames("d1"));
        assertEquals(keys, new ElrevanContactDecorator(stored).getUnlockKey());
        // The same name and birthday with gender 0 is not a match, so gender is part of the
        // identity check.
        assertFalse(repository.hasContact(ZiweiContact.newElrevanContact("张三", 0, "19900506120000", "solar", "yes", 8, null)));

        // Deleting the contact also removes its service rows, as the empty name list shows.
        repository.deleteContact(stored);
        assertNull(repository.getContactWithServices("d1"));
        assertTrue(repository.getServiceNames("d1").isEmpty());
    }

    @Test
    public void emptyStoreGetsTheExamplePersonOnce() {
        // With nothing stored, the cache hands out an example contact.
        ZiweiContact current = ContactCache.getInstance().getContact();
        assertTrue(current.isExample());
        assertEquals("李四（示例用户）", current.getName());

        // Dropping the cache makes the refresh path read the store again.
        ContactCache.instance = null;
        assertTrue(ContactCache.getInstance().refreshContact().isExample());
        // The store still holds exactly one contact, so the example was not inserted twice, and it
        // is left out of the non-example list.
        assertEquals(1, ElrevanContactRepository.getInstance().getAllContacts().size());
        assertTrue(ElrevanContactRepository.getInstance().getNonExampleContacts().isEmpty());
    }

    @Test
    public void legacyPersonIsMigratedByOrderSyncHandler() throws IOException {
        PayKey key = new PayKey();
        key.year = 1990;
        key.month = 5;
        key.day = 6;
        key.time = 6;
        key.gender = 1;
        // Two items are marked paid; any other item is absent from the map.
        key.mPayItem = new HashMap<>();
        for (String item : new String[]{"hunyin_ganqing", "jiankang_zhuyi"}) {
            key.mPayItem.put(item, new PayData());
            key.mPayItem.get(item).paid = true;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The legacy row stores the PayKey as Java serialization encoded in Base64.
        new ObjectOutputStream(bytes).writeObject(key);
        ContentValues row = new ContentValues();
        row.put("name", "王五");
        row.put("key", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        PersonDbHelper helper = new PersonDbHelper(context);
        // Written through PersonDbHelper directly, bypassing the provider, the way a legacy row
        // would already exist.
        helper.getWritableDatabase().insert("person", null, row);
        helper.close();

        // Reads go through the content provider and readPersons, which decodes the paid items
        // again.
        Cursor cursor = context.getContentResolver().query(PersonDbProvider.CONTENT_URI, null, null, null, null);
        PersonInfo person = PersonDbProvider.readPersons(context, cursor).get(0);
        cursor.close();
        assertTrue(person.isPaidInMap("jiankang_zhuyi"));
        assertFalse(person.isPaidInMap("shiye_fazhan"));
        // 1 | 8 combines two bit flags into the mask 9.
        assertEquals("hunyinganqingqingjiankangzhuyi", PayCodeMapper.toPayCode(1 | 8));

        // WelcomeActivity's legacy migration: the old rows move into the store once
        OrderSyncHandler sync = new OrderSyncHandler(context);
        // needsUpdate is false on a fresh store and true only after syncPayOrders has run.
        assertFalse(sync.needsUpdate());
        sync.syncPayOrders();
        assertTrue(sync.needsUpdate());
        // The lookup key is the birth time cut to whole seconds, so 1234567 ms becomes 1234000,
        // followed by "#1".
        long time = person.getCalendar().getTimeInMillis() / 1000 * 1000;
        PersonInfo moved = PersonProvider.queryPerson(context, time + "#1");
        assertEquals("王五", moved.getName());
        // The moved person's hour is 12 although the legacy time field was 6, so the migration
        // derives the hour instead of copying it.
        assertEquals(12, moved.getCalendar().get(Calendar.HOUR_OF_DAY));
        // Migrated rows count as real persons, not sample ones.
        assertFalse(moved.isSample());
    }
}
