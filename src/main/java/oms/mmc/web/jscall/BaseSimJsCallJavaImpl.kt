/*
 * Holds the sender that every JS interface subclass forwards to, and lets the host push a login
 * status to the page through sendLoginStatus.
 */
package oms.mmc.web.jscall

import oms.mmc.web.JsCallbackSender

/**
 * Base of the objects a page reaches as JS interfaces: every call ends in the sender, which also
 * answers the page's callbacks.
 */
open class BaseSimJsCallJavaImpl(val resultHandler: JsCallbackSender) {

    fun sendLoginStatus(status: Int) {
        resultHandler.sendLoginStatus(status)
    }
}
