package oms.mmc.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentUtils {
    /**
     * 创建兼容所有Android版本的PendingIntent
     * 用于启动Activity
     */
    @JvmStatic
    fun createActivityPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        // On S and above only FLAG_MUTABLE is passed, so a matching existing PendingIntent keeps
        // its earlier extras; below S, FLAG_UPDATE_CURRENT replaces them.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * 创建兼容所有Android版本的PendingIntent
     * 用于发送广播
     */
    @JvmStatic
    fun createBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        // Same version split and extras behaviour as the activity variant.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
