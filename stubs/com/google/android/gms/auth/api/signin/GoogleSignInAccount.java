/*
 * Stand-in for Google Play services (sign-in and availability), which cannot run here: only the
 * members the SDK calls, doing their part of the work in-process.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /** Extras of the sign-in screen's result that carry the chosen account. */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
