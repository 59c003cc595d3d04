/*
 * Stand-in for Google Play services (sign-in and availability), which cannot run here: only the
 * members the SDK calls, doing their part of the work in-process.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        /**
         * Reads what Google's sign-in screen returned: null for no data, a success with the
         * account when it carries one, else a failure with the screen's status code.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String id = data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
            if (id == null) {
                int code = data.getIntExtra(GoogleSignInResult.EXTRA_STATUS_CODE, GoogleSignInResult.SIGN_IN_CANCELLED);
                return new GoogleSignInResult(null, new Status(code));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN));
            GoogleSignIn.lastSignedInAccount = account;
            return new GoogleSignInResult(account, new Status(0));
        }
    }
}
