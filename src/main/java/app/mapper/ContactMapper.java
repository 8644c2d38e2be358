/*
 * Converts a contact between its database entity and its wrapper, copying the same twelve fields
 * in each direction. createEntity and createWrapper supply the blank targets, so a subclass can
 * return its own types while the field copying stays here.
 */
package app.mapper;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import converter.BaseMapper;

public class ContactMapper extends BaseMapper<ContactWrapper, ContactEntity> {
    public ContactEntity createEntity() {
        return new ContactEntity();
    }

    public ContactWrapper createWrapper() {
        return new ContactWrapper();
    }

    @Override
    public ContactWrapper toWrapper(ContactEntity entity) {
        // A null entity is not checked and throws NullPointerException at the first getter.
        ContactWrapper wrapper = createWrapper();
        wrapper.setContactId(entity.getContactId());
        wrapper.setContact_digest(entity.getContact_digest());
        wrapper.setName(entity.getName());
        wrapper.setGender(entity.getGender());
        wrapper.setCalendarType(entity.getCalendarType());
        wrapper.setBirthday(entity.getBirthday());
        wrapper.setUmixTime(entity.getUmixTime());
        wrapper.setDefaultHour(entity.getDefaultHour());
        wrapper.setTimeZone(entity.getTimeZone());
        wrapper.setIsExample(entity.getIsExample());
        wrapper.setAppId(entity.getAppId());
        wrapper.setExtra(entity.getExtra());
        return wrapper;
    }

    @Override
    public ContactEntity toEntity(ContactWrapper wrapper) {
        ContactEntity entity = createEntity();
        // Mirrors toWrapper field for field. A field added to one direction must also be added to
        // the other, or a round trip will drop it.
        entity.setContactId(wrapper.getContactId());
        entity.setContact_digest(wrapper.getContact_digest());
        entity.setName(wrapper.getName());
        entity.setGender(wrapper.getGender());
        entity.setCalendarType(wrapper.getCalendarType());
        entity.setBirthday(wrapper.getBirthday());
        entity.setUmixTime(wrapper.getUmixTime());
        entity.setDefaultHour(wrapper.getDefaultHour());
        entity.setTimeZone(wrapper.getTimeZone());
        entity.setIsExample(wrapper.getIsExample());
        entity.setAppId(wrapper.getAppId());
        entity.setExtra(wrapper.getExtra());
        return entity;
    }
}
