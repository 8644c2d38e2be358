/*
 * Implementations decide the value; callers read it only through isEnabled.
 */
package feature;

/**
 * A switch the application turns on or off for the whole app.
 */
public interface FeatureToggle {
    boolean isEnabled();
}
