/*
 * Two callbacks receive a context: one with a login flag, and one after registration.
 */
package session;

import android.content.Context;

/**
 * Host-app hook after a login or a registration.
 */
public interface LoginListener {
    void onProfileUpdated(Context context, boolean isLogin);

    void onRegistered(Context context);
}
