/*
 * One switch answers under three names: isAdsEnabled and isGmVersion both return isEnabled, so
 * implementers override only isEnabled.
 */
package feature;

/**
 * Implemented by the application: whether this is the build that shows ads and takes Google Play
 * payments. Screens ask it under its older names too.
 */
public interface AdsEnabledProvider {

    boolean isEnabled();

    default boolean isAdsEnabled() {
        return isEnabled();
    }

    default boolean isGmVersion() {
        return isEnabled();
    }
}
