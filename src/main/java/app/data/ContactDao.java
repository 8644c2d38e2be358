/*
 * Declares the data-access contract for ContactEntity records that ContactDaoImpl fulfils against
 * MMC_CONTACT_TABLE, covering single and bulk inserts, lookups, counting and deletion.
 */
package app.data;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;

import java.util.List;

public interface ContactDao {

    long insert(ContactEntity contacts);

    List<ContactEntity> getAll();

    List<ContactEntity> findByNameGenderBirthday(String name, int gender, String range);

    List<Long> insertAll(List<ContactEntity> contacts);

    void delete(ContactEntity contacts);

    List<ContactEntity> findByContactId(String contactId);

    /**
     * 查询总数
     * @return 总数
     */
    long count();

    /**
     * 删除所有数据
     */
    void deleteAll();
}
