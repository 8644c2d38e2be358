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
        // FLAG_UPDATE_CURRENT on every version, so a matching existing PendingIntent takes the new
        // extras; S and above also need FLAG_MUTABLE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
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
        // Same flags as the activity variant.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
