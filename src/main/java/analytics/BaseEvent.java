/*
 * Holds one event name with string parameters.
 */
package analytics;

import java.util.LinkedHashMap;

/**
 * An analytics event: its name and its parameters in the order they were put.
 */
public class BaseEvent {

    public String eventName;
    /**
     * Keeps insertion order. Putting "a", "b", then "a" again replaces a's value but leaves it
     * first.
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
