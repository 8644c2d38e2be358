package oms.mmc.gmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import oms.mmc.gmad.adview.banner.BannerAdView;
import oms.mmc.gmad.adview.fullscreen.FullScreenAdView;
import oms.mmc.gmad.adview.fullscreen.GoogleFullScreenAd;
import oms.mmc.gmad.base.BaseAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * Robolectric tests for the banner and full-screen ad views and the rewarded-video screen. Tests
 * that need an ad to load switch test fill on for MobileAds and the com.facebook.ads AdView.
 * noFill turns both off after every test, so fill never carries over into the next one. Banner
 * tests read how many networks failed through the listener's totalIndex. The splash test checks
 * which registered activity the close path finishes, and the video tests read the result code
 * WatchGoogleVideoActivity sets as it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void noFill() {
        MobileAds.setTestFill(false);
        com.facebook.ads.AdView.setTestFill(false);
    }

    /**
     * failed is a one-element array so the anonymous listener can hand totalIndex back to the
     * caller; it stays 0 if onAdFailed never fires. Two looper idles let work posted during the
     * first one run as well.
     */
    BannerAdView banner(final int[] failed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity);
        banner.setUpSettings("google-banner", "facebook-banner");
        banner.setOnAdViewListener(new BaseAdView.AdViewListener() {
            @Override
            public void onAdFailed(int totalIndex) {
                failed[0] = totalIndex;
            }
        });
        banner.start();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    @Test
    public void bannerWithoutFillTriesBothNetworksAndShowsNothing() {
        int[] failed = {0};
        BannerAdView banner = banner(failed);
        // With no fill both configured networks fail, and the last failure reports totalIndex 2.
        assertEquals(2, failed[0]);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerWithFillShowsTheAd() {
        MobileAds.setTestFill(true);
        com.facebook.ads.AdView.setTestFill(true);
        int[] failed = {0};
        BannerAdView banner = banner(failed);
        // With fill, onAdFailed never fires, so failed keeps its starting 0, and exactly one ad
        // view is added.
        assertEquals(0, failed[0]);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void aFullScreenAdWithoutCodeIdsRequestsNothing() {
        // No code ids are set on this view, so start and show must add no children.
        FullScreenAdView ad = new FullScreenAdView(Robolectric.buildActivity(Activity.class).setup().get());
        ad.start();
        ad.show();
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void aSplashAdClosedEarlyFinishesOnlyItsOwnScreen() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenAdView ad = new FullScreenAdView(splash);
        ad.setIsSplashAd();
        GoogleFullScreenAd shown = new GoogleFullScreenAd(splash, "google-full", true);
        // The splash activity is registered with the shared ActivityRecordManager before the ad is
        // shown on it.
        ActivityRecordManager screens = ActivityRecordManager.Companion.getInstance();
        screens.addActivity(splash);
        ad.onAdShow(shown);
        // Closing an ad that was shown on a splash-marked view must finish the splash activity.
        ad.onClickClose(shown);
        assertTrue(splash.isFinishing());

        // The splash is removed and a new activity registered; idling 5 s of looper time then runs
        // any delayed work, which must not finish the new activity.
        screens.removeActivity(splash);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        screens.addActivity(next);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        screens.removeActivity(next);
        assertFalse(next.isFinishing());
    }

    ActivityController<WatchGoogleVideoActivity> video() {
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<WatchGoogleVideoActivity> controller = Robolectric.buildActivity(WatchGoogleVideoActivity.class,
                WatchGoogleVideoActivity.Companion.getIntent(starter, "video-unit", true, false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Closes the video, then idles 600 ms of looper time so any delayed finish runs before the
     * result is read.
     */
    static void closeVideo(RewardedVideoAdListener video) {
        video.onRewardedVideoAdClosed();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void rewardedVideoWithoutFillShowsTheFailure() {
        WatchGoogleVideoActivity activity = video().get();
        // Without fill, the failure icon is visible and the tip shows the video_load_fail string.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WatchVideo_ivLoadFail).getVisibility());
        assertEquals(activity.getString(R.string.video_load_fail), ((android.widget.TextView) activity.findViewById(R.id.WatchVideo_tvLoadTip)).getText().toString());
    }

    @Test
    public void rewardedVideoClosedBeforeTheEndGivesNoReward() {
        MobileAds.setTestFill(true);
        WatchGoogleVideoActivity activity = video().get();
        // Closing without onRewarded must still finish the activity, with RESULT_CANCELED as the
        // result.
        closeVideo(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void rewardedVideoWatchedToTheEndReturnsOk() {
        MobileAds.setTestFill(true);
        WatchGoogleVideoActivity activity = video().get();
        // onRewarded (given null) and the completion callback come before the close, so the close
        // finishes with RESULT_OK.
        activity.onRewarded(null);
        activity.onRewardedVideoCompleted();
        closeVideo(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
