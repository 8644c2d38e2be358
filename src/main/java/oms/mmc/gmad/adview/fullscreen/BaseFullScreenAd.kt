/*
 * Shared base for full-screen ad wrappers: subclasses load and show an interstitial and report the
 * two error code and message pairs declared below.
 */
package oms.mmc.gmad.adview.fullscreen

import oms.mmc.gmad.base.BaseAdInfo

abstract class BaseFullScreenAd : BaseAdInfo() {

    companion object {
        const val ERROR_CODE_AD_STILL_LOADING = -1
        const val ERROR_CODE_AD_NOT_SET = -2
        const val ERROR_MSG_AD_STILL_LOADING = "ad is still loading, please wait"
        const val ERROR_MSG_AD_NOT_SET = "ad is not init yet"
    }

    abstract fun showFullScreenAd()

    override fun onDestroy() {
    }

    abstract fun reRequestAd()

}
