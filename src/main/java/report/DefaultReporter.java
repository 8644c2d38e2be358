/*
 * Passes each push event straight to AnalyticsHelper.onEvent with the same context, event id and
 * label.
 */
package report;

import android.content.Context;

import df.AnalyticsHelper;

/**
 * 默认上报实现，交给统计 SDK
 */
public class DefaultReporter implements Reporter {

    @Override
    public void onEvent(Context context, String eventId, String label) {
        AnalyticsHelper.onEvent(context, eventId, label);
    }
}
