// Stand-in for Firebase Authentication's user metadata. Only the members the app calls.
package com.google.firebase.auth;

/**
 * When a user was created and last signed in, in milliseconds since the epoch.
 */
public interface FirebaseUserMetadata {
    long getCreationTimestamp();

    long getLastSignInTimestamp();
}
