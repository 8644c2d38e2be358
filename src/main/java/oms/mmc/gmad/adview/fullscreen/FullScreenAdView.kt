/*
 * Hosts full-screen ads from several networks and falls back through them in order. start builds
 * mRequestAdList from requestList, with 0 for Google and 1 for Facebook when that network's code
 * id is set. It registers itself as the callback of each ad and requests only the first. Each real
 * load failure advances currentRequestIndex and requests the next ad, until the last one fails and
 * onAdFailed is reported. In splash mode a shown ad is dismissed after 4000 ms unless it is
 * clicked, and then the current activity is finished.
 */
package oms.mmc.gmad.adview.fullscreen

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import java.util.Arrays
import oms.mmc.gmad.ActivityRecordManager
import oms.mmc.gmad.base.BaseAdInfo
import oms.mmc.gmad.base.BaseAdView
import oms.mmc.gmad.utils.GMLog

class FullScreenAdView(context: Context, attributeSet: AttributeSet?, i: Int) : BaseAdView(context, attributeSet, i), BaseAdInfo.AdCallbackListener {

    private val mHandler = Handler()
    /**
     * Set once the timed dismiss has run, so that a later close does not finish the activity a
     * second time.
     */
    private var isDismissRunableExcuted = false
    private val mDismissRunnable = Runnable {
        splashFinishHandle()
        isDismissRunableExcuted = true
    }


    /**
     * Guards start, so the list is built and the first network requested at most once per view.
     */
    private var isStarted = false

    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

    constructor(context: Context) : this(context, null, 0)


    /**
     * When isAutoLoad is already true here, loading starts during construction, before any setter
     * below can run.
     */
    init {
        checkPermission()
        if (isAutoLoad) {
            start()
        }
    }

    fun start() {
        if (isStarted) {
            return
        }
        isStarted = true

        setRequestAdList()
        mRequestAdList?.apply {
            // Only the first network is requested here; onAdLoadFailed requests the later ones.
            // An empty list, with no matching type or no code id, requests nothing.
            firstOrNull()?.let { requestRealAd(it) }
        }
        mAdViewListener?.onStartRequest()
    }

    /**
     * Splash ads always load and show themselves when ready.
     */
    fun setIsSplashAd() {
        isSplashAdView = true
        isAutoLoad = true
    }

    /**
     * The flag is handed to each wrapper when setRequestAdList builds it, so it only takes effect
     * if it is set before start.
     */
    fun setIsAutoShow(isAutoShow: Boolean) {
        isAutoLoad = isAutoShow
    }

    fun show() {
        // Before start, or with an empty list, this falls through to onFullScreenAdViewStillLoading.
        val baseAdInfo = mRequestAdList?.getOrNull(currentRequestIndex)
        val fullScreenAd = baseAdInfo as? BaseFullScreenAd
        fullScreenAd?.apply {
            showFullScreenAd()
        } ?: mAdViewListener?.apply {
            onFullScreenAdViewStillLoading()
        }
    }

    /**
     * Releases every wrapper and drops the listener, so later callbacks reach no one.
     */
    override fun destroy() {
        mRequestAdList?.apply {
            this.forEach {
                it.onDestroy()
            }
        }
        mAdViewListener = null
    }

    private fun setRequestAdList() {
        // Networks without a code id are skipped, so indexes into this list need not match
        // positions in requestList.
        mRequestAdList = arrayListOf()

        requestList.forEach {
            when (it) {
                // Google
                0 -> {
                    mGoogleCodeId?.apply {
                        mRequestAdList?.add(GoogleFullScreenAd(context, this, isAutoLoad))
                    }
                }
                // Facebook
                1 -> {
                    mFacebookCodeId?.apply {
                        mRequestAdList?.add(FacebookFullScreenAd(context, this, isAutoLoad))
                    }
                }
            }
        }
        GMLog.i(TAG, "requestList==" + Arrays.toString(mRequestAdList?.toTypedArray()))
        mRequestAdList?.apply {
            this.forEach {
                it.setAdCallbackListener(this@FullScreenAdView)
            }
        }
    }


    override fun onLoadAdView(adInfo: BaseAdInfo, adView: View) {
        GMLog.i(TAG, "onLoadAdView ,adInfo = " + adInfo)
        removeAllViews()
        addView(adView)
    }

    override fun onLoadSuccess(adInfo: BaseAdInfo) {

    }

    override fun onAdShow(adInfo: BaseAdInfo) {
        GMLog.i(TAG, "onAdShow ,adInfo = " + adInfo)
        mAdViewListener?.onAdShow()
        if (isSplashAdView) {
            //如果是开屏广告，需要添加延时任务
            mHandler.postDelayed(mDismissRunnable, 4000)
        }
    }

    override fun onAdLoadFailed(adInfo: BaseAdInfo, currentType: Int, errorCode: Int, errMsg: String) {
        // These pairs come only from showFullScreenAd being called too early, not from loading, so
        // they report still loading and leave currentRequestIndex unchanged.
        if (errorCode == BaseFullScreenAd.ERROR_CODE_AD_NOT_SET && errMsg == BaseFullScreenAd.ERROR_MSG_AD_NOT_SET ||
                errorCode == BaseFullScreenAd.ERROR_CODE_AD_STILL_LOADING && errMsg == BaseFullScreenAd.ERROR_MSG_AD_STILL_LOADING) {
            mAdViewListener?.onFullScreenAdViewStillLoading()
            return
        }
        GMLog.i(TAG, "onAdLoadFailed ,errorCode:$errorCode errMsg:$errMsg adInfo = $adInfo")
        val requestAdInfoList = mRequestAdList
        // An empty or unbuilt list ignores the failure.
        if (requestAdInfoList == null || requestAdInfoList.size == 0) {

        } else if (currentRequestIndex == requestAdInfoList.size - 1) {
            // The count passed is the number of networks tried; with Google then Facebook, a
            // Facebook failure at index 1 reports 2.
            mAdViewListener?.onAdFailed(currentRequestIndex + 1)
            if (isSplashAdView) {
                mAdViewListener?.onSplashAdFinished()
            }
        } else {
            //还有下一个请求
            currentRequestIndex++
            requestRealAd(requestAdInfoList[currentRequestIndex])
        }
    }

    override fun onAdClick(adInfo: BaseAdInfo) {
        GMLog.i(TAG, "onAdClick ,adInfo = " + adInfo)
        if (isSplashAdView) {
            //如果是开屏广告，需要移除自动消失的callback
            mHandler.removeCallbacks(mDismissRunnable)
        }
        mAdViewListener?.onAdClicked()
    }

    override fun onClickClose(adInfo: BaseAdInfo) {
        GMLog.w(TAG, "onClickClose ,adInfo = " + adInfo)
        //全屏广告关闭了
        visibility = View.GONE
        mAdViewListener?.onCloseAd()
        // If the timed dismiss already ran, the activity has already been finished.
        if (isSplashAdView && !isDismissRunableExcuted) {
            mHandler.removeCallbacks(mDismissRunnable)
            splashFinishHandle()
        }
    }

    private fun splashFinishHandle() {
        // Finishes whichever activity was recorded as current, then 500 ms later tells the
        // listener the splash is over and destroys the wrappers.
        ActivityRecordManager.instance.currentActivity?.finish()
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                mAdViewListener?.onSplashAdFinished()
                destroy()
            }
        }, 500)
    }


    override fun onAdFinish(adInfo: BaseAdInfo, isFinished: Boolean) {

    }
}
