/*
 * Loads a rewarded video ad for a unit id from the launch intent and shows it as soon as it loads.
 * The activity then finishes with RESULT_OK only if the chosen reward condition is met. Callers
 * build the intent with getIntent and choose two things: whether the reward needs a completed
 * video or only the onRewarded callback, and whether the activity closes on its own. Ad callbacks
 * set isGetReward and isVideoCompleted. The close callback or an auto-close timer reads those
 * flags to choose between getReward and a plain finish.
 */
package oms.mmc.gmad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class WatchGoogleVideoActivity : Activity(), RewardedVideoAdListener {
    private var rewardAd: RewardedVideoAd? = null
    private var videoUnitId: String = "ca-app-pub-3940256099942544/5224354917"
    /**
     * Defaults to true, which means the reward needs the video to play to the end; onCreate
     * overwrites it from the intent.
     */
    private var isCompleteGetReward = true
    private var isVideoCompleted = false
    private var isGetReward = false
    private var isAutoClose = false
    /**
     * Runs the delayed close decisions on the looper of the thread that created this activity.
     */
    private val mHandler = Handler()


    companion object {
        const val KEY_VIDEO_UNIT_ID: String = "videoUnitId"
        const val KEY_IS_COMPLETE_REWARD: String = "isCompleteReward"
        private const val KEY_IS_AUTO_CLOSE: String = "isAutoClose"

        /**
         * @param activity
         * @param videoUnitId 视频id
         * @param isCompleteReward 是否完整观看后奖励  true：播放结束后奖励  false:播放开始后就奖励
         * @param isAutoClose 是否在奖一步后自动关闭 true：自动关闭
         */
        fun getIntent(
                activity: Activity,
                videoUnitId: String,
                isCompleteReward: Boolean = true,
                isAutoClose: Boolean = false
        ): Intent {
            // The unit id and both flags travel as extras, and onCreate reads them back with the
            // same defaults as here.
            val intent = Intent(activity, WatchGoogleVideoActivity::class.java)
            intent.putExtra(KEY_VIDEO_UNIT_ID, videoUnitId)
            intent.putExtra(KEY_IS_COMPLETE_REWARD, isCompleteReward)
            intent.putExtra(KEY_IS_AUTO_CLOSE, isAutoClose)
            return intent
        }
        /**
         * @param fragment
         * @param videoUnitId 视频id
         * @param isCompleteReward 是否完整观看后奖励  true：播放结束后奖励  false:播放开始后就奖励
         * @param isAutoClose 是否在奖一步后自动关闭 true：自动关闭
         */
        fun getIntent(
            fragment: Fragment,
            videoUnitId: String,
            isCompleteReward: Boolean = true,
            isAutoClose: Boolean = false
        ):Intent{
            val intent = Intent(fragment.context,WatchGoogleVideoActivity::class.java)
            intent.putExtra(KEY_VIDEO_UNIT_ID, videoUnitId)
            intent.putExtra(KEY_IS_COMPLETE_REWARD, isCompleteReward)
            intent.putExtra(KEY_IS_AUTO_CLOSE, isAutoClose)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gmlib_activity_watch_reward_video)
        // The unit id field keeps its built-in value unless the intent carries one.
        if (intent.hasExtra(KEY_VIDEO_UNIT_ID)) {
            videoUnitId = intent.getStringExtra(KEY_VIDEO_UNIT_ID)
        }
        isCompleteGetReward = intent.getBooleanExtra(KEY_IS_COMPLETE_REWARD, true)
        isAutoClose = intent.getBooleanExtra(KEY_IS_AUTO_CLOSE, false)

        // Use an activity context to get the rewarded video instance.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this)
        // The listener is set before loading so that onRewardedVideoAdLoaded can show the ad.
        rewardAd!!.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        // Tapping the failure image also ends with RESULT_OK, so a failed load still counts as
        // rewarded.
        findViewById<ImageView>(R.id.WatchVideo_ivLoadFail).setOnClickListener{ getReward() }
    }

    private fun loadRewardedVideoAd() {
        rewardAd?.loadAd(
                videoUnitId,
                AdRequest.Builder().build()
        )
    }

    override fun onResume() {
        // These ad lifecycle calls mirror the activity's own, so the ad pauses, resumes and is
        // destroyed along with it.
        rewardAd?.resume(this)
        super.onResume()
    }

    override fun onPause() {
        rewardAd?.pause(this)
        super.onPause()
    }

    override fun onDestroy() {
        rewardAd?.destroy(this)
        super.onDestroy()
    }

    override fun onRewardedVideoAdLeftApplication() {}

    override fun onRewardedVideoAdClosed() {
        // After 500 ms, completion mode rewards only if onRewardedVideoCompleted fired, and start
        // mode rewards only if onRewarded fired. Without the flag, the activity just finishes with
        // the default canceled result.
        mHandler.postDelayed(
                {
                    if(isCompleteGetReward){
                        if(isVideoCompleted){
                            getReward()
                        }else{
                            finish()
                        }
                    }else{
                        if(isGetReward){
                            getReward()
                        }else{
                            finish()
                        }
                    }
                },500
        )
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // On a failed load, the spinner hides and the failure image appears with its message,
        // giving the user the tap handler set in onCreate.
        findViewById<ProgressBar>(R.id.WatchVideo_progressBar).visibility = View.GONE
        findViewById<ImageView>(R.id.WatchVideo_ivLoadFail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.WatchVideo_tvLoadTip).text = resources.getString(R.string.video_load_fail)
    }

    override fun onRewardedVideoAdLoaded() {
        findViewById<ProgressBar>(R.id.WatchVideo_progressBar).visibility = View.GONE
        findViewById<TextView>(R.id.WatchVideo_tvLoadTip).visibility = View.GONE
        findViewById<ImageView>(R.id.WatchVideo_ivLoadFail).visibility = View.GONE
        // The ad is shown right after it loads, with no user action needed.
        rewardAd?.show()
    }

    override fun onRewardedVideoAdOpened() {}

    override fun onRewardedVideoStarted() {}

    override fun onRewarded(rewardItem: RewardItem?) {
        isGetReward = true
        // With auto-close in start-reward mode, the activity ends 500 ms after the reward callback
        // instead of waiting for the close callback.
        if(isAutoClose&&!isCompleteGetReward){ // 如果奖励为开始就给的,那么需要给个延时
            mHandler.postDelayed({ getReward() },500)
        }
    }

    override fun onRewardedVideoCompleted() {
        isVideoCompleted = true
        // With auto-close in completion mode, the activity ends 500 ms after playback completes.
        if(isAutoClose&&isCompleteGetReward){
            mHandler.postDelayed({ getReward() },500)
        }
    }

    /**
     * Every rewarded path ends here: it sets RESULT_OK with no data, then finishes.
     */
    private fun getReward(){
        setResult(Activity.RESULT_OK)
        finish()
    }
}
