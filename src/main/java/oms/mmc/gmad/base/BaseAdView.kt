/*
 * Hosts ads in a RelativeLayout. The ad unit ids and isAutoLoad come from XML attributes or
 * setUpSettings, addAdList supplies the BaseAdInfo items, and subclasses start each item through
 * requestRealAd. requestList turns a built-in JSON weight table into a randomly ordered list of ad
 * type codes for the concrete subclass (full-screen, native or banner), drawing platforms by
 * weight without replacement. setUpSettings throws once ad items are stored, so it must run first.
 * Progress goes to an optional AdViewListener, whose methods all log by default.
 */
package oms.mmc.gmad.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import oms.mmc.gmad.R
import oms.mmc.gmad.adview.banner.BannerAdView
import oms.mmc.gmad.adview.card.NativeAdView
import oms.mmc.gmad.adview.fullscreen.FullScreenAdView
import oms.mmc.gmad.bean.AdConfig
import oms.mmc.gmad.utils.GMLog
import java.util.ArrayList
import java.util.Random

/**
 * <pre>
 * 广告加载基类，信息流 isAutoload ，是否自动请求一下一个adinfo
</pre> *
 */
open class BaseAdView : RelativeLayout {
    protected val TAG = "GM_AD_SDK"

    /**
     * 广告列表
     */
    protected var mRequestAdList: MutableList<BaseAdInfo>? = null
    protected var mAdViewListener: AdViewListener? = null
    protected var isSplashAdView = false
    protected var currentRequestIndex = 0
    private var mDebugFullScreenType = -1
    private var mDebugFeedType = -1
    /**
     * Holds only defaultSetting and feed lists, each google 30 and facebook 70; requestList falls
     * back to defaultSetting whenever the list chosen for a view type is null.
     */
    private val defaultConfigJson =
        "{\"defaultSetting\":[{\"type\":\"google\",\"percent\":30},{\"type\":\"facebook\",\"percent\":70}],\"feed\":[{\"type\":\"google\",\"percent\":30},{\"type\":\"facebook\",\"percent\":70}]}"
    protected var mGoogleCodeId: String? = null
    protected var mFacebookCodeId: String? = null
    protected var isAutoLoad = false

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributes: AttributeSet) : this(context,attributes,0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        // Reads the XML attributes; the ids stay null when unset, and recycle must run after the
        // reads because the TypedArray is a shared resource.
        val array =
            context.obtainStyledAttributes(attributeSet, R.styleable.BaseAdView)
        mGoogleCodeId = array.getString(R.styleable.BaseAdView_ad_google_code_id)
        mFacebookCodeId = array.getString(R.styleable.BaseAdView_ad_facebook_code_id)
        isAutoLoad = array.getBoolean(R.styleable.BaseAdView_isAutoLoad, false)
        array.recycle()
    }

    /**
     * need call before start()
     *
     * @param googleCodeId   please see https://admob.google.com/
     * @param facebookCodeId please see https://www.facebook.com/
     */
    fun setUpSettings(googleCodeId: String?, facebookCodeId: String?) {
        // Passes only while no ad item is stored (list null or empty); otherwise it throws
        // IllegalStateException.
        if (mRequestAdList == null || mRequestAdList!!.size <= 0) {

        }else{
            throw IllegalStateException("要在start()之前调用该方法")
        }
        // Null or empty arguments keep the ids from the XML attributes.
        if (!googleCodeId.isNullOrEmpty()) {
            mGoogleCodeId = googleCodeId
        }
        if (!facebookCodeId.isNullOrEmpty()) {
            mFacebookCodeId = facebookCodeId
        }
    }

    fun addAdList(adList: ArrayList<BaseAdInfo>, isHead: Boolean) {
        // Items are stored only when no list exists yet; once a list has been created, later calls
        // add nothing.
        if (mRequestAdList == null) {
            mRequestAdList = ArrayList()
            if (isHead) {
                mRequestAdList?.addAll(0, adList)
            } else {
                mRequestAdList?.addAll(adList)
            }
        }

    }

    fun setOnAdViewListener(listener: AdViewListener) {
        mAdViewListener = listener
    }

    /**
     * Debug mode

     * @param fullAdType need register debug mode cover screen ad , use BaseAdInfo#EVENT_TYPE_SPLASH
     * *
     * @param feedAdType need register debug mode feed ad , use BaseAdInfo#EVENT_TYPE_FEED
     */
    fun setDebugModelAdType(fullAdType: Int, feedAdType: Int) {
        mDebugFullScreenType = fullAdType
        mDebugFeedType = feedAdType

    }


    /**
     * Logs the item, then hands it to its own requestAd; results come back through the item's
     * AdCallbackListener.
     */
    protected fun requestRealAd(adInfo: BaseAdInfo) {
        GMLog.i(
            TAG,
            "BaseAdView , start request ad ,adInfo = $adInfo"
        )
        adInfo.requestAd()
    }

    open fun destroy() {

    }

    protected fun checkPermission() {
            // Asks for both permissions if either one is missing, with request code 1414; the cast
            // throws ClassCastException when the view's context is not an Activity.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                )
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    1414
                )
            }

    }

    /**
     * Parses the JSON on every access and picks the list that matches the runtime subclass. For
     * NativeAdView with google 30 and facebook 70, the first draw gives [11, 10] about 69% of the
     * time and [10, 11] otherwise.
     */
    protected val requestList: List<Int> get() {
        val adConfig = Gson().fromJson(defaultConfigJson, AdConfig::class.java)
        var platforms: MutableList<AdConfig.PlatformBean>? = when (this) {
            is FullScreenAdView -> {
                adConfig.fullScreen
            }
            is NativeAdView -> {
                adConfig.feed
            }
            is BannerAdView -> {
                adConfig.banner
            }
            else -> {
                adConfig.defaultSetting
            }
        }

        if (platforms == null) {
            platforms = adConfig.defaultSetting
        }

        val result: MutableList<Int> = ArrayList(1)

        // The draws remove entries from the parsed list, which is rebuilt on each access, so the
        // shared table is not changed.
        if (platforms != null && platforms.isNotEmpty()) {
            fillAdTypeIntOfPlatform(platforms)
            // Ends because each getIndexTypeAndRemove call removes exactly one entry.
            while (platforms.isNotEmpty()) {
                result.add(getIndexTypeAndRemove(platforms))
            }
        }
        return result
    }

    /**
     * 按权重随机取出一个平台的广告类型，并把它从列表中移除
     */
    private fun getIndexTypeAndRemove(platforms: MutableList<AdConfig.PlatformBean>): Int {
        // Picks an index by weight. For weights 30 and 70, count is 100: a scope of 0 to 30 stops
        // at index 0 (31 of 100 values), and 31 to 99 becomes 1 to 69 after subtracting 30, which
        // stops at index 1. A sum of zero makes nextInt throw IllegalArgumentException.
        val rawList = platforms.map { it.percent }.toList()
        val count = rawList.sum()
        var scope =  Random().nextInt(count)

        var pos = 0
        var isMatch = false
        for (e in rawList) {

            if (scope > e) {
                scope -= e
                pos++
            } else {
                isMatch = true
                break
            }
        }
        // If no entry matched, the first entry is dropped and -1 is returned, so the caller's loop
        // still shrinks the list.
        if (isMatch) {
            val ans = platforms[pos].adTypeInt
            platforms.removeAt(pos)
            return ans
        } else {
            platforms.removeAt(0)
        }
        return -1
    }

    private fun fillAdTypeIntOfPlatform(platforms: List<AdConfig.PlatformBean>) {
        for (e in platforms) {
            // Types other than "google" or "facebook" leave adTypeInt unchanged, and any view that
            // is neither full-screen nor banner gets the native codes.
            when (e.type) {
                "google" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            e.adTypeInt = BaseAdInfo.FULL_SCREEN_AD_TYPE_GOOGLE
                        }
                        is BannerAdView -> {
                            e.adTypeInt = BaseAdInfo.BANNER_AD_TYPE_GOOGLE
                        }
                        else -> {
                            e.adTypeInt = BaseAdInfo.NATIVE_AD_TYPE_GOOGLE
                        }
                    }
                }
                "facebook" -> {
                    when (this) {
                        is FullScreenAdView -> {
                            e.adTypeInt = BaseAdInfo.FULL_SCREEN_AD_TYPE_FACEBOOK
                        }
                        is BannerAdView -> {
                            e.adTypeInt = BaseAdInfo.BANNER_AD_TYPE_FACEBOOK
                        }
                        else -> {
                            e.adTypeInt = BaseAdInfo.NATIVE_AD_TYPE_FACEBOOK
                        }
                    }
                }
            }
        }

    }

    /**
     * Every callback has a logging default, so a listener overrides only the events it needs.
     */
    abstract class AdViewListener {
        /**
         * 全屏广告加载监听。因为加载广告比较耗时，加载过程中会等待
         */
        open fun onStartRequest() {
            GMLog.d("gm_ad_sdk", "onStartRequest")
        }

        /**
         * 失败的数量调用
         *
         * @param totalIndex
         */
        open fun onAdFailed(totalIndex: Int) {
            // totalIndex carries the number of failed requests.
            GMLog.d("gm_ad_sdk", "onAdFailed failedCount:$totalIndex")
        }

        /**
         * 广告展示。
         */
        open fun onAdShow() {
            GMLog.w("gm_ad_sdk", "onAdShow")
        }

        /**
         * 关闭广告。
         *
         */
        open fun onCloseAd() {
            GMLog.w("gm_ad_sdk", "onCloseAd")
        }

        /**
         * 广告被点击
         */
        open fun onAdClicked() {
            GMLog.w("gm_ad_sdk", "onAdClicked")
        }

        /**
         * 全屏广告，假如在广告没取回来之前，skip了
         */
        open fun onFullScreenAdViewStillLoading() {
            GMLog.d("gm_ad_sdk", "onFullScreenAdViewStillLoading")
        }

        /**
         * 闪屏广告结束（实际使用中，根据情况来使用）
         */
        open fun onSplashAdFinished() {
            GMLog.w("gm_ad_sdk", "onSplashAdFinished")
        }
    }
}
