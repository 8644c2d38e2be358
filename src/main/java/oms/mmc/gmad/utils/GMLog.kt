/*
 * Thin forwarders to android.util.Log at four levels; @JvmStatic lets Java callers write GMLog.d
 * without INSTANCE.
 */
package oms.mmc.gmad.utils

import android.util.Log

/**
 * 广告库日志
 */
object GMLog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
