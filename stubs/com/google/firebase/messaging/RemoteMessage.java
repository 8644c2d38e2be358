package com.google.firebase.messaging;

/** Stand-in for Firebase Messaging's RemoteMessage (see {@link FirebaseMessagingService}). */
public class RemoteMessage {
}
