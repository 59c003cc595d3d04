/*
 * Stand-in for Google Play services (sign-in and availability), which cannot run here: only the
 * members the SDK calls, doing their part of the work in-process.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    /** The account of the last successful sign-in, until the client signs out. */
    public static GoogleSignInAccount lastSignedInAccount;

    /**
     * The activity is ignored here, unlike Play services, which uses it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
