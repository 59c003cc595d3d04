package login;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountInfo;
import game.sdk.core.net.Callback;
import app.sdk.RequestCodes;
import app.sdk.SdkSettings;

public class LoginRouter {

    public static LoginRouter getInstance() {
        return LoginRouterHolder.instance;
    }

    public LoginRouter() {
    }

    public static class LoginRouterHolder {
        public static LoginRouter instance = new LoginRouter();
    }

    public void init(Activity activity) {
        GoogleLogin.getInstance().init(activity);
        FacebookLogin.getInstance().initCallbackManager(activity);
    }

    /**
     * Results are routed by request code: the Google code goes to Google, the Facebook code to
     * Facebook, and anything else is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.requestCodeGoogle) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RequestCodes.requestCodeFacebook) {
            FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Login types are 1 for visitor, 2 for Google and 3 for Facebook. Any other value fails with
     * code 2.
     */
    public void login(int loginType, Activity activity, Callback<AccountInfo> callback) {
        if (loginType == 1) {
            VisitorLogin.getInstance().login(activity, callback);
        } else if (loginType == 2) {
            GoogleLogin.getInstance().login(activity, callback);
        } else if (loginType == 3) {
            FacebookLogin.getInstance().login(activity, callback);
        } else {
            callback.onFailure(2, "不支持的登入方式");
        }
    }

    /**
     * Visitor logout and unknown types only clear the account and answer onSuccess(4) here. For
     * Google and Facebook, the provider's sign-out gives the callback its one onSuccess(4).
     */
    public void logout(int loginType, Activity activity, Callback<Integer> callback) {
        if (loginType != 1) {
            if (loginType == 2) {
                GoogleLogin.getInstance().logout(activity, callback);
            } else if (loginType == 3) {
                FacebookLogin.getInstance().logout(activity, callback);
            }
        }

        // The current account is cleared at once, before any provider sign-out completes.
        SdkSettings.getInstance().setCurrentAccount(null);
        if (loginType != 2 && loginType != 3) {
            callback.onSuccess(4);
        }
    }
}
