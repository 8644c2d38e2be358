/*
 * Answers unlock questions for a contact by wrapping it in ElrevanContactDecorator and reading its
 * unlock-key list. Example contacts count as unlocked for the boolean checks, but getUnlockedKeys
 * returns an empty list for them. The single instance is created lazily on first use.
 */
package app.elrevan.order;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import contacts.PayItemFactory;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

public class UnlockChecker {
    public static UnlockChecker instance;
    /**
     * These keys are checked in order by hasAnyUnlock.
     */
    public static final String[] UNLOCK_KEYS = {
            "cause", "fortune", "health", "master", "marriage"
    };

    public UnlockChecker() {

    }

    public static UnlockChecker getInstance() {
        if (instance == null) {
            instance = new UnlockChecker();
        }
        return instance;
    }

    public boolean isUnlocked(ZiweiContact contact, String key) {
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        if (decorator.isExample()) {
            return true;
        }
        List<String> unlockKeys = decorator.getUnlockKey();
        if (unlockKeys.contains(key)) {
            return true;
        }
        return false;
    }

    public List<String> getUnlockedKeys(ZiweiContact contact) {
        List<String> unlockedKeys = new ArrayList<>();
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        // Example contacts get an empty list here, even though the boolean checks treat them as
        // unlocked.
        if (decorator.isExample()) {
            return unlockedKeys;
        }

        List<String> unlockKeys = decorator.getUnlockKey();

        // Keeps only keys that PayItemFactory.isYearMonth accepts, and drops repeats while keeping
        // first-seen order. For example, ["a", "y1", "y1"] with only "y1" accepted gives ["y1"].
        for (String key : unlockKeys) {
            if (PayItemFactory.isYearMonth(key)) {
                if (!unlockedKeys.contains(key)) {
                    unlockedKeys.add(key);
                }
            }
        }

        return unlockedKeys;
    }

    public boolean hasAnyUnlock(ZiweiContact contact) {
        // Stops at the first match, so an example contact returns true on "cause". A contact whose
        // keys are all outside UNLOCK_KEYS returns false.
        for (String key : UNLOCK_KEYS) {
            if (isUnlocked(contact, key)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFullUnlock(ZiweiContact contact) {
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        if (decorator.isExample()) {
            return true;
        }
        List<String> unlockKeys = decorator.getUnlockKey();
        // The count is the raw list size, so repeated keys count toward the threshold of 7.
        if (unlockKeys.size() >= 7) {
            return true;
        }
        return false;
    }

    public boolean hasUnlocks(ZiweiContact contact) {
        // Only this method accepts a null contact; the others pass it straight to the decorator.
        if (contact == null) {
            return false;
        }
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        if (decorator.isExample()) {
            return true;
        }
        List<String> unlockKeys = decorator.getUnlockKey();
        if (unlockKeys.size() > 0 ) {
            return true;
        }
        return false;
    }
}
