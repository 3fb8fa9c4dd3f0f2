// Stand-in for Firebase Authentication's signed-in user (never handed out: FirebaseAuth has no
// user). Only the members the app calls.
package com.google.firebase.auth;

/**
 * A signed-in user: a phone number and its sign-in times.
 */
public abstract class FirebaseUser {
    public abstract String getPhoneNumber();

    public abstract FirebaseUserMetadata getMetadata();
}
