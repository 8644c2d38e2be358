/*
 * Marks an activity that sets up its analytics when initTracking runs.
 */
package app.analytics;

/**
 * An activity that opens an analytics session when created and closes it when destroyed.
 */
public interface TrackedActivity {

    void initTracking();
}
