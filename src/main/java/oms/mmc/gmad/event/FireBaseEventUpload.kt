/*
 * Sends named events to Firebase Analytics through one FirebaseAnalytics instance, which is
 * created from the caller's Context on the first upload and then reused by this singleton.
 */
package oms.mmc.gmad.event

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object FireBaseEventUpload {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    //接入firebase

    private fun init(context: Context) {
        if (mFirebaseAnalytics == null) {
            //初始化firebase
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }
    }

    fun uploadEvent(context: Context, eventName: String) {
        // Forwards an empty Bundle, so the event is logged without parameters.
        uploadEvent(context, eventName, Bundle())
    }

    fun uploadEvent(context: Context, eventName: String, params: Bundle) {
        if (mFirebaseAnalytics == null) {
            init(context)
        }
        mFirebaseAnalytics!!.logEvent(eventName, params)
    }
}
