/*
 * Forwards each Int it receives to the wrapped impl's sendLoginStatus.
 */
package oms.mmc.web.jscall

private class InitLoginStatusListenerCallback(private val impl: BaseSimJsCallJavaImpl) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        impl.sendLoginStatus(p1)
    }
}
