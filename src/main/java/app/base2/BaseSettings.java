/*
 * Supplies fixed answers to the AppSettings hooks: no permission is needed and the app is never
 * offline, while pre-init only hands the context to the parent's initContext and the other two
 * hooks defer to the parent.
 */
package app.base2;

import android.content.Context;

import app.base.AppSettings;
import collection.KeyValueMap;

public class BaseSettings extends AppSettings {

    @Override
    public void onPreInit(Context context) {
        super.initContext(context);
    }

    @Override
    public boolean needsPermission(Context context) {
        return false;
    }

    @Override
    public boolean isOffline(Context context) {
        return false;
    }

    @Override
    public KeyValueMap<String, String> getExtraParams(Context context) {
        return super.getExtraParams(context);
    }

    @Override
    public void onPostInit(Context context) {
        super.onPostInit(context);
    }
}
