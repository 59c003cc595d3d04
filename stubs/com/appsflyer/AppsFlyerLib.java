/*
 * Stand-in for the AppsFlyer attribution SDK, an ad-attribution service that is not rebuilt here.
 * It keeps what it is given where a test or a run can read it, and logs each event.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One event as it was sent: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public String androidId;
    public boolean debugLog;
    public String initKey;
    public AppsFlyerConversionListener conversionListener;
    /** The dev key tracking was started with; null until startTracking. */
    public String trackingKey;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener) {
        this.initKey = key;
        this.conversionListener = listener;
        return this;
    }

    public void startTracking(Application application, String key) {
        this.trackingKey = key;
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public void sendPushNotificationData(Activity activity) {
    }

    /**
     * Only logs the event and keeps it in events; the real AppsFlyer SDK sends it to AppsFlyer's
     * servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
        events.add(new Event(eventName, eventValues));
    }
}
