/*
 * Stand-in for the Facebook login SDK, which cannot run here: only the members the SDK calls,
 * doing their part of the work in-process.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    /** The token of the last successful login, until logOut. */
    public AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    /**
     * The login screen's result, under the login request code, goes to callback: a token is a
     * success, a cancelled screen a cancel, anything else an authorization error.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // A result without a token is an error here even with RESULT_OK. Only
                        // RESULT_CANCELED is a cancel.
                        String token = data == null ? null : data.getStringExtra(AccessToken.EXTRA_TOKEN);
                        if (resultCode == Activity.RESULT_OK && token != null) {
                            currentAccessToken = new AccessToken(token, data.getStringExtra(AccessToken.EXTRA_USER_ID));
                            callback.onSuccess(new LoginResult(currentAccessToken));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookAuthorizationException("Login failed: no access token"));
                        }
                        return true;
                    }
                });
    }

    /**
     * Starts Facebook's login screen for a result under the login request code.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts a plain com.facebook.LOGIN intent for the activity to answer, unlike the real
        // SDK, which opens its own login activity or the Facebook app.
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra("defaultAudience", defaultAudience.name())
                .putExtra("loginBehavior", loginBehavior.name());
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        // Only clears this field, whereas the real logOut also clears the current AccessToken and
        // Profile.
        currentAccessToken = null;
    }
}
