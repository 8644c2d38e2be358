/*
 * Builds a BaseEvent named "$Login" whose only Builder setter stores the login way under
 * "$login_way"; the constructor copies the params in insertion order and then clears the Builder's
 * map.
 */
package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.BaseEvent;

public class LoginEvent extends BaseEvent {

    public LoginEvent(LinkedHashMap<String, String> params) {
        setEventName("$Login");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
        params.clear();
    }

    public static class Builder {
        public LinkedHashMap<String, String> params;

        public Builder() {
            params = new LinkedHashMap<>();
        }

        public Builder setLoginWay(String loginWay) {
            // Calling this twice keeps only the last value.
            params.put("$login_way", loginWay);
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(params);
        }
    }
}
