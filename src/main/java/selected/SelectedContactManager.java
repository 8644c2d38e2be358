/*
 * Records the selected contact in default shared preferences and in ContactCache, through one
 * static instance.
 */
package selected;

import android.preference.PreferenceManager;

import contacts.ContactCache;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

/**
 * 当前选中的联系人：与列表行点选时一样，记下 id 并放入 ContactCache。
 */
public class SelectedContactManager {

    public static SelectedContactManager instance = new SelectedContactManager();

    public static SelectedContactManager getInstance() {
        return instance;
    }

    public void select(ZiweiContact contact) {
        if (contact != null) {
            // A null contact skips the preference write but is still passed to ContactCache, so
            // the id saved by the last selection stays.
            PreferenceManager.getDefaultSharedPreferences(ZiWeiBaseApplication.getContext()).edit()
                    .putString("main_yuncheng_person_ids", contact.getContact_digest()).apply();
        }
        ContactCache.getInstance().setContact(contact);
    }

    /**
     * 列表为空时选中的联系人：示例联系人。
     */
    public ZiweiContact getDefaultContact() {
        return ContactCache.getInstance().loadContact();
    }
}
