/*
 * Process-wide repository that converts ContactEntity rows from ContactDao to and from
 * ContactWrapper objects through ContactMapper. It keeps orders in step through OrderRepository:
 * removing a contact also removes the orders stored under that contact id, and clearing contacts
 * clears every order. Lookups by contact id use only the first matching row. Before inserting,
 * saving copies the row id of a stored contact with the same contact id onto the new entity.
 */
package app.repository;

import android.app.Activity;
import android.content.Context;

import app.data.ContactDao;
import app.database.DatabaseManager;
import app.mapper.ContactMapper;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class ContactRepository extends BaseEntityList {

    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile ContactRepository instance;

    public final ContactDao contactDao;

    public final OrderRepository orderRepository;

    public ContactRepository(Context context) {
        // An Activity is swapped for its application context, so the singleton does not keep that
        // Activity alive; other context types are used as given.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        contactDao = DatabaseManager.getInstance(context).getRepository().getContactDao();

        orderRepository = OrderRepository.getInstance(context);
    }

    /**
     * Only the context passed on the first call is used; later arguments are ignored once the
     * instance exists.
     */
    public static ContactRepository getInstance(Context mContext) {

        if (instance == null) {
            synchronized (ContactRepository.class) {
                if (instance == null) {
                    instance = new ContactRepository(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new list every time, which is empty for null or empty input and never null.
     */
    public final List<ContactWrapper> toWrappers(List<ContactEntity> entities) {
        List<ContactWrapper> wrappers = new ArrayList<>();
        if (hasItems(entities)) {
            ContactMapper contactMapper = new ContactMapper();
            for (ContactEntity entity : entities) {
                wrappers.add(contactMapper.toWrapper(entity));
            }
        }
        return wrappers;
    }

    public void clearAll() {
        // isUnavailable must be tested first, because hasNoContacts calls count on the DAO. When
        // no contacts exist, orders are left as they are.
        if (isUnavailable() || hasNoContacts())
            return;

        contactDao.deleteAll();
        orderRepository.clearOrders();
    }

    public void removeContact(final String contactId) {
        if (isUnavailable() || hasNoContacts())
            return;

        List<ContactEntity> entities = contactDao.findByContactId(contactId);
        if (hasItems(entities)) {
            // Only the first matching row is deleted, while orders are removed by the contact id
            // itself.
            contactDao.delete(entities.get(0));
            orderRepository.removeOrders(contactId);
        }
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public boolean isUnavailable() {
        return getContactDao() == null;
    }

    public boolean hasNoContacts() {

        // Calls the DAO directly, so callers test isUnavailable before this.
        return getContactDao().count() <= 0;
    }

    public ContactWrapper findContact(final String contactId) {
        List<ContactEntity> entities = contactDao.findByContactId(contactId);
        // Null when no row has this contact id; otherwise the first row is mapped.
        if (!hasItems(entities)) {
            return null;
        }
        return new ContactMapper().toWrapper(entities.get(0));
    }

    public List<ContactWrapper> getAllContacts() {

        List<ContactEntity> entities = contactDao.getAll();
        return toWrappers(entities);
    }

    public List<ContactWrapper> searchContacts(final String name, final int gender, final String birthday) {

        List<ContactEntity> entities = contactDao.findByNameGenderBirthday(name, gender, birthday);
        return toWrappers(entities);
    }

    public final ContactEntity toEntity(ContactWrapper contact) {
        ContactEntity contactEntity = new ContactMapper().toEntity(contact);

        // Example: if a stored row with the same contact id has row id 7, the new entity takes id
        // 7; with no match, the id set by the mapper is kept.
        List<ContactEntity> entityList = contactDao.findByContactId(contact.getContactId());
        if (hasItems(entityList)) {
            contactEntity.setId(entityList.get(0).getId());
        }
        return contactEntity;
    }

    public long saveContact(ContactWrapper contact) {
        // -1 is returned when the DAO is missing or contact is null; otherwise the value returned
        // by the DAO's insert.
        long insertedContactId = -1;
        if (isUnavailable() || contact == null)
            return insertedContactId;

        ContactEntity entity = toEntity(contact);

        insertedContactId = contactDao.insert(entity);

        return insertedContactId;
    }


    public void saveContacts(List<ContactWrapper> contacts) {
        if (isUnavailable() || contacts == null || contacts.isEmpty()) {
            return;
        }
        // Each contact costs one findByContactId query inside toEntity before the single batch
        // insert.
        List<ContactEntity> entities = new ArrayList<>();
        for (ContactWrapper contact : contacts) {
            entities.add(toEntity(contact));
        }
        contactDao.insertAll(entities);
    }
}
