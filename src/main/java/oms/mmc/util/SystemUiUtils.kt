/*
 * Wraps platform calls whose form depends on the API level: receiver registration with an export
 * flag from 33, foreground start with a service type from 34, notification channels from 26, and
 * content-view padding from 35. In applyEdgeToEdgeInsets, the view's context must be an Activity
 * whose class name matches none of excludedPackages. An insets listener on android.R.id.content
 * then sets its background and top padding, and an insets request makes that listener run.
 * getStatusBarHeight tries three sources in order. startForegroundWithChannel creates the channel
 * first, then builds the notification and starts through startForegroundCompat.
 */
package oms.mmc.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.Objects

/**
 * 系统UI工具：状态栏高度、广播注册兼容、Edge-to-Edge 适配、WindowInsets。
 *
 * 使用方式：
 * ```
 * // 获取状态栏高度
 * val height = SystemUiUtils.getStatusBarHeight(context)
 * // Edge-to-Edge
 * SystemUiUtils.applyEdgeToEdge(toolbar, color)
 * ```
 */
object SystemUiUtils {

    /**
     * Matched as substrings of the activity's fully qualified class name. Any activity whose name
     * contains one of these is left untouched by the edge-to-edge code.
     */
    private val excludedPackages = arrayListOf(
        "com.velviria.cangbaoge", "oms.mmc.fu"
    )

    private fun registerReceiverWithFlags(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        exported: Boolean,
    ) {
        // Only reached on API 33 and above through registerReceiverCompat, where the
        // three-argument registerReceiver with an export flag exists.
        val exportedFlag = if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED
        context.registerReceiver(receiver, filter, exportedFlag)
    }

    fun shouldApplyEdgeToEdge(activity: Activity): Boolean {
        val className = activity.javaClass.name
        val packagesToExclude = excludedPackages
        // With a non-empty list, any substring match returns false; otherwise the method returns
        // true.
        if (!Objects.nonNull(packagesToExclude) || !packagesToExclude.isEmpty()) {
            for (excludedPackage in packagesToExclude) {
                if (className.contains(excludedPackage)) {
                    return false
                }
            }
        }
        return true
    }


    @JvmStatic
    fun registerReceiverCompat(
        context: Context?,
        receiver: BroadcastReceiver?,
        filter: IntentFilter?,
        exported: Boolean = true,
    ) {
        // A null context or filter makes the call a no-op, while a null receiver is passed through
        // unchanged.
        if (context == null || filter == null) {
            return
        }
        // The exported default of true applies here, including through the registerReceiver
        // forwarder; below 33 the flag is not passed at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiverWithFlags(context, receiver, filter, exported)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * A two-argument entry point that leaves padWithExtraStatusBar at its default of true.
     */
    @JvmStatic
    @JvmName("applyEdgeToEdge")
    fun applyEdgeToEdge(view: View?, colors: Int) {
        applyEdgeToEdgeInsets(view, colors)
    }

    @JvmStatic
    fun applyEdgeToEdgeInsets(view: View?, colors: Int = Color.WHITE, padWithExtraStatusBar: Boolean = true) {
        // Returns early unless the view's context is itself an Activity. A wrapped context fails
        // the cast.
        val activity = view?.context as? Activity ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
        if (!shouldApplyEdgeToEdge(activity)) return
        // Any existing background on the passed view is kept; only a view with none gets the grey
        // fill.
        if (view.background == null) {
            view.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }

        val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
        // Runs on each insets dispatch. White is treated as no colour chosen and is replaced by
        // black at 0.68 alpha.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            if (colors != Color.WHITE) {
                rootView.setBackgroundColor(colors)
            } else {
                rootView.setBackgroundColor(Color.argb(0.68f, 0f, 0f, 0f))
            }
            // 适配状态栏高度
            val insetsCompat = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            var statusBarHeight = insetsCompat.top
            // When the reported top inset is 0, the fallback height still keeps content below the
            // bar area. The bottom padding is always 0.
            if (padWithExtraStatusBar && statusBarHeight == 0) {
                statusBarHeight = getStatusBarHeight(activity)
            }
            rootView.setPadding(
                insetsCompat.left,
                statusBarHeight,
                insetsCompat.right,
                0
            )
            // The insets are returned unchanged, so they are not consumed here.
            insets
        }
        // Requesting insets triggers a dispatch, so the listener applies the current insets
        // without waiting for a later change.
        ViewCompat.requestApplyInsets(rootView)
    }

    @JvmStatic
    fun startForegroundCompat(service: Service, notificationId: Int, notification: Notification, foregroundServiceType: Int? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // With no type given, FOREGROUND_SERVICE_TYPE_DATA_SYNC is used on API 34 and above.
            val type = foregroundServiceType ?: ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            service.startForeground(notificationId, notification, type)
        } else {
            service.startForeground(notificationId, notification)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun startForegroundWithChannel(
        service: Service,
        channelId: String,
        notificationId: Int? = null,
        channelName: String? = null,
        title: String? = null,
        content: String? = null,
    ) {
        // When not given, the channel name defaults to a fixed string and the notification id to
        // 1. The channel uses IMPORTANCE_HIGH.
        val name = channelName ?: "Example Studio"
        val id = notificationId ?: 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = service.baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(service.baseContext, channelId)
        title?.let { builder.setContentTitle(it) }
        content?.let { builder.setContentText(it) }
        val notification = builder.build()
        // No type is passed here, so the DATA_SYNC default applies on API 34 and above.
        startForegroundCompat(service, id, notification)
    }

    @JvmStatic
    @JvmName("getStatusBarHeight")
    fun getStatusBarHeight(context: Context): Int {
        // Each source returns 0 on failure, which moves the lookup on to the next one: the system
        // dimen resource, then reflection, then 24 dp.
        var statusBarHeight = getStatusBarHeightResource(context)
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeightReflect(context)
        }
        return if (statusBarHeight == 0) {
            getDefaultStatusBarHeight(context)
        } else statusBarHeight
    }

    @JvmStatic
    fun registerReceiver(context: Context?, receiver: BroadcastReceiver?, filter: IntentFilter?) {
        registerReceiverCompat(context, receiver, filter)
    }

    private fun getStatusBarHeightResource(context: Context): Int {
        try {
            // getIdentifier returns 0 when the resource is absent, which gives 0 here.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    @SuppressLint("PrivateApi")
    private fun getStatusBarHeightReflect(context: Context): Int {
        try {
            // Reads the resource id from the internal dimen class by reflection. Any failure is
            // printed and gives 0.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val obj = clazz.newInstance()
            val field = clazz.getField("status_bar_height")
            val id = field.get(obj) as Int
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    private fun getDefaultStatusBarHeight(context: Context): Int {
        return AppStoreHelper.dp2px(context, 24f)
    }
}
