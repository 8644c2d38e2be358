/*
 * One method carries the context, event id and label of each report.
 */
package report;

import android.content.Context;

/**
 * 推送事件上报接口：到达、点击等统计由实现类发出
 */
public interface Reporter {

    void onEvent(Context context, String eventId, String label);
}
