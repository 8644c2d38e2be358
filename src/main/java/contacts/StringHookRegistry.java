/*
 * Holds one process-wide StringHook in a static field that is set and read through static
 * accessors. resolve forwards to lookup, so implementations only supply lookup. getHook returns
 * null until setHook runs.
 */
package contacts;

import android.content.Context;

public class StringHookRegistry {

    public interface StringHook {
        String lookup( Context context, String key, String defValue );

        default String resolve( Context context, String key, String defValue ) {
            return lookup( context, key, defValue );
        }
    }

    public static StringHook hook = null;

    public static StringHook getHook() {
        return hook != null ? hook : null;
    }

    public static void setHook( StringHook hook) {
        StringHookRegistry.hook = hook;
    }

}
