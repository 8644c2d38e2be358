/*
 * Builds a BaseEvent named "$Regist" carrying the registration way under "$regist_way"; the
 * constructor copies the Builder's params in order, then clears the map so the Builder is left
 * empty.
 */
package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.BaseEvent;

/**
 * 注册
 */
public class RegistEvent extends BaseEvent {
    public RegistEvent(LinkedHashMap<String, String> params) {
        setEventName("$Regist");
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

        public Builder setRegistWay(String registWay) {
            // A null way is stored as a null value; unlike setStartWay on the order and pay
            // builders, nothing normalizes it.
            params.put("$regist_way", registWay);
            return this;
        }

        public RegistEvent build() {
            return new RegistEvent(params);
        }
    }
}
