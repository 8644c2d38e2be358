package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdSize (see {@link AdView}). */
public class AdSize {
    /**
     * Holds no width or height, unlike the SDK's AdSize, which reports both.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
