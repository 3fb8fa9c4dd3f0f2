// Stand-in for Firebase Authentication (not served here): no user is ever signed in.
package com.google.firebase.auth;

/**
 * Answers no signed-in user.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Always null: nobody signs in through this stand-in.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
