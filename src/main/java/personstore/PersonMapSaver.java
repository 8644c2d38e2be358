/*
 * Maps a PersonMap's stored strings onto a ContactWrapper and saves it through ContactRepository,
 * keyed by contact_digest.
 */
package personstore;

import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import app.account.TimeZoneHelper;
import app.repository.ContactRepository;
import oms.mmc.user.PersonMap;

/**
 * 把人员记录写入联系人表。
 */
public class PersonMapSaver {

    public static void save(Context context, PersonMap personMap) {
        ContactWrapper contact = new ContactWrapper();
        contact.setContactId(personMap.getString("contact_digest"));
        contact.setName(personMap.getString("name"));
        // Gender must be stored as digit text; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException, and then nothing is saved.
        contact.setGender(Integer.valueOf(personMap.getString("gender")));
        contact.setBirthday(personMap.getString("birthday"));
        contact.setCalendarType(personMap.getString("calendar_type"));
        contact.setDefaultHour(personMap.getString("default_hour"));
        // The time zone is the device's offset at save time, not a value read from the PersonMap.
        contact.setTimeZone(TimeZoneHelper.currentOffset());
        contact.setIsExample(false);
        ContactRepository.getInstance(context).saveContact(contact);
    }
}
