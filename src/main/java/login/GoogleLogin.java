/*
 * Singleton Google sign-in provider. init must run before login or logout. It stores the
 * application context, builds options that request email, id, profile and an ID token for the
 * client id in "hg_google_client_id", and creates the sign-in client. login stores the callback,
 * checks for Play services and launches the sign-in intent with RequestCodes.requestCodeGoogle.
 * The result comes back through onActivityResult, which checks it, builds a Pair of user id and ID
 * token, and passes it through onLoginResult and dispatchLogin to ApiClient.googleLogin with the
 * stored callback. Every failure reports code 2.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.account.AccountInfo;
import app.account.Pair;
import game.sdk.core.net.Callback;
import app.sdk.RequestCodes;
import app.network.try_.ApiClient;
import device.this_.Logger;
import device.this_.ResUtils;

/**
 * Google 登陆,实现类
 */

public class GoogleLogin extends LoginProvider {

    public GoogleSignInOptions signInOptions;
    public GoogleSignInClient client;
    public Context context;
    public Callback<AccountInfo> callback;

    public static GoogleLogin getInstance() {
        return GoogleLoginHolder.instance;
    }

    public static class GoogleLoginHolder {
        public static GoogleLogin instance = new GoogleLogin();
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status, such as missing or
     * outdated services, makes login fail.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return errorCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent is parsed before the request code is checked. A null or unsuccessful result
        // fails with code 2 whatever the code is, and a status code is logged only when a result
        // exists.
        GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        String errMsg = ResUtils.getStringById(context, "lorlalia_game_msg_sign_in_failed");
        if (signInResult == null || !signInResult.isSuccess()) {
            if (signInResult != null) {
                Logger.debug("Google SignIn failure, code = " + signInResult.getStatus().getStatusCode());
            }
            notifyFailure(2, errMsg);
            return;
        }

        GoogleSignInAccount account = signInResult.getSignInAccount();
        // Even a successful result fails if the request code is not the Google one or no account
        // is attached.
        if (requestCode != RequestCodes.requestCodeGoogle || account == null) {
            notifyFailure(2, errMsg);
            return;
        }

        String uid = account.getId();
        // The ID token is present because init asked for one with requestIdToken.
        String idToken = account.getIdToken();
        Pair pair = new Pair.Builder().setFirst(uid).setSecond(idToken).build();
        onLoginResult(pair);
    }

    @Override
    public void notifyFailure(int code, String message) {
        // Before the first login the callback is null, so failures are dropped.
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
        String googleClientId = ResUtils.getStringById(activity, "hg_google_client_id");
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();
        client = GoogleSignIn.getClient(activity, signInOptions);
    }

    @Override
    public void login(Activity activity, Callback<AccountInfo> callback) {
        this.callback = callback;
        context = activity.getApplicationContext();

        // If Play services are unavailable, login fails at once with code 2 and no sign-in screen
        // is launched.
        if (!isPlayServicesAvailable(activity)) {
            String errMsg = ResUtils.getStringById(context, "lorlalia_game_msg_google_play_service_unavailable");
            this.callback.onFailure(2, errMsg);
            return;
        }

        Intent intent = client.getSignInIntent();
        activity.startActivityForResult(intent, RequestCodes.requestCodeGoogle);
    }

    @Override
    public void onLoginResult(Pair pair) {
        dispatchLogin(pair);
    }

    @Override
    public void logout(Activity activity, final Callback<Integer> callback) {
        // signOut is asynchronous. onComplete runs whether the task succeeded or failed, so the
        // callback always gets code 4.
        Task<Void> task = client.signOut();
        task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (callback != null) {
                    callback.onSuccess(4);
                }
                Logger.debug("onSuccess: google signOut");
            }
        });
    }

    @Override
    public void dispatchLogin(Pair pair) {
        // Uses the context and callback stored by the most recent login.
        ApiClient.getInstance().googleLogin(context, pair, callback);
    }
}
