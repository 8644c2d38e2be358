package contacts;

import android.content.Context;

public class ActionHookRegistry {

    public interface ContextHook {
        void apply( Context context );
    }

    /**
     * One process-wide hook. Setting replaces the previous one, and null means none is installed.
     */
    public static ContextHook hook = null;

    /**
     * Returns the field as is: null when unset.
     */
    public static ContextHook getHook() {
        return hook != null ? hook : null;
    }

    public static void setHook( ContextHook hook) {
        ActionHookRegistry.hook = hook;
    }
}
