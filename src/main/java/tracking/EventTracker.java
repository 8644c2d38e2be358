/*
 * Keeps one shared tracker holding session, foreground and page state, and builds named events
 * whose parameters go into a Bundle for FirebaseAnalytics. Events come from the factory methods or
 * from track and trackPageEvent, are filled by the setters, and are sent with send or report.
 * build adds the session id, channel and current page, and it must be called before send for these
 * to appear. The static onEvent and logSelectContent go to FirebaseEvents instead.
 */
package tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.core.AppContext;
import event.EventManager;
import navigation.FirebaseEvents;

/**
 * The app's event tracker: a session per launch, the current page, and events built with
 * setters, all sent to analytics.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public String sessionId;
    public boolean startAppTracked;
    public boolean inForeground;
    public String pageName;
    /**
     * Handed out as is by getPageTitles; nothing in this class fills it.
     */
    public final Map<String, String> pageTitles = new HashMap<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public static EventTracker get() {
        return INSTANCE;
    }

    public static void onEvent(Context context, String event, String label) {
        FirebaseEvents.logEvent(context, event, label);
    }

    public static void logSelectContent(Context context, String id, String type) {
        FirebaseEvents.logSelectContent(context, id, type);
    }

    public void startSession() {
        // A new random id for each session. Resetting the start-app flag lets the next $StartApp
        // track set it again.
        sessionId = UUID.randomUUID().toString();
        startAppTracked = false;
        inForeground = true;
    }

    public void endSession() {
        // After this, build adds no session parameter.
        sessionId = null;
    }

    public boolean isStartAppTracked() {
        return startAppTracked;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Map<String, String> getPageTitles() {
        return pageTitles;
    }

    public void track(String event, JSONObject properties) {
        // Only this exact name marks the app start as tracked for the session.
        if ("$StartApp".equals(event)) {
            startAppTracked = true;
        }
        // track does not call build, so the session, channel and page are not added.
        sendWithProperties(new Event(event), properties);
    }

    public void trackPageEvent(String page, String event, JSONObject properties) {
        sendWithProperties(new Event(event).screen(page), properties);
    }

    private void sendWithProperties(Event e, JSONObject properties) {
        // properties must not be null; pass an empty object when there are none.
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is sent as text through optString, so a number or a nested object
            // arrives in its string form.
            e.param(key, properties.optString(key));
        }
        e.send();
    }

    /**
     * Each factory fixes the name: event() gives $AppClick, newEvent() gives $Custom and builder()
     * gives $Pay; the $ is removed when the event is sent.
     */
    public Event event() {
        return new Event("$AppClick");
    }

    public Event event(String name) {
        return new Event(name);
    }

    public Event newEvent() {
        return new Event("$Custom");
    }

    public Event builder() {
        return new Event("$Pay");
    }

    /**
     * One event: a name and its parameters, in the order they were set.
     */
    public class Event {
        public final String name;
        /**
         * Insertion order is kept, and setting a key again replaces its value in the same place.
         */
        public final Map<String, String> params = new LinkedHashMap<>();

        public Event(String name) {
            this.name = name;
        }

        public Event param(String key, String value) {
            // A later call overwrites an earlier one for the same key; setPage and screen share
            // the "screen" key.
            params.put(key, value);
            return this;
        }

        public Event category(String value) {
            return param("category", value);
        }

        public Event action(String value) {
            return param("action", value);
        }

        public Event label(String value) {
            return param("label", value);
        }

        public Event screen(String value) {
            return param("screen", value);
        }

        public Event element(String value) {
            return param("element", value);
        }

        public Event productName(String value) {
            return param("product_name", value);
        }

        public Event orderSn(String value) {
            return param("order_sn", value);
        }

        public Event originalPrice(String value) {
            return param("original_price", value);
        }

        public Event flow(String value) {
            return param("flow", value);
        }

        /**
         * Sent as the text "true" or "false".
         */
        public Event success(boolean value) {
            return param("success", String.valueOf(value));
        }

        public Event setPage(String value) {
            return screen(value);
        }

        public Event setElement(String value) {
            return element(value);
        }

        public Event setCategory(String value) {
            return category(value);
        }

        public Event setAction(String value) {
            return action(value);
        }

        public Event build() {
            // Reads the tracker's state when build runs, so an event built after endSession
            // carries no session.
            if (sessionId != null) {
                params.put("session", sessionId);
            }
            if (EventManager.getInstance().channel != null) {
                params.put("channel", EventManager.getInstance().channel);
            }
            // An explicit screen wins, and otherwise the page from setPageName is used; with
            // pageName "home" and screen("detail"), screen stays "detail".
            if (pageName != null && !params.containsKey("screen")) {
                params.put("screen", pageName);
            }
            return this;
        }

        public void send() {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // Firebase gets the name without dollar signs, so $Pay is logged as Pay; the app-wide
            // context is used here, not a context passed in.
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(name.replace("$", ""), bundle);
        }

        public void report() {
            // Same as send; it does not call build.
            send();
        }
    }
}
