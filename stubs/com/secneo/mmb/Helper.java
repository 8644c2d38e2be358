package com.secneo.mmb;

import android.app.Application;

/**
 * Stand-in for the MM SDK's protection helper (vendor jar, not on Maven Central): nothing to install.
 */
public class Helper {
    public static void install(Application application) {
    }
}
