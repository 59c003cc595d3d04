/*
 * Stand-in for Google Play services (sign-in and availability), which cannot run here: only the
 * members the SDK calls, doing their part of the work in-process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN_CLIENT_ID = "idTokenClientId";
    public static final String EXTRA_SCOPES = "scopes";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The intent of Google's sign-in screen, asking for the options' scopes and an ID token for
     * their client id.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage("com.google.android.gms")
                .putStringArrayListExtra(EXTRA_SCOPES, options.scopes)
                .putExtra(EXTRA_ID_TOKEN_CLIENT_ID, options.idTokenClientId);
    }

    /**
     * The account is cleared at once and the task is already complete; Play services completes it
     * later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>();
    }
}
