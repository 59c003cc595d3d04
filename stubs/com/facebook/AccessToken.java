/*
 * Stand-in for the Facebook login SDK, which cannot run here: only the members the SDK calls,
 * doing their part of the work in-process.
 */
package com.facebook;

public class AccessToken {

    /** Extras of Facebook's login screen result that carry the granted token. */
    public static final String EXTRA_USER_ID = "facebook.userId";
    public static final String EXTRA_TOKEN = "facebook.accessToken";

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
