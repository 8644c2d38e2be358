/*
 * Private function object taking an Int and an Intent, built from an impl and a callback ID.
 */
package oms.mmc.web.jscall

import android.content.Intent

private class MMCOnlinePay2IntentCallback(impl: BaseSimJsCallJavaImpl, private val callBackID: String) :
    Function2<Int, Intent, Unit> {
    override fun invoke(p1: Int, p2: Intent) {
        throw NullPointerException()
    }
}
