/*
 * Stand-in for the Facebook login SDK, which cannot run here: only the members the SDK calls,
 * doing their part of the work in-process.
 */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
