// Stand-in for FirebaseUI Auth's sign-in result (not served here). A flow that was cancelled (no
// intent, or no response in it) gives null, as the real one does.
package com.firebase.ui.auth;

import android.content.Intent;

/**
 * The outcome of a sign-in flow, read back from its result intent.
 */
public class IdpResponse {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final Exception error;

    IdpResponse(Exception error) {
        this.error = error;
    }

    /**
     * Null for a cancelled flow: a null intent or one without a response extra.
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_IDP_RESPONSE)) {
            return null;
        }
        return new IdpResponse(new Exception(resultIntent.getStringExtra(EXTRA_IDP_RESPONSE)));
    }

    public Exception getError() {
        return error;
    }
}
