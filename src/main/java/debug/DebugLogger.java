/*
 * Eagerly created singleton that passes every message unchanged to LogUtil.log.
 */
package debug;

import oms.mmc.util.LogUtil;

public class DebugLogger {

    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        LogUtil.log(msg);
    }
}
