package com.google.firebase.iid;

/** Stand-in for Firebase's InstanceIdResult (see {@link FirebaseInstanceId}). */
public interface InstanceIdResult {
    String getToken();
}
