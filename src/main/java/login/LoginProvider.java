package login;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountInfo;
import app.account.Pair;
import game.sdk.core.net.Callback;

/**
 * Base of the login types LoginRouter starts: login gets the provider's account (a Pair),
 * onLoginResult hands it on and dispatchLogin signs it in at the SDK server.
 */
public abstract class LoginProvider {

    public abstract void login(Activity activity, Callback<AccountInfo> callback);

    public abstract void onLoginResult(Pair pair);

    public abstract void dispatchLogin(Pair pair);

    /**
     * Providers that start another screen read its result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing by default. Providers that report failures override it.
     */
    public void notifyFailure(int code, String message) {
    }

    /**
     * The default logout does nothing and never calls the callback. Providers with a session to
     * end override it.
     */
    public void logout(Activity activity, Callback<Integer> callback) {
    }
}
