/*
 * Stand-in for the Facebook login SDK, which cannot run here: only the members the SDK calls,
 * doing their part of the work in-process.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
