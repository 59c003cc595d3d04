/*
 * Tests that init starts AppsFlyer tracking with the dev key and a lower-cased Android ID, and
 * that events carry only the named parameter. They also check that the visitor sign-up event is
 * sent only for a new account, and that the language resolved from the system locale is stored and
 * sent with requests. The default Locale and Logger.enabled are process-wide, so each test that
 * changes one restores it.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.sdk.SdkSettings;
import device.this_.LocaleManager;
import device.this_.Logger;

public class AnalyticsAndLanguageTest extends SdkTestBase {

    @Test
    public void initStartsTrackingWithTheKeyAndTheAndroidId() {
        // Writes the ID under the Secure key name; the tracker is expected to receive its
        // lower-case form.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ABCDEF0123");
        init();
        assertEquals("your-appsflyer-dev-key", AppsFlyerLib.getInstance().trackingKey);
        assertEquals("abcdef0123", AppsFlyerLib.getInstance().androidId);
    }

    @Test
    public void trackEventSendsNoValuesOrTheNamedParamValue() {
        init();
        sdk.trackEventByAppsflyer("tutorial_done");
        // Example: the params "level", "10", "1" yield only {level=10}; the trailing "1" is not
        // sent as a value.
        sdk.trackEventByAppsflyer("level_up", "level", "10", "1");
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().events;
        assertEquals("tutorial_done", events.get(0).name);
        assertTrue(events.get(0).values.isEmpty());
        assertEquals("level_up", events.get(1).name);
        assertEquals(Collections.singletonMap("level", "10"), events.get(1).values);
    }

    @Test
    public void visitorSignUpEventIsSentOnlyForANewAccount() {
        init();
        guestSignIn();
        // The first guest sign-in creates the account, so the sign-in event and then the sign-up
        // event are recorded, in that order.
        assertEquals(List.of("sign_in_visitor", "sign_up_visitor"), eventNames());

        Result<Integer> out = new Result<>();
        sdk.signOut(activity, out);
        await(out::done);
        // Cleared so that the second sign-in's events are checked alone; the server already has
        // this device's account, so no sign-up event is expected.
        AppsFlyerLib.getInstance().events.clear();
        guestSignIn();
        assertEquals(List.of("sign_in_visitor"), eventNames());
    }

    @Test
    public void initStoresTheResolvedLanguageAndRequestsCarryIt() {
        Locale system = Locale.getDefault();
        // Changed only around init: the language is resolved there and stored, so the later
        // sign-in still sends zh-Hant after the default is restored.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        try {
            init();
        } finally {
            Locale.setDefault(system);
        }
        assertEquals("zh-Hant", SdkSettings.getInstance().getLanguage());
        guestSignIn();
        assertEquals("zh-Hant", server.received.get("sdk/user/visitorLogin/").optString("lang"));
        assertSame(activity, sdk.wrapConfigurationContext(activity));
    }

    @Test
    public void languageRulesFollowTheSystemLocale() {
        LocaleManager manager = new LocaleManager();
        Locale system = Locale.getDefault();
        // Each row is language, country and expected code; French has no rule of its own and falls
        // back to en.
        String[][] cases = {{"zh", "CN", "zh-Hans"}, {"zh", "TW", "zh-Hant"}, {"en", "US", "en"},
                {"ko", "KR", "ko"}, {"fr", "FR", "en"}};
        try {
            for (String[] c : cases) {
                Locale.setDefault(new Locale(c[0], c[1]));
                assertEquals(c[2], manager.toLanguageCode(manager.resolveLocale(app)));
            }
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void setDebugTurnsLoggingOnOrLeavesItOff() {
        // Set to true first, so the test shows setDebug(false) turning logging off rather than
        // just leaving it at its default.
        Logger.enabled = true;
        sdk.setDebug(false);
        init();
        assertFalse(Logger.enabled);

        // freshSdk gives a new SDK so that init runs again. Logger.enabled is reset afterwards
        // because it is static and would carry into other tests.
        freshSdk();
        sdk.setDebug(true);
        init();
        assertTrue(Logger.enabled);
        Logger.enabled = false;
    }
}
