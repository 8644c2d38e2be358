/*
 * Reports a Boolean save outcome through JsCallbackSender to impl.resultHandler. It sends 1 for
 * true and 0 for false, with an empty JSONObject and "100". It sends nothing when callBackID is
 * null.
 */
package oms.mmc.web.jscall

import org.json.JSONObject
import oms.mmc.web.JsCallbackSender

private class SavePictureWithBase64Callback(private val callBackID: String?, private val impl : BaseSimJsCallJavaImpl) : (Boolean) -> Unit {
    override fun invoke(p1 : Boolean) {
        callBackID?.let {
            JsCallbackSender.sendResult(
                impl.resultHandler,
                callBackID,
                if (p1) 1 else 0,
                JSONObject(),
                "100"
            )
        }
    }
}
