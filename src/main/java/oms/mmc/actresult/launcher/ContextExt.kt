package oms.mmc.actresult.launcher

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * The context to use for work that outlives the screen: the application's.
 */
fun getContext(activity: FragmentActivity): Context = activity.applicationContext
