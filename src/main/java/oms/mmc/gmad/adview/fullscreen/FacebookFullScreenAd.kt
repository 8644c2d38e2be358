/*
 * Wraps the Facebook interstitial for FullScreenAdView. requestAd builds and loads the SDK ad and
 * routes its listener events to mCallback. showFullScreenAd shows the ad on demand once it has
 * loaded, while reRequestAd and onDestroy release the SDK object. When isAutoShow is true the ad
 * shows itself from onAdLoaded, and onAdShow comes from the SDK's displayed event rather than from
 * the show call.
 */
package oms.mmc.gmad.adview.fullscreen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import oms.mmc.gmad.utils.GMLog

class FacebookFullScreenAd(private val context: Context, private val adUnitId: String, private val isAutoShow: Boolean) : BaseFullScreenAd() {


    private var fullScreenAd: InterstitialAd? = null
    private val TAG = javaClass.simpleName

    /**
     * An empty unit id fails at construction, so FullScreenAdView must check for a missing code id
     * before it builds this wrapper.
     */
    init {
        if (TextUtils.isEmpty(adUnitId)) {
            throw NullPointerException("广告单元id为空")
        }
    }

    override fun requestAd() {
        // Each call makes a fresh SDK object, which is why reRequestAd destroys the old one first.
        fullScreenAd = InterstitialAd(context, adUnitId)
        fullScreenAd?.loadAd()
        fullScreenAd?.setAdListener(object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad?) {
                mCallback?.onAdClick(this@FacebookFullScreenAd)
                GMLog.e(TAG, "onAdClicked")
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                mCallback?.onClickClose(this@FacebookFullScreenAd)
                GMLog.e(TAG, "onInterstitialDismissed")
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                // A null error is reported as code 0 with an empty message; that pair never
                // matches the sentinel pairs, so the view treats it as a real failure and moves on
                // to the next network.
                mCallback?.onAdLoadFailed(this@FacebookFullScreenAd, currentType, adError?.errorCode ?: 0, adError?.errorMessage ?: "")
                GMLog.e(TAG, "onError errorCode:${adError?.errorCode} errorMessage:${adError?.errorMessage}")
            }

            override fun onAdLoaded(ad: Ad?) {
                GMLog.e(TAG, "onAdLoaded")
                mCallback?.onLoadSuccess(this@FacebookFullScreenAd)
                if (isAutoShow && !(context as Activity).isFinishing) {
                    fullScreenAd?.show()
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                GMLog.e(TAG, "onLoggingImpression")
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                GMLog.e(TAG, "onInterstitialDisplayed")
                mCallback?.onAdShow(this@FacebookFullScreenAd)
            }
        })
    }

    override fun showFullScreenAd() {
        // Both failure reports here reuse the sentinel pairs, which FullScreenAdView turns into
        // onFullScreenAdViewStillLoading rather than a fallback to another network.
        if (fullScreenAd == null) {
            mCallback?.onAdLoadFailed(this, currentType, ERROR_CODE_AD_NOT_SET, ERROR_MSG_AD_NOT_SET)
            return
        }
        fullScreenAd?.apply {
            if (!isAdLoaded) {
                mCallback?.onAdLoadFailed(this@FacebookFullScreenAd, currentType, ERROR_CODE_AD_STILL_LOADING, ERROR_MSG_AD_STILL_LOADING)
            } else {
                // A loaded ad the SDK has since invalidated is reported as not set, so the caller
                // must run reRequestAd before it can show again.
                if (isAdInvalidated) {
                    mCallback?.onAdLoadFailed(this@FacebookFullScreenAd, currentType, ERROR_CODE_AD_NOT_SET, ERROR_MSG_AD_NOT_SET)
                } else {
                    show()
                }
            }
        }

    }

    override fun reRequestAd() {
        fullScreenAd?.destroy()
        requestAd()
    }

    /**
     * 1 matches the Facebook branch of requestList in FullScreenAdView.setRequestAdList.
     */
    override val currentType: Int get() {
        return 1
    }

    override fun onDestroy() {
        super.onDestroy()
        fullScreenAd?.destroy()
    }

}
