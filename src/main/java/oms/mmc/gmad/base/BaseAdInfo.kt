/*
 * Defines the abstract ad item that a concrete ad implements: requestAd fetches one ad, onDestroy
 * releases it, and outcomes go to the optional AdCallbackListener stored by setAdCallbackListener.
 * The companion constants are the type codes: event kinds 0 to 2, full-screen 0 and 1, native 10
 * and 11, banner 20 and 21, where the full-screen codes reuse the numbers of the event codes.
 */
package oms.mmc.gmad.base

import android.view.View

/**
 * <pre>
 * 广告item基类
</pre> *
 */
abstract class BaseAdInfo {
    companion object {
        //闪屏
        const val EVENT_TYPE_SPLASH = 0
        //信息流
        const val EVENT_TYPE_FEED = 1
        //banner的type
        const val EVENT_TYPE_BANNER = 2


        //谷歌插屏
        const val FULL_SCREEN_AD_TYPE_GOOGLE = 0
        //Facebook 插屏
        const val FULL_SCREEN_AD_TYPE_FACEBOOK = 1


        //谷歌原生、信息流
        const val NATIVE_AD_TYPE_GOOGLE = 10

        //Facebook原生、信息流
        const val NATIVE_AD_TYPE_FACEBOOK = 11


        //google Banner
        const val BANNER_AD_TYPE_GOOGLE = 20


        //Facebook Banner
        const val BANNER_AD_TYPE_FACEBOOK = 21
    }

    /**
     * Null until setAdCallbackListener is called, and it may be set back to null, so callers must
     * check it before reporting.
     */
    var mCallback: AdCallbackListener? = null

    fun setAdCallbackListener(callback: AdCallbackListener?) {
        mCallback = callback
    }

    /**
     * 外部接入方式
     * 这个是自定义广告的类型。
     * 可以调用这个type。来配置不同的 index。
     * @return
     */
    abstract val currentType: Int


    /**
     * 外部广告接口，BaseAdView 使用这个请求广告
     */
    abstract fun requestAd()


    abstract fun onDestroy()

    interface AdCallbackListener {
        /**
         * 广告加载成功，可以在这里remove loadingview，remove 之前，ad的view，已经是处于addview 置于顶层的。
         * 所以直接remove（loadingview）就可以了
         */
        fun onLoadSuccess(adInfo: BaseAdInfo)

        fun onLoadAdView(adInfo: BaseAdInfo, adView: View)

        fun onAdClick(adInfo: BaseAdInfo)

        fun onAdShow(adInfo: BaseAdInfo)


        fun onAdFinish(adInfo: BaseAdInfo, isSkip: Boolean)

        fun onClickClose(adInfo: BaseAdInfo)


        // Reports a failed load with the platform error code, the index of the ad that failed and
        // a message.
        fun onAdLoadFailed(adInfo: BaseAdInfo, errCode: Int, adIndex: Int, msg: String)
    }
}
