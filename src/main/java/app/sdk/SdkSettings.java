package app.sdk;

import android.content.Context;

import app.account.AccountInfo;

import java.util.Locale;

/**
 * Process-wide configuration and current-account singleton shared by the SDK and the dialogs.
 */
public class SdkSettings {

    public String secretKey;
    public String appId;
    public String appKey;
    public String sessionKey;
    public String channelId;
    public String deviceId;
    public String region;
    public String packageName;
    public String serverHost;
    public String clientVersion;
    public AccountInfo currentAccount;
    /**
     * Starts true, set false after a successful sign-in; SignInDialog auto sign-in depends on it.
     */
    public boolean enabled = true;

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

    public void setChannelId(String id) {
        channelId = id;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public void setServerHost(String host) {
        serverHost = host;
    }

    public void setSecretKey(String key) {
        secretKey = key;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServerHost() {
        return serverHost;
    }

    /**
     * Does nothing; the context is not retained.
     */
    public void attachContext(Context context) {

    }

    /**
     * Does nothing; the locale is not stored here, only its formatted form through
     * setClientVersion.
     */
    public void setLocale(Locale locale) {

    }

    public void setClientVersion(String version) {
        clientVersion = version;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Replaced on every successful sign-in; the heartbeat and signOut read it.
     */
    public void setCurrentAccount(AccountInfo account) {
        currentAccount = account;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class SdkSettingsHolder {

        public static SdkSettings INSTANCE = new SdkSettings();
    }
}
