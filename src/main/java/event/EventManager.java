/*
 * Eager singleton holding one channel string; it stays null until init, and each init overwrites
 * it.
 */
package event;

/**
 * The analytics event pipeline: events carry the channel it was started with.
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    public String channel;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void init(String channel) {
        this.channel = channel;
    }
}
