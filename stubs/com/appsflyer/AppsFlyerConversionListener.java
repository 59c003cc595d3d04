/*
 * Stand-in for the AppsFlyer attribution SDK, an ad-attribution service that is not rebuilt here.
 * It keeps what it is given where a test or a run can read it, and logs each event.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
