/*
 * Configures the AppsFlyer SDK and sends named events to it. init first stores the application
 * context and reads the key from the string resource "hg_appsflyer_key". If that key is empty,
 * init returns before any SDK setup. Otherwise it sets the Android ID, turns off debug logging,
 * registers a listener that only logs conversion and attribution callbacks, and starts tracking.
 * It then forwards the launching activity's deep-link and push data. Both event methods hand the
 * library the context that init stored, so they should be called after init.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import device.this_.CommonParams;
import device.this_.Logger;
import device.this_.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker extends AnalyticsBase {

    /**
     * Set only by init. It stays null until init runs.
     */
    public Context context;

    public static AppsFlyerTracker getInstance() {
        return AppsFlyerTrackerHolder.instance;
    }

    public static class AppsFlyerTrackerHolder {
        public static AppsFlyerTracker instance = new AppsFlyerTracker();
    }

    public AppsFlyerTracker() {
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
        String appsflyerKey = ResUtils.getStringById(context, "hg_appsflyer_key");
        // The context has already been stored at this point. Later trackEvent calls still reach
        // the library even though the SDK was never initialized.
        if (TextUtils.isEmpty(appsflyerKey)) {
            Logger.info("AppsflyerTracker init failure : appsflyerKey is null!");
            return;
        }

        AppsFlyerLib.getInstance().setAndroidIdData(CommonParams.getAndroidId(activity));
        AppsFlyerLib.getInstance().setDebugLog(false);
        // Each callback only logs what it receives, one entry per key or the failure text. No
        // state is changed.
        AppsFlyerLib.getInstance().init(appsflyerKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for (String key : map.keySet()) {
                    Logger.info("onConversionDataSuccess: " + key + "=" + map.get(key));
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Logger.info("onConversionDataFail:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String key : map.keySet()) {
                    Logger.info("onAppOpenAttribution: " + key + "=" + map.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.info("onAttributionFailure:" + s);
            }
        });
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsflyerKey);

        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        AppsFlyerLib.getInstance().sendPushNotificationData(activity);
    }

    public void trackEvent(String eventName) {
        // The event is sent with an empty value map.
        Map<String, Object> eventValue = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    public void trackEventWithParam(String eventName, String paramName, String paramValue, String paramValueDefault) {
        Map<String, Object> eventValue = new HashMap<>();
        // The map holds a single entry, paramName with its paramValue. paramValueDefault is not used.
        eventValue.put(paramName, paramValue);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }
}
