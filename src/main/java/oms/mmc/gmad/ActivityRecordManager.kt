/*
 * Tracks registered activities in insertion order through one lazily created shared instance;
 * callers add and remove activities themselves.
 */
package oms.mmc.gmad

import android.app.Activity

import java.util.ArrayList

class ActivityRecordManager private constructor() {

    private val activityList = ArrayList<Activity>(1)

    /**
     * The last element of the list, or null when nothing is registered.
     */
    val currentActivity: Activity?
        get() = if (activityList.size > 0) {
            activityList[activityList.size - 1]
        } else {
            null
        }

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityRecordManager()
        }
    }


}
