/*
 * Tests the SDK's sign-in dialog and its visitor, Google and Facebook choices, driving each flow
 * through clicks and onActivityResult. Results from the provider screens are injected as Intents,
 * and each outcome is checked against the local server's recorded requests and accounts and
 * against the AppsFlyer events. Two tests seed stored sign-in preferences to check that a sign-in
 * six days old runs again automatically and one seven days old is dropped. A final test checks
 * that signOut reaches the provider that was used for sign-in.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lorlalia.game.opensdk.entity.AccountToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.SignInDialog;
import device.this_.PrefsUtils;

public class SignInDialogTest extends SdkTestBase {

    /**
     * Shared by openDialog and facebookSignIn, so a test that signs in twice replaces it with a
     * new Result before the second flow.
     */
    Result<AccountToken> result = new Result<>();

    /**
     * Assumes signIn shows the dialog right away, since the latest shown dialog is cast without
     * waiting.
     */
    SignInDialog openDialog() {
        sdk.signIn(activity, result);
        return (SignInDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fails the test unless the click started a screen for a result, and takes that screen off the
     * shadow's queue.
     */
    ShadowActivity.IntentForResult startedScreen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /** Facebook chosen in the dialog, and its login screen returning a token. */
    void facebookSignIn(String userId, String token) {
        openDialog().facebookView.performClick();
        startedScreen();
        // 64206 is 0xface, the request code that CallbackManagerImpl gives Facebook login.
        sdk.onActivityResult(64206, Activity.RESULT_OK, new Intent()
                .putExtra(AccessToken.EXTRA_USER_ID, userId).putExtra(AccessToken.EXTRA_TOKEN, token));
        await(result::done);
    }

    Intent googleAccount(String id, String idToken) {
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, idToken);
    }

    @Test
    public void visitorChoiceSignsInAndClosesTheDialog() {
        Result<AccountToken> early = new Result<>();
        sdk.signIn(activity, early);
        // Before init, signIn is expected to fail at once with code 1.
        assertEquals(1, early.code);

        init();
        SignInDialog dialog = openDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.visitorView);
        assertNotNull(dialog.googleView);
        assertNotNull(dialog.facebookView);

        dialog.visitorView.performClick();
        await(result::done);
        // The account the server created for a visitor is keyed by the deviceId that the SDK sent.
        String deviceId = server.received.get("sdk/user/visitorLogin/").optString("deviceId");
        assertEquals(server.accounts.get("visitor:" + deviceId), result.value.getUid());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googleChoiceSignsInWithTheAccountFromTheSignInScreen() {
        installPlayServices();
        init();
        openDialog().googleView.performClick();
        ShadowActivity.IntentForResult screen = startedScreen();
        assertEquals(0xe02, screen.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.intent.getAction());
        assertEquals("your-google-client-id.apps.googleusercontent.com",
                screen.intent.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN_CLIENT_ID));

        sdk.onActivityResult(0xe02, Activity.RESULT_OK, googleAccount("g-42", "id-token-42"));
        await(result::done);
        assertEquals(server.accounts.get("google:g-42"), result.value.getUid());
        assertEquals("id-token-42", server.received.get("sdk/user/googleLogin/").optString("token"));
        // Events were cleared in setup, so exactly these two names must be sent, in this order,
        // for a first Google sign-in.
        assertEquals(List.of("sign_in_google", "sign_up_google"), eventNames());
    }

    @Test
    public void googleFailuresReachTheGameWithCode2() {
        init();
        SignInDialog dialog = openDialog();
        dialog.googleView.performClick();
        await(result::done);
        assertEquals(2, result.code);
        assertEquals("Google Play services are unavailable.", result.msg);
        // Gives delayed main-thread work 500 ms to run, then checks that the failure neither hid
        // nor closed the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, dialog.rootView.getVisibility());
        assertTrue(dialog.isShowing());

        installPlayServices();
        dialog.googleView.performClick();
        startedScreen();
        sdk.onActivityResult(0xe02, Activity.RESULT_CANCELED, new Intent());
        // done is already true from the first failure, so the test waits for the failure count to
        // reach 2.
        await(() -> result.failures == 2);
        assertEquals(2, result.code);
        assertEquals("Sign-in failed.", result.msg);
    }

    @Test
    public void facebookChoiceSignsInWithTheTokenOrFailsOnCancel() {
        init();
        openDialog().facebookView.performClick();
        ShadowActivity.IntentForResult screen = startedScreen();
        assertEquals(64206, screen.requestCode);
        // With null data and RESULT_CANCELED, LoginManager's callback takes the cancel branch.
        sdk.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        await(result::done);
        assertEquals(2, result.code);
        assertEquals("Sign-in was cancelled.", result.msg);

        result = new Result<>();
        facebookSignIn("fb-7", "fb-token");
        assertEquals(server.accounts.get("facebook:fb-7"), result.value.getUid());
        assertEquals("fb-token", server.received.get("sdk/user/fbLogin/").optString("token"));
        assertEquals(List.of("sign_in_facebook", "sign_up_facebook"), eventNames());
    }

    @Test
    public void storedSignInUnderSevenDaysSignsInAgainWithoutAClick() {
        // Six days old with type 1 is within the limit, so opening the dialog signs in again with
        // no click, through visitorLogin.
        PrefsUtils.putString(app, "hg_sp_sign_in_data", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6)));
        PrefsUtils.putInt(app, "hg_sp_sign_in_type", 1);
        init();
        openDialog();
        await(result::done);
        assertEquals(1, result.successes);
        assertTrue(server.received.containsKey("sdk/user/visitorLogin/"));
    }

    @Test
    public void storedSignInOfSevenDaysIsRemovedAndTheDialogWaits() throws Exception {
        // Exactly seven days old is already past the limit.
        PrefsUtils.putString(app, "hg_sp_sign_in_data", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)));
        PrefsUtils.putInt(app, "hg_sp_sign_in_type", 1);
        init();
        SignInDialog dialog = openDialog();
        // The sleep and idle give an automatic sign-in the chance to happen, and the test checks
        // that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.done());
        assertFalse(PrefsUtils.contains(app, "hg_sp_sign_in_data"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void signOutAfterGoogleOrFacebookSignsOutAtTheProviderOnce() {
        installPlayServices();
        init();
        openDialog().googleView.performClick();
        startedScreen();
        sdk.onActivityResult(0xe02, Activity.RESULT_OK, googleAccount("g-1", "t-1"));
        await(result::done);
        assertNotNull(GoogleSignIn.lastSignedInAccount);
        Result<Integer> googleOut = new Result<>();
        sdk.signOut(activity, googleOut);
        await(googleOut::done);
        assertNull(GoogleSignIn.lastSignedInAccount);

        result = new Result<>();
        facebookSignIn("fb-1", "t");
        assertNotNull(LoginManager.getInstance().currentAccessToken);
        Result<Integer> facebookOut = new Result<>();
        sdk.signOut(activity, facebookOut);
        await(facebookOut::done);
        assertNull(LoginManager.getInstance().currentAccessToken);

        // Flushes any late callbacks so the checks below show each signOut succeeded exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, googleOut.successes);
        assertEquals(1, facebookOut.successes);
        assertEquals(Integer.valueOf(4), facebookOut.value);
    }
}
