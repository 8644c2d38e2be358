/*
 * Plain holder of an event name and an empty, insertion-ordered param map.
 */
package app.analytics2;

import java.util.LinkedHashMap;

public class EventData {

    public EventData(String eventId) {
        name = eventId;
        params = new LinkedHashMap<>();
    }

    public String name;

    public LinkedHashMap<String, String> params;

}
