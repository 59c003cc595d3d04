/*
 * Process-wide singleton of plain, unsynchronized fields shared across the SDK: app credentials,
 * device descriptors, the language code, the signed-in account and the auto sign-in switch.
 * HgSdk.doInit fills in the app id, key and language. onSignInSuccess sets the current account and
 * turns auto sign-in off. signOut and the heartbeat read the account, and SignInDialog reads the
 * switch before signing in from stored data.
 */
package app.sdk;

import android.content.Context;

import app.account.AccountInfo;

import java.util.Locale;

public class SdkSettings {

    public String romName;
    public String appId;
    public String appKey;
    public String googleAdId;
    public String uuid;
    public String osVersion;
    public String emulator;
    public String romRawValue;
    public String androidId;
    public String language;
    /**
     * Replaced on each successful sign-in; signOut reads its signInType to pick the logout route,
     * and the heartbeat reads its uid on each tick.
     */
    public AccountInfo currentAccount;
    /**
     * Starts true in each new process, so the dialog's auto sign-in can run until a sign-in
     * succeeds.
     */
    public boolean autoSignInEnabled = true;

    public SdkSettings() {

    }

    public static SdkSettings getInstance() {
        return SdkSettingsHolder.INSTANCE;
    }

    public void setAppId(String id) {
        appId = id;
    }

    public void setAppKey(String key) {
        appKey = key;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setEmulator(String emulator) {
        this.emulator = emulator;
    }

    public void setRomRawValue(String romRawValue) {
        this.romRawValue = romRawValue;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public String getRomName() {
        return romName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmulator() {
        return emulator;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRomRawValue() {
        return romRawValue;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void attachContext(Context context) {

    }

    /**
     * Does nothing; the locale is not stored here, only its formatted form through
     * setLanguage.
     */
    public void setLocale(Locale locale) {

    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setCurrentAccount(AccountInfo account) {
        currentAccount = account;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public boolean isAutoSignInEnabled() {
        return autoSignInEnabled;
    }

    public void setAutoSignInEnabled(boolean autoSignInEnabled) {
        this.autoSignInEnabled = autoSignInEnabled;
    }

    public static class SdkSettingsHolder {

        /**
         * Created when the JVM first initializes SdkSettingsHolder, normally through getInstance.
         */
        public static SdkSettings INSTANCE = new SdkSettings();
    }
}
