/*
 * Sets up a Robolectric test fixture for the game SDK and gives the tests shared helpers. Before
 * each test it starts a local SdkServer on a free port, points ApiClient at it, replaces the SDK's
 * singletons and builds an Activity. After each test it stops the refresh scheduler and the
 * server. Tests call init or guestSignIn, which block through await until a Result callback
 * arrives. await keeps running the main looper so that callbacks posted from server and worker
 * threads are delivered.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.lorlalia.game.opensdk.entity.AccountToken;
import com.lorlalia.game.opensdk.interfaces.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.network.try_.ApiClient;
import app.sdk.HgSdk;
import app.sdk.SdkSettings;
import game.sdk.core.net.Callback;
import do_.do_.do_.pay.PayInfoCache;
import do_.do_.do_.pay.PayManager;
import sdkserver.SdkServer;

/**
 * A game's Activity under Robolectric, with the SDK started afresh and the stand-in SDK server on
 * a free port of 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The server is created with APP_ID and whatever key startServer receives, while init always
     * sends APP_KEY, so a test can start the server with another key to make the two disagree.
     */
    static final String APP_ID = "100";
    static final String APP_KEY = "app-key-100";

    SdkServer server;
    Application app;
    Activity activity;
    /**
     * Fetched once per test instance, unlike the singletons that freshSdk replaces.
     */
    LorlaliaGameSDK sdk = LorlaliaGameSDK.getInstance();

    /**
     * The server starts first so that ApiClient already has its baseUrl when the new SDK objects
     * are created, and AppsFlyer events are cleared so eventNames only lists events from this
     * test.
     */
    @Before
    public void startSdkAndServer() throws Exception {
        startServer(APP_KEY);
        freshSdk();
        AppsFlyerLib.getInstance().events.clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // The scheduler is null when nothing started it, and shutting it down stops its tasks from
        // running into the next test.
        if (HgSdk.getInstance().refreshScheduler != null) {
            HgSdk.getInstance().refreshScheduler.shutdownNow();
        }
        server.stop();
    }

    /** The stand-in SDK server, knowing the app by appKey, as the SDK's server address. */
    void startServer(String appKey) throws IOException {
        // When a test restarts the server, for example with another appKey, the old one is stopped
        // first so it does not keep its port.
        if (server != null) {
            server.stop();
        }
        // Port 0 makes the server pick a free port, and baseUrl carries the port it chose.
        server = new SdkServer(0, APP_ID, appKey).start();
        ApiClient.getInstance().baseUrl = server.baseUrl();
    }

    /** What a process start gives: new SDK singletons. */
    static void freshSdk() {
        // Overwrites each holder's INSTANCE, so state left by an earlier test (settings, pay
        // cache) does not carry over.
        HgSdk.HgSdkHolder.INSTANCE = new HgSdk();
        SdkSettings.SdkSettingsHolder.INSTANCE = new SdkSettings();
        PayManager.PayManagerHolder.INSTANCE = new PayManager();
        PayInfoCache.PayInfoCacheHolder.INSTANCE = new PayInfoCache();
    }

    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Registers a package under Google Play services' package name with the shadow package
     * manager. Without it, the Google sign-in path reports Play services as unavailable.
     */
    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Init as a game runs it, with the permissions already granted. */
    void init() {
        grantPermissions();
        Result<String> result = new Result<>();
        sdk.init(activity, APP_ID, APP_KEY, result);
        // The init callback arrives on the main looper, so await has to pump it.
        await(result::done);
        assertEquals("init success", result.value);
    }

    Result<AccountToken> guestSignIn() {
        Result<AccountToken> result = new Result<>();
        sdk.guestSignIn(activity, result);
        await(result::done);
        return result;
    }

    /** The names of the AppsFlyer events sent, in order. */
    static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().events) {
            names.add(event.name);
        }
        return names;
    }

    /** Runs the main looper until the condition holds, while server and worker threads answer. */
    static void await(BooleanSupplier condition) {
        // The deadline is 10 seconds; fail throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the main-thread tasks queued so far, then sleeps 5 ms so server and worker
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass delivers tasks that were posted together with the completing callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's (or an SDK part's) callback, counting what it hears. */
    static class Result<T> implements ApiCallback<T>, Callback<T> {
        volatile T value;
        volatile int code;
        volatile String msg;
        volatile int successes;
        volatile int failures;

        @Override
        public synchronized void onSuccess(T result) {
            value = result;
            successes++;
        }

        @Override
        public synchronized void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
            failures++;
        }

        /**
         * True after the first callback of either kind, so a test waiting for a second callback
         * checks successes or failures directly.
         */
        boolean done() {
            return successes + failures > 0;
        }
    }
}
