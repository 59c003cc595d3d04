/*
 * Stand-in for the Facebook login SDK, which cannot run here: only the members the SDK calls,
 * doing their part of the work in-process.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Hands a screen's result to the callback registered for its request code; false when none is.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
