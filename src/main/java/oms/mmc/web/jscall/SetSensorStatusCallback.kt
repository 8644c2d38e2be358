/*
 * Private function object taking three Float axis values, built from an impl and a callback ID.
 */
package oms.mmc.web.jscall

private class SetSensorStatusCallback(impl: BaseSimJsCallJavaImpl, private val callBackID: String) :
    (Float, Float, Float) -> Unit {
    override fun invoke(x: Float, y: Float, z: Float) {
        throw NullPointerException()
    }
}
