/*
 * Shows one banner ad, trying the providers in requestList order until one loads. Code 20 adds a
 * Google banner and code 21 a Facebook banner, each only if its ad unit id is set. Every provider
 * reports back to this view. A failure moves currentRequestIndex on to the next provider. A loaded
 * ad view replaces whatever the container holds. Clicks, shows, closes and final failure go on to
 * mAdViewListener.
 */
package oms.mmc.gmad.adview.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import oms.mmc.gmad.base.BaseAdInfo
import oms.mmc.gmad.base.BaseAdView
import oms.mmc.gmad.utils.GMLog

class BannerAdView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseAdView(context, attributeSet, defStyleAttr), BaseAdInfo.AdCallbackListener {

    /**
     * Makes start() run at most once per instance; destroy() does not clear it, so a second
     * start() does nothing.
     */
    private var isStarted = false

    init {
        checkPermission()
        if (isAutoLoad) {
            start()
        }
    }

    fun start() {
        if (isStarted) return
        isStarted = true
        setRequestAdList()
        // If no provider was added, because no matching code had an id, nothing is requested and
        // onStartRequest is not fired.
        if (mRequestAdList != null && mRequestAdList!!.size > 0) {
            requestRealAd(mRequestAdList!![0])
            mAdViewListener?.onStartRequest()
        }
    }

    override fun destroy() {
        mRequestAdList?.forEach {
            it.onDestroy()
        }
    }

    /**
     * 将集合中的可用渠道放入请求队列中
     */
    private fun setRequestAdList() {
        // The list order follows requestList. For example, [21, 20] with both ids set tries
        // Facebook first and falls back to Google.
        mRequestAdList = ArrayList()
        for (adType in requestList) {
            when (adType) {
                20 -> {
                    mGoogleCodeId?.let {
                        mRequestAdList?.add(GoogleBannerAd(context, it))
                    }
                }
                21 -> {
                    mFacebookCodeId?.let {
                        mRequestAdList?.add(FacebookBannerAd(context, it))
                    }
                }
            }
        }
        GMLog.i(TAG, "requestList==" + mRequestAdList?.toTypedArray()?.contentToString())

        // Without this, provider results would never reach the fallback logic below.
        mRequestAdList?.forEach {
            it.setAdCallbackListener(this)
        }
    }

    override fun onAdFinish(adInfo: BaseAdInfo, isFinished: Boolean) {
    }

    override fun onLoadSuccess(adInfo: BaseAdInfo) {
    }

    override fun onLoadAdView(adInfo: BaseAdInfo, adView: View) {
        GMLog.i(TAG, "onLoadAdView ,adInfo = $adInfo")
        // Clears any earlier banner so only the latest loaded view is shown.
        removeAllViews()
        addView(adView)
    }

    override fun onAdShow(adInfo: BaseAdInfo) {
        GMLog.i(TAG, "onAdShow ,adInfo = $adInfo")
        mAdViewListener?.onAdShow()
    }

    override fun onAdLoadFailed(adInfo: BaseAdInfo, adType: Int, errorCode: Int, errMsg: String) {
        GMLog.i(TAG, "onAdLoadFailed ,errorCode:$errorCode errMsg:$errMsg adInfo = $adInfo")
        if (mRequestAdList != null && mRequestAdList!!.size != 0) {
            /*如果是这个列表中最后一个请求的广告，则直接传递失败，否则根据顺序请求下一个*/
            if (currentRequestIndex == mRequestAdList!!.size - 1) {
                // With two providers, a failure at index 0 requests index 1; a failure at index 1
                // reports onAdFailed(2).
                mAdViewListener?.onAdFailed(currentRequestIndex + 1)
            } else {
                currentRequestIndex++
                requestRealAd(mRequestAdList!![currentRequestIndex])
            }
        }
    }

    override fun onAdClick(adInfo: BaseAdInfo) {
        GMLog.i(TAG, "feedAdView , onAdClick ,adInfo = $adInfo")
        mAdViewListener?.onAdClicked()
    }

    override fun onClickClose(adInfo: BaseAdInfo) {
        GMLog.i(TAG, "feedAdView , onClickClose ,adInfo = $adInfo")
        // Closing hides the whole container.
        visibility = GONE
        mAdViewListener?.onCloseAd()
    }
}
