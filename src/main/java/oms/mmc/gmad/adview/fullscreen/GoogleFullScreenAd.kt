/*
 * Wraps the Google interstitial with the same contract as the Facebook wrapper. requestAd creates
 * the SDK ad once, loads it and maps listener events to mCallback, while reRequestAd reloads that
 * same object. Unlike the Facebook wrapper, onAdShow is reported right after show() is called,
 * both on auto-show and in showFullScreenAd, rather than from a display event.
 */
package oms.mmc.gmad.adview.fullscreen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class GoogleFullScreenAd(private val context: Context, private val adUnitId: String, private val isAutoShow: Boolean) : BaseFullScreenAd() {

    private var fullScreenAd: InterstitialAd? = null

    init {
        if (TextUtils.isEmpty(adUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    override fun requestAd() {
        // The SDK object is reused across calls; onDestroy clears it, so the next requestAd builds
        // a new one.
        if (fullScreenAd == null) {
            fullScreenAd = context?.let {
                InterstitialAd(it).apply {
                    adUnitId = this@GoogleFullScreenAd.adUnitId
                }
            }
        }
        fullScreenAd?.loadAd(AdRequest.Builder().build())
        //全屏广告回调
        fullScreenAd?.setAdListener(object : AdListener() {
            override fun onAdImpression() {
                super.onAdImpression()
                //广告已经完成曝光，并记录曝光记录

            }

            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                //用户已点击此广告并即将离开应用程序
            }

            override fun onAdClicked() {
                super.onAdClicked()
                mCallback?.onAdClick(this@GoogleFullScreenAd)
                //用户点击了广告
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                // The SDK code is passed on with an empty message, so it never matches a sentinel
                // pair and FullScreenAdView falls back to the next network.
                mCallback?.onAdLoadFailed(this@GoogleFullScreenAd, currentType, i, "")
                //广告无法加载
            }

            override fun onAdClosed() {
                super.onAdClosed()
                //全屏广告视图即将关闭
                mCallback?.onClickClose(this@GoogleFullScreenAd)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                //全屏广告视图即将打开
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                mCallback?.onLoadSuccess(this@GoogleFullScreenAd)
                // The ad shows itself only while the hosting activity is still open, and onAdShow
                // is reported at once without waiting for an SDK event.
                if (isAutoShow && !(context as Activity).isFinishing) {
                    fullScreenAd?.show()
                    mCallback?.onAdShow(this@GoogleFullScreenAd)
                }
            }

        })
    }


    override fun showFullScreenAd() {
        if (fullScreenAd == null) {
            mCallback?.onAdLoadFailed(this, currentType, ERROR_CODE_AD_NOT_SET, ERROR_MSG_AD_NOT_SET)
            return
        }
        fullScreenAd?.apply {
            // An ad that has not finished loading is reported with the still-loading pair instead
            // of being shown.
            if (this.isLoaded) {
                show()
                mCallback?.onAdShow(this@GoogleFullScreenAd)
            } else {
                mCallback?.onAdLoadFailed(this@GoogleFullScreenAd, currentType, ERROR_CODE_AD_STILL_LOADING, ERROR_MSG_AD_STILL_LOADING)
            }
        }

    }

    /**
     * This reloads the existing object and keeps its listener; before requestAd or after onDestroy
     * the object is null and nothing happens.
     */
    override fun reRequestAd() {
        fullScreenAd?.loadAd(AdRequest.Builder().build())
    }

    override val currentType: Int get() {
        // 0 matches the Google branch of requestList in FullScreenAdView.setRequestAdList.
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        fullScreenAd = null
    }
}
