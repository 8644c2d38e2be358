/*
 * Feeds EventTracker from the application-wide activity lifecycle: activities implementing
 * TrackedActivity open a session and may emit $StartApp when created, then close it with $EndApp
 * when destroyed. Every activity reports its page name on start and a $Scan page event on stop.
 * The page-title map held by EventTracker is shared state: onActivityStopped reads overrides from
 * it, and a tracked activity's destruction empties it. Android calls onStop before onDestroy, so a
 * tracked activity's own $Scan still sees the overrides.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import tracking.EventTracker;
import channel.ChannelManager;
import oms.mmc.util.LogUtil;
import utils.PageUtils;
import utils.TitleUtils;

import org.json.JSONObject;

/**
 * 统计全局Activity的回调方法实现
 * {@link tracker.EventTracker}  渠道为"O01"时不上报 $StartApp
 */
public class AnalyticsActivityCallbacks implements Application.ActivityLifecycleCallbacks {


    /**
     * Only TrackedActivity instances open and close sessions; other activities still get page-name
     * and $Scan tracking.
     */
    public final boolean isTrackedActivity(Activity activity){
        return activity instanceof TrackedActivity;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // 启动新页面时，开启新的Session
        if (isTrackedActivity(activity)) {
            EventTracker.getInstance().startSession();
            ((TrackedActivity) activity).initTracking();
            String channel = ChannelManager.getInstance().getChannel();
            // $StartApp is skipped for channel O01 and whenever EventTracker already reports it as
            // tracked; its properties are sent empty.
            if (!"O01".equals(channel) && !EventTracker.getInstance().isStartAppTracked()) {
                JSONObject properties = new JSONObject();
                EventTracker.getInstance().track("$StartApp", properties);

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 记录进入页面
        String activityName = PageUtils.getPageName(activity);
        // This runs for every activity, so the tracker's current page name follows whichever
        // activity started last.
        EventTracker.getInstance().setPageName(activityName);
    }


    @Override
    public void onActivityResumed(Activity activity) {

    }



    @Override
    public void onActivityStopped(Activity activity) {
        try{
            String title = TitleUtils.getTitle(activity, null);

            String key = PageUtils.getPageKey(activity);
            Map<String, String> pageTitles = EventTracker.getInstance().getPageTitles();

            // A title registered in the tracker's map under this page key replaces the one read
            // from the activity, but a null or empty entry keeps the activity's title.
            if (pageTitles.containsKey(key)) {
                String newTitle = pageTitles.get(key);
                if (!TextUtils.isEmpty(newTitle)) {
                    title = newTitle;
                }
            }
            String activityName = PageUtils.getPageName(activity);
            JSONObject properties = new JSONObject();
            properties.put("$title", title);
            properties.put("$screen_name", activity.getClass().getCanonicalName());
            LogUtil.log("自动埋点:onActivityStopped:" + properties.toString());
            EventTracker.getInstance().trackPageEvent(activityName, "$Scan", properties);
            return;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isTrackedActivity(activity)) {
            // This drops the override of every page, not only this activity's.
            EventTracker.getInstance().getPageTitles().clear();
            JSONObject properties = new JSONObject();
            EventTracker.getInstance().track("$EndApp", properties);
            EventTracker.getInstance().setInForeground(false);
            // 结束页面时，结束Session
            EventTracker.getInstance().endSession();
        }
    }
}
