/*
 * A single shared instance that forwards contact saving and lookup to ElrevanContactRepository and
 * reads the signed-in user's id from AccountManager.
 */
package contact;

import java.util.List;

import account.AccountManager;
import app.elrevan.ElrevanContactRepository;
import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/**
 * 联系人列表的数据：服务端返回的联系人存入本地库，列表从本地库读取。
 */
public class ContactManager {

    /**
     * The field is public and not final, so any code can replace it; getInstance returns whatever
     * it holds at the time.
     */
    public static ContactManager instance = new ContactManager();

    public static ContactManager getInstance() {
        return instance;
    }

    /**
     * 登录用户的数字 id；未登录或 id 不是数字时为 0。
     */
    public long getUserId() {
        String userId = AccountManager.getInstance().getUserId();
        try {
            // For example, "42" gives 42, while "abc" throws NumberFormatException and gives 0, as
            // does a null id.
            return userId == null ? 0 : Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void saveContacts(Contacts contacts) {
        ElrevanContactRepository.getInstance().saveContacts(contacts);
    }

    /**
     * 本地所有联系人（含示例联系人）。
     */
    public List<ZiweiContact> getContacts() {
        return ElrevanContactRepository.getInstance().getAllContacts();
    }

    public ZiweiContact findContact(String contactId) {
        return ElrevanContactRepository.getInstance().getContact(contactId);
    }
}
