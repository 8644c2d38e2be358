/*
 * Handles Firebase Cloud Messaging callbacks: each override first runs the base
 * FirebaseMessagingService handler, then logs only the callback's name at info level. No message,
 * id, token or error is read or stored.
 */
package oms.mmc.gmad.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import oms.mmc.gmad.utils.GMLog

class FirebasePushService : FirebaseMessagingService() {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private val TAG = this.javaClass.simpleName

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        GMLog.i(TAG, "onMessageReceived")
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        GMLog.i(TAG, "onDeletedMessages")
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
        GMLog.i(TAG, "onMessageSent")
    }

    override fun onSendError(msgId: String, exeption: Exception) {
        super.onSendError(msgId, exeption)
        GMLog.i(TAG, "onSendError")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        GMLog.i(TAG, "onNewToken")
    }
}
