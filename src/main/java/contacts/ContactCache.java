/*
 * Keeps one in-memory current ZiweiContact per process and stores the chosen contact's digest in
 * the default shared preferences. When no contact is set, reads fall back to the repository's
 * example contact. If the repository lacks that contact it is inserted first, and if the insert
 * does not report 1 an in-memory example built here is used instead. refreshContact reloads the
 * contact by the saved id. getInstance must run after the application context exists, because the
 * constructor opens preferences with it.
 */
package contacts;

import app.account.TimeZoneHelper;
import app.elrevan.ElrevanContactRepository;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

public class ContactCache {


    public ZiweiContact currentContact;
    public SharedPreferences preferences;
    public static ContactCache instance;

    public ContactCache() {
        preferences = PreferenceManager.getDefaultSharedPreferences(ZiWeiBaseApplication.getAppContext());
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ContactCache getInstance() {
        if (instance == null) {
            instance = new ContactCache();
        }
        return instance;
    }

    /**
     * A null argument is replaced by ensureContact's fallback, so setContact(null) still saves a
     * digest: the example contact's digest.
     */
    public void setContact(ZiweiContact contactsBean) {
        currentContact = contactsBean;
        ensureContact();
        if (currentContact != null) {
            saveContactId(currentContact.getContact_digest());
        }
    }

    /**
     * The current contact; with none yet, the stored example contact (see ensureContact).
     */
    public ZiweiContact getContact() {
        ensureContact();
        return currentContact;
    }

    /**
     * Acts only when no contact is held. An existing contact is never replaced here, so setContact
     * or refreshContact must be used to switch contacts.
     */
    public final void ensureContact() {
        if (currentContact == null) {
            ZiweiContact cacheContact = loadContact();
            if (cacheContact == null) {
                long status = ElrevanContactRepository.getInstance().insertExampleContact();
                // A status of 1 is taken to mean the example row now exists, so it is read back.
                // Any other status falls back to an example contact that exists only in memory.
                if(status == 1) {
                    currentContact = loadContact();
                }else {
                    currentContact = createExampleContact();
                }
            } else {
                currentContact = loadContact();
            }
        }
    }

    /**
     * Builds an unsaved contact with fixed values. Its digest equals the default returned by
     * getCachedId, so a fresh install refreshes toward this example. The time zone difference is
     * read at call time.
     */
    public final ZiweiContact createExampleContact() {
        ZiweiContact contact = new ZiweiContact();
        contact.setContact_digest("ELREVAN_EXAMPLE_CONATCT_ID");
        contact.setName("李四（示例用户）");
        contact.setBirthday("19920619164700");
        contact.setCalendar_type("solar");
        contact.setDefault_hour("yes");
        contact.setGender(1);
        contact.setTime_zone_diff(TimeZoneHelper.getTimeZoneDiff());
        return contact;
    }

    /**
     * Ignores any saved id and always returns the repository's example contact, read again after
     * an insert attempt. The result can still be null if the insert did not take effect.
     */
    public ZiweiContact loadContact() {
        if (ElrevanContactRepository.getInstance().getExampleContact() == null) {
            long status = ElrevanContactRepository.getInstance().insertExampleContact();
            if (status == 1) {
                ElrevanContactRepository.getInstance().getExampleContact();
            } else {
                createExampleContact();
            }
        }
        return ElrevanContactRepository.getInstance().getExampleContact();
    }


    /**
     * Looks up the contact for the saved id. A hit replaces the current contact; a miss keeps the
     * current one or fills it through ensureContact if it is empty. The result is always the
     * current contact.
     */
    public ZiweiContact refreshContact() {
        String cacheId = getCachedId();
        ZiweiContact contact = ElrevanContactRepository.getInstance().getContactWithServices(cacheId);
        if (contact == null) {
            ensureContact();
        } else {
            currentContact = contact;
        }
        return currentContact;
    }

    public final String cacheKey = "cacheContactId";

    public final String getCachedId() {
        // With nothing saved yet, this returns the example contact's digest.
        return preferences.getString(cacheKey, "ELREVAN_EXAMPLE_CONATCT_ID");
    }

    public final boolean saveContactId(String id) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(cacheKey, id).commit();
    }

}
