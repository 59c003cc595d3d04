/*
 * Singleton Facebook sign-in provider. initCallbackManager must run before login. It creates the
 * CallbackManager that login registers with and that onActivityResult feeds. It also publishes the
 * Facebook login request code in RequestCodes so results can be routed back here. login stores the
 * application context and the caller's callback in shared fields, registers a result handler and
 * requests the public_profile permission. On success, the user id and token travel as a Pair
 * through onLoginResult to dispatchLogin and then to ApiClient.facebookLogin with the stored
 * callback. Cancel and error both report code 2 with a localized message.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.account.AccountInfo;
import app.account.Pair;
import game.sdk.core.net.Callback;
import app.sdk.RequestCodes;
import app.network.try_.ApiClient;
import device.this_.Logger;
import device.this_.ResUtils;

import java.util.Collections;

/**
 * Facebook 登陆实现类
 */

public class FacebookLogin extends LoginProvider {

    public CallbackManager callbackManager;
    public Context context;
    public Callback<AccountInfo> callback;

    public static FacebookLogin getInstance() {
        return FacebookLoginHolder.instance;
    }

    public static class FacebookLoginHolder {
        public static FacebookLogin instance = new FacebookLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initCallbackManager are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void notifyFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public void initCallbackManager(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        RequestCodes.requestCodeFacebook = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    @Override
    public void login(Activity activity, Callback<AccountInfo> callback) {
        context = activity.getApplicationContext();
        this.callback = callback;
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                String uid = token.getUserId();
                String accessToken = token.getToken();
                Pair pair = new Pair.Builder().setFirst(uid).setSecond(accessToken).build();
                onLoginResult(pair);
            }

            @Override
            public void onCancel() {
                Logger.debug("Facebook登录取消");
                String errMsg = ResUtils.getStringById(context, "lorlalia_game_msg_sign_in_cancel");
                // Cancel and error use the same code, 2, and differ only in the message resource.
                notifyFailure(2, errMsg);
            }

            @Override
            public void onError(FacebookException e) {
                Logger.debug("Facebook登录错误:" + e);
                String errMsg = ResUtils.getStringById(context, "lorlalia_game_msg_sign_in_failed");
                notifyFailure(2, errMsg);
                // An authorization failure also clears the Facebook session through logOut, after
                // the failure has been reported.
                if (e instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
            }
        });

        LoginManager instance = LoginManager.getInstance();
        DefaultAudience audience = instance.getDefaultAudience();
        instance.setDefaultAudience(audience);
        LoginBehavior behavior = instance.getLoginBehavior();
        instance.setLoginBehavior(behavior);

        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    @Override
    public void onLoginResult(Pair pair) {
        dispatchLogin(pair);
    }

    @Override
    public void logout(Activity activity, Callback<Integer> callback) {
        LoginManager.getInstance().logOut();
        // Success code 4 is reported right after logOut returns, without waiting on anything.
        callback.onSuccess(4);
    }

    @Override
    public void dispatchLogin(Pair pair) {
        // Uses the context and callback from the most recent login call, so a newer login replaces
        // whoever receives the result.
        ApiClient.getInstance().facebookLogin(context, pair, callback);
    }
}
