/*
 * Signs in as a visitor without any external provider. login stores the application context and
 * callback, then builds a Pair from the device UUID held by SdkSettings. The Pair goes straight
 * through onLoginResult to dispatchLogin, which calls ApiClient.visitorLogin, all within the login
 * call.
 */
package login;

import android.app.Activity;
import android.content.Context;

import app.account.AccountInfo;
import app.account.Pair;
import game.sdk.core.net.Callback;
import app.sdk.SdkSettings;
import app.network.try_.ApiClient;

/**
 * 游客登陆实现类
 */

public class VisitorLogin extends LoginProvider {

    public Context context;
    public Callback<AccountInfo> callback;

    public static VisitorLogin getInstance() {
        return VisitorLoginHolder.instance;
    }

    public static class VisitorLoginHolder {
        public static VisitorLogin instance = new VisitorLogin();
    }

    @Override
    public void login(Activity activity, Callback<AccountInfo> callback) {
        context = activity.getApplicationContext();
        this.callback = callback;
        String uid = SdkSettings.getInstance().getUuid();
        // Only the first value is set, since no token is involved.
        Pair pair = new Pair.Builder().setFirst(uid).build();
        onLoginResult(pair);
    }


    @Override
    public void onLoginResult(Pair pair) {
        dispatchLogin(pair);
    }

    @Override
    public void dispatchLogin(Pair pair) {
        // Relies on the context and callback fields that login set just before.
        ApiClient.getInstance().visitorLogin(context, pair, callback);
    }
}
