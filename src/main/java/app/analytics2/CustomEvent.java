/*
 * Works like the click event but with a caller-chosen event name: the Builder holds the name and
 * ordered params, build() logs the name once the app context and ModuleManager are ready, and the
 * constructor copies the params into BaseEvent.
 */
package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppContext;
import app.core.ModuleManager;
import analytics.BaseEvent;
import debug.DebugLogger;

public class CustomEvent extends BaseEvent {

    public CustomEvent(LinkedHashMap<String, String> params, String eventId) {
        setEventName(eventId);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
        // Empties the Builder's map, so reusing the Builder after build() sends no params unless
        // new ones are added.
        params.clear();
    }


    public static class Builder {
        public LinkedHashMap<String, String> params;

        public String name;

        public Builder(String eventId) {
            name = eventId;
            params = new LinkedHashMap<>();
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public CustomEvent build() {
            if (AppContext.getInstance().getContext() != null && ModuleManager.getInstance().initialized) {
                DebugLogger.getInstance().log("自定义事件：" + name);
            }
            return new CustomEvent(params, name);
        }

    }
}
