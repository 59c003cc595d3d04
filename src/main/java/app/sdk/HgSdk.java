/*
 * Singleton entry point the game calls to initialize, sign in, sign out and pay, relaying results
 * to the game's ApiCallbacks registered with IFManager. init checks the app id and key, requests
 * phone-state and storage permissions, and proceeds to doInit whatever the answer. doInit
 * configures SdkSettings and the login, payment and analytics clients, and sets initialized only
 * after the server init succeeds. initialized gates the later calls, and signedIn blocks a second
 * sign-in until signOut succeeds. A successful sign-in stores the account and first sign-in data,
 * notifies the game on the main thread and starts a two-minute heartbeat.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlalia.game.opensdk.entity.AccountToken;
import com.lorlalia.game.opensdk.entity.OrderInfo;
import com.lorlalia.game.opensdk.entity.PayResult;
import com.lorlalia.game.opensdk.interfaces.ApiCallback;
import com.lorlalia.game.opensdk.interfaces.IFManager;

import app.account.AccountInfo;
import analytics.AnalyticsReporter;
import game.sdk.core.net.Callback;
import app.dialog.SignInDialog;
import login.LoginRouter;
import app.network.try_.ApiClient;
import do_.do_.do_.pay.PayClient;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionRequest;
import device.this_.LocaleManager;
import device.this_.Logger;
import device.this_.PrefsUtils;
import device.this_.ResUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HgSdk {

    /**
     * Results and toasts for the game are posted here, so they run on the main thread whichever
     * thread the login callback used.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public HgSdk() {

    }

    public static HgSdk getInstance() {
        return HgSdkHolder.INSTANCE;
    }

    public Activity activity;
    public Context appContext;
    /**
     * Sends the online heartbeat; it is replaced on every successful sign-in and shut down by
     * signOut.
     */
    public ScheduledExecutorService refreshScheduler;
    /**
     * Only takes effect if set before init, because detectDebugMode reads it once inside doInit.
     */
    public boolean debugEnabled;
    /**
     * Volatile since these flags are set inside callbacks and read by signOut and pay, which are
     * not synchronized.
     */
    public volatile boolean initialized = false;
    public volatile boolean signedIn = false;

    public Context wrapContext(Context context) {
        return LocaleManager.getInstance().applyLocale(context);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results to PermissionManager with the activity stored by init, so init must have
        // run first.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    //<editor-fold desc="Activity lifecycle" default="collapsed">
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    /**
     * Only the payment request code is routed to payment; every other code, including unrelated
     * ones, reaches the login router.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.requestCodePay) {
            PayClient.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            LoginRouter.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityDestroy(Activity activity) {
    }
    //</editor-fold>

    //<editor-fold desc="Basic sdk interfaces" default="collapsed">
    public synchronized void init(final Activity activity, final String appId, final String appKey, final ApiCallback<String> callback) {
        // activity and appContext are stored before the argument checks, so even a rejected call
        // replaces them.
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_params_error"));
            return;
        }
        if (this.initialized) {
            callback.onFailure(1, "SDK has been initialized.");
            return;
        }
        // Every permission outcome below (granted, denied or rationale) goes on to doInit, so a
        // refusal does not stop init.
        if (!PermissionRequest.create().hasPermissions(this.activity, new String[] {
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            PermissionRequest.create().setRequestCode(RequestCodes.requestCodePermission).setActivity(this.activity).setPermissions(
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            ).setCallback(new PermissionCallback() {

                @Override
                public void onPermissionsGranted(int requestCode) {
                    super.onPermissionsGranted(requestCode);
                    HgSdk.this.doInit(HgSdk.this.activity, appId, appKey, callback);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                    super.onPermissionsDenied(requestCode, deniedPermissions);
                    HgSdk.this.doInit(HgSdk.this.activity, appId, appKey, callback);
                }

                @Override
                public boolean onShowRationale(int requestCode, List<String> permissions) {
                    HgSdk.this.doInit(HgSdk.this.activity, appId, appKey, callback);
                    return true;
                }
            }).retry();
        } else {
            this.doInit(this.activity, appId, appKey, callback);
        }
    }

    public final void doInit(final Activity activity, String appId, String appKey, final ApiCallback<String> callback) {
        // Registered first, so the game's init callback is held by IFManager during the rest of
        // setup.
        IFManager.setInitCallback(callback);
        // Runs after init has stored the activity, which detectDebugMode reads for the package
        // name.
        detectDebugMode();
        applyLocale(activity);
        SdkSettings.getInstance().attachContext(activity.getApplicationContext());
        SdkSettings.getInstance().setAppId(appId);
        SdkSettings.getInstance().setAppKey(appKey);
        LoginRouter.getInstance().init(activity);
        PayClient.getInstance().init(activity);
        AnalyticsReporter.getInstance().init(activity);
        // initialized becomes true only once the server init succeeds; on failure the game
        // callback gets the error and a later init may be tried again.
        ApiClient.getInstance().initCommonParams(activity, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                // initialized is set before the callback runs, so a signIn made inside it is
                // accepted.
                HgSdk.this.initialized = true;
                callback.onSuccess("init success");
                // Reported after the game has been told init succeeded, so the install report does
                // not hold up that callback.
                HgSdk.this.reportFirstInstall(activity);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                callback.onFailure(errCode, errMessage);
            }
        });
    }

    public final void reportFirstInstall(final Context context) {
        // The marker is written only after the server accepts the report, so a failed report is
        // retried on the next successful init.
        if (PrefsUtils.contains(context, "hg_sp_first_sign_in")) {
            return;
        }
        ApiClient.getInstance().activate(context, new Callback<Void>() {

            @Override
            public void onSuccess(Void data) {
                Logger.log("First install report success");
                PrefsUtils.putString(context, "hg_sp_first_sign_in", "1");
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
            }
        });
    }

    public synchronized void signIn(final Activity activity, final ApiCallback<AccountToken> callback) {
        // Code 1 with a localized message is returned both when the SDK is not initialized and
        // when it is already signed in.
        if (!this.initialized) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_not_initialized"));
            return;
        }
        if (this.signedIn) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_sign_in"));
            return;
        }
        // Replaces any earlier sign-in callback; onSignInSuccess and reportSignInFailure read it
        // back from IFManager.
        IFManager.setSignInCallback(callback);
        // Skips the dialog and logs in with type 1, the same type SignInDialog uses for its
        // visitor view. Setting it on the account below makes onSignInSuccess store 1 for auto
        // sign-in.
        LoginRouter.getInstance().login(1, activity, new Callback<AccountInfo>() {

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                accountInfo.setSignInType(1);
                HgSdk.this.onSignInSuccess(accountInfo);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                HgSdk.this.reportSignInFailure(errCode, errMessage);
            }
        });
    }

    public synchronized void signInWithDialog(final Activity activity, final ApiCallback<AccountToken> callback) {
        if (!this.initialized) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_not_initialized"));
            return;
        }
        if (this.signedIn) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_sign_in"));
            return;
        }
        IFManager.setSignInCallback(callback);
        // A fresh dialog is created on each call; its onCreate runs on show and may start an auto
        // sign-in before any tap.
        SignInDialog signInDialog = new SignInDialog(activity);
        signInDialog.setActivity(activity);
        // Lets the dialog sign in straight away with the stored type, provided SdkSettings still
        // allows auto sign-in and the stored time is under 7 days old.
        signInDialog.setAutoSignIn(true);
        signInDialog.setCallback(new Callback<AccountInfo>() {

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                // The dialog has already set the sign-in type on the account, from the button
                // pressed or from the stored type.
                HgSdk.this.onSignInSuccess(accountInfo);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                HgSdk.this.reportSignInFailure(errCode, errMessage);
            }
        });
        signInDialog.show();
    }

    public void signOut(final Activity activity, final ApiCallback<Integer> callback) {
        if (!this.initialized) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_not_initialized"));
            return;
        }
        if (!this.signedIn) {
            // Code 3 here, unlike the 1 used by the other checks, tells the game it was not signed
            // in.
            callback.onFailure(3, ResUtils.getStringById(activity, "lorlalia_game_msg_has_not_sign_in"));
            return;
        }
        if (this.refreshScheduler != null) {
            // The heartbeat stops before logout starts and is not restarted if logout fails.
            this.refreshScheduler.shutdownNow();
        }
        IFManager.setSignOutCallback(callback);
        AccountInfo accountInfo = SdkSettings.getInstance().getCurrentAccount();
        if (accountInfo == null) {
            return;
        }
        // Logout goes through the same route the account signed in with, as recorded in
        // signInType.
        int signInType = accountInfo.getSignInType();
        LoginRouter.getInstance().logout(signInType, activity, new Callback<Integer>() {

            @Override
            public void onSuccess(Integer i) {
               // Cleared when logout completes, so no new sign-in begins while it is running.
               HgSdk.this.signedIn = false;
               callback.onSuccess(i);
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                callback.onFailure(errCode, errMessage);
            }
        });
    }

    public void pay(Activity activity, OrderInfo order, ApiCallback<PayResult> callback) {
        // Registered before the init check. The result callbacks below read it back from IFManager
        // when the payment finishes, so they deliver to whichever callback was registered last.
        IFManager.setPaymentCallback(callback);
        if (!this.initialized) {
            callback.onFailure(1, ResUtils.getStringById(activity, "lorlalia_game_msg_has_not_initialized"));
            return;
        }
        PayClient.getInstance().pay(activity, order, new Callback<PayResult>() {

            @Override
            public void onSuccess(PayResult result) {
                if (IFManager.getPaymentCallback() != null) {
                    IFManager.getPaymentCallback().onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                if (IFManager.getPaymentCallback() != null) {
                    IFManager.getPaymentCallback().onFailure(errCode, errMessage);
                }
            }
        });
    }
    //</editor-fold>

    public final void showToast(final String msg) {
        // Uses the application context; callers here run it on the main thread through
        // mainHandler.
        Toast.makeText(this.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public final void onSignInSuccess(AccountInfo accountInfo) {
        // Set first, so a sign-in attempted while the rest of this method runs is refused.
        this.signedIn = true;
        // Turning auto sign-in off stops the dialog from signing in automatically again during this
        // process.
        SdkSettings.getInstance().setAutoSignInEnabled(false);
        SdkSettings.getInstance().setCurrentAccount(accountInfo);
        int signInType = accountInfo.getSignInType();
        // The time and type are written together and only when no time is stored. The 7-day auto
        // sign-in window in SignInDialog therefore counts from the first stored sign-in, not the
        // latest. Once the dialog removes an expired entry, the next sign-in writes both again.
        if (!PrefsUtils.contains(this.appContext, "hg_sp_sign_in_data")) {
            PrefsUtils.putString(this.appContext, "hg_sp_sign_in_data", String.valueOf(System.currentTimeMillis()));
            PrefsUtils.putInt(this.appContext, "hg_sp_sign_in_type", signInType);
        }
        AnalyticsReporter.getInstance().reportLogin(accountInfo);
        // The game receives only the token and uid, not the rest of AccountInfo.
        final AccountToken accountToken = new AccountToken();
        accountToken.setToken(accountInfo.getToken());
        accountToken.setUid(accountInfo.getUid());
        if (IFManager.getSignInCallback() != null) {
            this.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    String msg = ResUtils.getStringById(HgSdk.this.appContext, "lorlalia_game_msg_sign_in_success");
                    HgSdk.this.showToast(msg);
                    IFManager.getSignInCallback().onSuccess(accountToken);
                }
            });
        }
        // Any earlier heartbeat is shut down before a new single-thread scheduler replaces it, so
        // only one keeps being scheduled.
        if (refreshScheduler != null) {
            refreshScheduler.shutdown();
        }
        refreshScheduler = Executors.newScheduledThreadPool(1);
        // First tick comes 2 minutes after sign-in, then one every 2 minutes.
        refreshScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Read on each tick, so the heartbeat follows whichever account SdkSettings
                // currently holds and skips ticks when none is set.
                AccountInfo accountInfo = SdkSettings.getInstance().getCurrentAccount();
                if (accountInfo == null) {
                    return;
                }
                // The uid, not the token, is what is sent with the online report.
                String token = accountInfo.getUid();
                ApiClient.getInstance().reportOnline(appContext, token, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Logger.log("心跳包发送完毕");
                    }

                    @Override
                    public void onFailure(int errCode, String errMessage) {
                        Logger.log(MessageFormat.format("心跳包发送失败，code = {0} msg = {1}", errCode, errMessage));
                    }
                });
            }
        }, 2, 2, TimeUnit.MINUTES);
    }

    public final void reportSignInFailure(final int errCode, final String errMessage) {
        // Cleared so the game can try signing in again after a failure.
        this.signedIn = false;
        if (IFManager.getSignInCallback() != null) {
            this.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    String msg = ResUtils.getStringById(HgSdk.this.appContext, "lorlalia_game_msg_sign_in_failed");
                    HgSdk.this.showToast(msg);
                    IFManager.getSignInCallback().onFailure(errCode, errMessage);
                }
            });
        }
    }

    /**
     * The formatted locale is what is stored as the language.
     */
    public final void applyLocale(Context context) {
        Locale locale = LocaleManager.getInstance().resolveLocale(context);
        SdkSettings.getInstance().setLocale(locale);
        String formatLocale = LocaleManager.getInstance().toLanguageCode(locale);
        SdkSettings.getInstance().setLanguage(formatLocale);
    }

    // Logging is on when the system property names this package, or when debug was set explicitly
    public void detectDebugMode() {
        try {
            String property = "debug.com.lorlalia.pkg";
            // Runs the getprop shell command and compares the first line it prints with this app's
            // package name; no output gives null, which never equals it.
            Process process = Runtime.getRuntime().exec("getprop " + property);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The non-short-circuit | still evaluates both operands, and either being true enables
            // logging. An IOException leaves Logger.enabled as it was.
            Logger.enabled = TextUtils.equals(this.activity.getPackageName(), reader.readLine()) | debugEnabled;
            process.destroy();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public static class HgSdkHolder {

        /**
         * Created when the JVM first initializes HgSdkHolder, normally through getInstance.
         */
        public static HgSdk INSTANCE = new HgSdk();
    }
}
