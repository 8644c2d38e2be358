/*
 * Maps legacy person reads and writes onto ElrevanContactRepository. Queries turn each
 * ZiweiContact into a PersonInfo whose paid items come from the repository's service names for the
 * same digest. savePerson builds a ZiweiContact from legacy fields and stores it under a digest
 * made from those fields.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.account.TimeZoneHelper;
import app.elrevan.ElrevanContactRepository;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/**
 * 旧接口的人员读写，数据在 ElrevanContactRepository（MMCUSER_ROOM.db）中。
 */
public class PersonProvider {

    /**
     * @param id 联系人 digest；未找到时返回 null
     */
    public static PersonInfo queryPerson(Context context, String id) {
        ZiweiContact contact = ElrevanContactRepository.getInstance().getContactWithServices(id);
        return contact == null ? null : toPersonInfo(contact);
    }

    public static List<PersonInfo> queryPersons(Context context) {
        List<PersonInfo> persons = new ArrayList<>();
        for (ZiweiContact contact : ElrevanContactRepository.getInstance().getAllContacts()) {
            // toPersonInfo looks up the service names separately for each contact, so a long list
            // means one extra repository lookup per contact.
            persons.add(toPersonInfo(contact));
        }
        return persons;
    }

    /**
     * 保存旧版人员。旧数据没有服务端 digest，以“出生时间毫秒#性别”作为 digest，
     * 与迁移时的订单号相同。
     *
     * @param type 0 公历，1 农历
     */
    public static void savePerson(Context context, String name, int gender, long timeMillis, int type, boolean unknownTime) {
        // Formatted in the device's default time zone, the same zone ZiweiContact.getCalendar
        // parses with, so the millisecond value comes back unchanged.
        String birthday = new SimpleDateFormat(ZiweiContact.BIRTHDAY_PATTERN, Locale.US).format(new Date(timeMillis));
        // default_hour is the inverse of unknownTime, so an unknown time is saved as "no". The
        // service list starts empty.
        ZiweiContact contact = ZiweiContact.newElrevanContact(name, gender, birthday, type == 1 ? "lunar" : "solar",
                unknownTime ? "no" : "yes", TimeZoneHelper.currentOffset(), new ArrayList<Contacts.ContactsBean.ServicesBean>());
        // Example: timeMillis 123456 and gender 1 give digest "123456#1". Saving the same person
        // again gives the same digest.
        contact.setContact_digest(timeMillis + "#" + gender);
        ElrevanContactRepository.getInstance().saveContact(contact);
    }

    public static PersonInfo toPersonInfo(ZiweiContact contact) {
        // "lunar" maps back to type 1, and any other value, including null, maps to 0. A
        // default_hour of "no" maps back to unknown time = true.
        PersonInfo person = new PersonInfo(null, contact.getContact_digest(), contact.isExample(), contact.getName(),
                contact.getGender(), "lunar".equals(contact.getCalendar_type()) ? 1 : 0,
                contact.getCalendar().getTimeInMillis(), "no".equals(contact.getDefault_hour()));
        for (String service : ElrevanContactRepository.getInstance().getServiceNames(contact.getContact_digest())) {
            person.addPaidItem(service);
        }
        return person;
    }
}
