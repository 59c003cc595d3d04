/*
 * Static slots, one per SDK job, each holding the game's callback until the SDK answers it. Each
 * setter overwrites its slot, so only the latest caller of a job can be answered. The slots are
 * shared by the whole process, not by any one Activity.
 */
package com.lorlalia.game.opensdk.interfaces;

import com.lorlalia.game.opensdk.entity.AccountToken;
import com.lorlalia.game.opensdk.entity.PayResult;

/**
 * Holds the game's latest callback for each SDK job; a new call replaces the earlier one.
 */
public class IFManager {

    public static ApiCallback<String> initCallback;
    public static ApiCallback<AccountToken> signInCallback;
    /**
     * Sign-out answers with an Integer; the sign-out test expects the value 4 on success.
     */
    public static ApiCallback<Integer> signOutCallback;
    public static ApiCallback<PayResult> paymentCallback;

    public static void setInitCallback(ApiCallback<String> callback) {
        initCallback = callback;
    }

    public static void setSignInCallback(ApiCallback<AccountToken> callback) {
        signInCallback = callback;
    }

    public static ApiCallback<AccountToken> getSignInCallback() {
        return signInCallback;
    }

    public static void setSignOutCallback(ApiCallback<Integer> callback) {
        signOutCallback = callback;
    }

    public static void setPaymentCallback(ApiCallback<PayResult> callback) {
        paymentCallback = callback;
    }

    public static ApiCallback<PayResult> getPaymentCallback() {
        return paymentCallback;
    }
}
