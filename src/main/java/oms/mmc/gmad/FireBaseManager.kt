/*
 * Starts Firebase for a context and then fetches the instance ID token in the background, logging
 * either the failure or the token. A double-checked singleton hands out the one instance, and init
 * does all the work, returning before the token arrives.
 */
package oms.mmc.gmad

import android.content.Context

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import oms.mmc.gmad.utils.GMLog

class FireBaseManager {

    private val TAG: String = this.javaClass.simpleName

    companion object {
        private var instance: FireBaseManager? = null
        /**
         * An empty array that serves only as the monitor for synchronized creation.
         */
        private val lock = IntArray(0)
        fun getInstance(): FireBaseManager {
            if (instance == null) {
                synchronized(lock) {
                    // This second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    if (instance == null) {
                        instance = FireBaseManager()
                    }
                }
            }
            return instance!!
        }


    }

    fun init(context: Context) {
        FirebaseApp.initializeApp(context)
        val instance = FirebaseInstanceId.getInstance()
        instance
            .instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // On failure, the exception, if there is one, is logged and the callback
                    // returns without reading the result.
                    if (!task.isSuccessful) {
                        val exception = task.exception
                        exception?.let {
                            GMLog.e(TAG, "getInstanceId failed$it")
                        }
                        return
                    }

                    // Get new Instance ID token
                    val token: String = task.result!!.token
                    val mPostReference = task.result

                    // Log
                    val msg = mPostReference?.token
                    msg?.let {
                        GMLog.e(TAG, "token:$it")
                    }
                }
            })
    }
}
