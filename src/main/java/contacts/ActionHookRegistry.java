/*
 * Holds one process-wide ContextHook in a static field that callers set and read. Every alias
 * method on the interface forwards to apply, so an implementation only has to supply apply.
 */
package contacts;

import android.content.Context;

public class ActionHookRegistry {

    public interface ContextHook {
        void apply( Context context );

        // Callers name the same action by several names.
        default void handle( Context context ) { apply( context ); }
        default void perform( Context context ) { apply( context ); }
        default void openFeedback( Context context ) { apply( context ); }
        default void run( Context context ) { apply( context ); }
        default void onHook( Context context ) { apply( context ); }
    }

    /**
     * Starts as null, and getHook returns null until setHook has run, so callers must check the
     * result before calling it.
     */
    public static ContextHook hook = null;

    public static ContextHook getHook() {
        return hook != null ? hook : null;
    }

    public static void setHook( ContextHook hook) {
        ActionHookRegistry.hook = hook;
    }
}
