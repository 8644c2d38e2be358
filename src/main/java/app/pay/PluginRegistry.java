/*
 * Maps action strings to ContextHolder subclasses and builds a new instance on each lookup,
 * handing it the caller's context.
 */
package app.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {
    public Map<String, Class<? extends ContextHolder>> plugins = new HashMap<>();

    public ContextHolder createPlugin(Context context, String action) {
        Class<? extends ContextHolder> clazz = plugins.get(action);
        // An action with no registered class gives null.
        if (clazz == null) {
            return null;
        }

        try {
            // newInstance needs an accessible no-argument constructor; if it fails, the stack
            // trace is printed and null is returned. An IllegalArgumentException from setContext,
            // for example a BasePayPlugin given a non-Activity context, is not caught here.
            ContextHolder contextHolder = clazz.newInstance();
            contextHolder.setContext(context);
            return contextHolder;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Registering an action again replaces the class stored earlier.
     */
    public void registerPlugin(String action, Class<? extends ContextHolder> clazz) {
        plugins.put(action, clazz);
    }
}
