/*
 * Turns the string pairs a Builder collects into a BaseEvent named "$Click", copying them in
 * insertion order; build() first writes a debug line with the $module value.
 */
package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppContext;
import app.core.ModuleManager;
import analytics.BaseEvent;
import debug.DebugLogger;

public class ClickEvent extends BaseEvent {

    public ClickEvent(LinkedHashMap<String, String> params) {
        setEventName("$Click");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
        // Clearing the caller's map leaves the Builder's params empty after build(), so a second
        // build() yields an event with no params.
        params.clear();
    }

    public static class Builder {

        public LinkedHashMap<String, String> params;

        public Builder() {
            params = new LinkedHashMap<>();
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setModule(String module) {
            params.put("$module", module);
            return this;
        }

        public Builder setTitle(String title) {
            params.put("$title", title);
            return this;
        }

        public ClickEvent build() {
            // The log line needs both a context and an initialized ModuleManager; otherwise the
            // event is still built, just not logged.
            if (AppContext.getInstance().getContext() != null && ModuleManager.getInstance().initialized) {
                DebugLogger.getInstance().log("点击事件：" + params.get("$module"));
            }
            return new ClickEvent(params);
        }

    }
}
