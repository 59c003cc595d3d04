/*
 * Tests init's argument check, its permission request and its single run. It also covers a guest
 * sign-in started from inside the init callback, and the activation report sent once per install.
 * init answers only after onRequestPermissionsResult receives the grant, and a later init is
 * refused with code 1.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.lorlalia.game.opensdk.entity.AccountToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import app.sdk.HgSdk;
import device.this_.PrefsUtils;

public class InitTest extends SdkTestBase {

    @Test
    public void initChecksParamsAsksPermissionsAndRunsOnce() {
        Result<String> empty = new Result<>();
        // An empty app id is rejected at once with code 1.
        sdk.init(activity, "", APP_KEY, empty);
        assertEquals(1, empty.code);
        assertEquals("Invalid parameters.", empty.msg);

        Result<String> result = new Result<>();
        sdk.init(activity, APP_ID, APP_KEY, result);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        assertArrayEquals(permissions, request.requestedPermissions);
        // Nothing is answered while the permission request is still pending.
        assertFalse(result.done());

        // Feeds back the recorded request code with both permissions granted, which lets init
        // continue.
        sdk.onRequestPermissionsResult(request.requestCode, permissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(result::done);
        assertEquals("init success", result.value);

        Result<String> again = new Result<>();
        sdk.init(activity, APP_ID, APP_KEY, again);
        assertEquals(1, again.code);
    }

    @Test
    public void guestSignInFromTheInitCallbackIsAccepted() {
        grantPermissions();
        final Result<AccountToken> signIn = new Result<>();
        sdk.init(activity, APP_ID, APP_KEY, new Result<String>() {
            @Override
            public synchronized void onSuccess(String result) {
                // Signing in from inside onSuccess must succeed, which needs init to count as
                // finished before its callback runs.
                sdk.guestSignIn(activity, signIn);
            }
        });
        await(signIn::done);
        assertEquals(1, signIn.successes);
    }

    @Test
    public void activationIsReportedOncePerInstallAndRetriedAfterARefusal() throws Exception {
        // With a server holding another key, activation is refused and the first-sign-in flag
        // stays unset, so a later init can retry it.
        startServer("another-key");
        init();
        await(() -> server.refusals.contains("wrong signature"));
        assertTrue(server.activations.isEmpty());
        assertFalse(PrefsUtils.contains(app, "hg_sp_first_sign_in"));

        startServer(APP_KEY);
        // With the right key, a new SDK's init sends the activation again and sets
        // hg_sp_first_sign_in once it is accepted.
        freshSdk();
        init();
        await(() -> PrefsUtils.contains(app, "hg_sp_first_sign_in"));
        assertEquals(1, server.activations.size());

        // A third init plus a sign-in leaves the server's count for this install at 1, because the
        // stored flag stops another report.
        freshSdk();
        init();
        guestSignIn();
        assertEquals(Integer.valueOf(1), server.activations.values().iterator().next());
    }
}
