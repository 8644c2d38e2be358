/*
 * Private function object taking an Int and a nullable String, keyed by a callback ID.
 */
package oms.mmc.web.jscall

private class MMCOnlinePay2StringCallback(
    impl: BaseSimJsCallJavaImpl,
    private val callBackID: String
) : (Int, String?) -> Unit {

    override fun invoke(p1: Int, p2: String?) {
        throw NullPointerException()
    }

}
