/*
 * Builds a BaseEvent named "$Logout"; the Builder offers no setters, so params reach the event
 * only if callers write to its public map directly.
 */
package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.BaseEvent;

/**
 * 登出
 */
public class LogoutEvent extends BaseEvent {
    public LogoutEvent(LinkedHashMap<String, String> params) {
        setEventName("$Logout");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
        // Clearing leaves the Builder's map empty after build().
        params.clear();
    }

    public static class Builder {

        public LinkedHashMap<String, String> params;

        public Builder() {
            params = new LinkedHashMap<>();
        }

        public LogoutEvent build() {
            return new LogoutEvent(params);
        }
    }
}
