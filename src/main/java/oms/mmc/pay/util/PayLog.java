/*
 * Routes pay-module info messages to LogUtil.i under the given tag.
 */
package oms.mmc.pay.util;

import oms.mmc.util.LogUtil;

/**
 * The pay module's log, on the app's debug-gated log.
 */
public class PayLog {

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
