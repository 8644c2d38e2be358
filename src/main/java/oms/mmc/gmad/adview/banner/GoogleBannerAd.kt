package oms.mmc.gmad.adview.banner

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import oms.mmc.gmad.utils.GMLog

/**
 * Google banner, reported as type 20.
 */
class GoogleBannerAd(
    private val context: Context,
    private val adUnitId: String
) : BaseBannerAd() {

    private var mAdView: com.google.android.gms.ads.AdView? = null

    internal val TAG = "GM_AD_SDK"
    override fun requestAd() {

        // Each call creates a new view and overwrites mAdView, so onDestroy() only reaches the
        // latest one.
        val adView = com.google.android.gms.ads.AdView(context)
        mAdView = adView

        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(adUnitId)
        adView.loadAd(AdRequest.Builder().build())
        // Only click, load and failure events reach mCallback; close, impression, leaving the app
        // and overlay opening are just logged.
        adView.setAdListener(object : AdListener() {

            /** Called when an ad is clicked. */
            override fun onAdClicked() {
                super.onAdClicked()
                GMLog.i(TAG, "onAdClicked this${this@GoogleBannerAd}")
                mCallback?.onAdClick(this@GoogleBannerAd)

            }

            /** Called when the user is about to return to the application after clicking on an ad. */
            override fun onAdClosed() {
                super.onAdClosed()
                GMLog.i(TAG, "onAdClosed this${this@GoogleBannerAd}")
            }

            /** Called when an ad is loaded. */
            override fun onAdLoaded() {
                super.onAdLoaded()
                GMLog.i(TAG, "onAdLoaded this${this@GoogleBannerAd}")
                mCallback?.onLoadSuccess(this@GoogleBannerAd)
                // onLoadSuccess comes first, so listeners see success before the view is added to
                // the container.
                mCallback?.onLoadAdView(this@GoogleBannerAd,adView)
            }

            /** Called when an impression is recorded for an ad. */
            override fun onAdImpression() {
                super.onAdImpression()
                GMLog.i(TAG, "onAdImpression this${this@GoogleBannerAd}")
            }

            /** Called when a user is about to be taken out of the application within a non-browser context. */
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                GMLog.i(TAG, "onAdLeftApplication this${this@GoogleBannerAd}")
            }

            /** Called when an ad request failed to load. */
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                GMLog.i(TAG, "onAdFailedToLoad errorCode:$errorCode this${this@GoogleBannerAd}")
                // This callback carries no message, so an empty string is sent, and BannerAdView
                // then moves to the next network or reports failure.
                mCallback?.onAdLoadFailed(this@GoogleBannerAd,currentType,errorCode,"")
            }

            /** Called when an ad opens an overlay that covers the screen. */
            override fun onAdOpened() {
                super.onAdOpened()
                GMLog.e(TAG, "onAdOpened this${this@GoogleBannerAd}")
            }
        })

    }

    override fun onDestroy() {
        // Does nothing if requestAd() was never called.
        mAdView?.destroy()
    }

    override val currentType: Int get() {
        // Must stay 20 to match the value BannerAdView uses to build this ad from requestList.
        return 20
    }

}
