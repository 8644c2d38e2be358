package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp (not on Maven Central): a local app object, no project behind it. */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
