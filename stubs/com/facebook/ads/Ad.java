package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad (see {@link AdView}). */
public interface Ad {
}
