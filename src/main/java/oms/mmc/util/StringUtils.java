/*
 * Adds a user-id lookup in AccountManager's single instance to the blank-text test it inherits,
 * mapping a null id to "" so callers need no null check.
 */
package oms.mmc.util;

import android.content.Context;

import account.AccountManager;

public class StringUtils extends StringUtil {

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public static String getUserId(Context context) {
        String userId = AccountManager.getInstance().getUserId();
        return userId == null ? "" : userId;
    }
}
