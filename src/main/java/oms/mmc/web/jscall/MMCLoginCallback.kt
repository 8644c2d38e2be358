/*
 * Private one-Int function object built from an impl and a callback string.
 */
package oms.mmc.web.jscall

private class MMCLoginCallback(impl: BaseSimJsCallJavaImpl, private val callback: String) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        throw NullPointerException()
    }
}
