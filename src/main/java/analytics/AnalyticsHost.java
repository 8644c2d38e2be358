/*
 * Lets a list row reach its page's Tracker through the host's AnalyticsManager. The tracker
 * forwards events to AnalyticsHelper and records when the user last acted.
 */
package analytics;

import android.app.Activity;
import android.os.SystemClock;

import df.AnalyticsHelper;

/**
 * Gives list rows the tracker of their page.
 */
public interface AnalyticsHost {

    AnalyticsManager getManager();

    /**
     * One per page: holds the page's tracker.
     */
    class AnalyticsManager {
        public final Tracker tracker = new Tracker();

        public Tracker getTracker() {
            return tracker;
        }
    }

    /**
     * Sends the page's events to the analytics facade and keeps the time of the last user action.
     */
    class Tracker {
        /**
         * Taken from elapsedRealtime: milliseconds since boot, unaffected by wall-clock changes. 0
         * means no action recorded yet.
         */
        public long lastActionTime;

        public void notifyAction() {
            lastActionTime = SystemClock.elapsedRealtime();
        }

        /**
         * With asAction true the event also counts as a user action.
         */
        public void trackEvent(Activity activity, String key, boolean asAction) {
            // The event is always sent. The action time is updated only afterwards, and only when
            // asked.
            AnalyticsHelper.onEvent(activity, key);
            if (asAction) {
                notifyAction();
            }
        }
    }
}
