/*
 * Wraps one 50dp-high Facebook banner for a single placement id. Each requestAd builds and loads a
 * new view, then relays errors, loads and clicks to mCallback with type 21. Impressions are only
 * logged.
 */
package oms.mmc.gmad.adview.banner

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdListener
import oms.mmc.gmad.utils.GMLog

class FacebookBannerAd(
    private val context: Context,
    private val adUnitId: String
) : BaseBannerAd() {

    private var mAdView: com.facebook.ads.AdView? = null

    override fun requestAd() {
        // 创建广告布局
        val adView = com.facebook.ads.AdView(context, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        // Holds the newest view so onDestroy can release it; an earlier view is overwritten
        // without being destroyed.
        mAdView = adView

        // 获取此广告的展示
        adView.loadAd()

        //创建横幅广告监听器
        adView.setAdListener (object : AdListener {
            override fun onError(ad: Ad?, error:com.facebook.ads.AdError?) {
                GMLog.i("FacebookBannerView", "onAdFailedToLoad errorCode:${error?.errorCode} errorMessage:${error?.errorMessage}")
                // A null error is reported as code 0 with an empty message.
                mCallback?.onAdLoadFailed(this@FacebookBannerAd, currentType, error?.errorCode?:0, error?.errorMessage?:"")
            }

            override fun onAdLoaded(ad: Ad?) {
                GMLog.i("FacebookBannerView", "onAdLoaded")
                mCallback?.onLoadSuccess(this@FacebookBannerAd)
                // The view passed on is the one created in this call, after onLoadSuccess is
                // fired.
                mCallback?.onLoadAdView(this@FacebookBannerAd,adView)
            }

            override fun onAdClicked(ad: Ad?) {
                GMLog.i("FacebookBannerView", "onAdClicked")
                mCallback?.onAdClick(this@FacebookBannerAd)
            }

            override fun onLoggingImpression(ad: Ad?) {
                GMLog.i("FacebookBannerView", "onLoggingImpression")
            }

        })
    }

    override fun onDestroy() {
        mAdView?.destroy()
    }

    override val currentType: Int get() {
        // Matches code 21, which BannerAdView maps to this class.
        return 21
    }
}
