/*
 * Forwards app analytics to the AppsFlyerTracker singleton through one shared reporter instance.
 * init should run before any event is sent, because the tracker's event methods pass along the
 * context that its init stores. reportLogin turns the account's sign-in type into event names and
 * sends them through trackEvent.
 */
package analytics;

import android.app.Activity;
import android.text.TextUtils;

import app.account.AccountInfo;

public class AnalyticsReporter {

    public static AnalyticsReporter getInstance() {
        return AnalyticsReporterHolder.instance;
    }

    public AnalyticsReporter() {
    }

    public static class AnalyticsReporterHolder {
        /**
         * The holder idiom creates the instance when the holder class is first loaded, which
         * happens on the first getInstance call.
         */
        public static AnalyticsReporter instance = new AnalyticsReporter();
    }

    /**
     * Only AppsFlyer is initialized.
     */
    public void init(Activity activity) {
        AppsFlyerTracker.getInstance().init(activity);
    }

    /**
     * 登陆事件上报
     */
    public void reportLogin(AccountInfo accountInfo) {
        String eventSignIn = "";
        String eventSignUp = "";
        // Types 1, 2 and 3 choose the visitor, Google or Facebook event pair. For example, type 2
        // on a registered account sends sign_in_google and then sign_up_google. Any other type
        // leaves both names empty, so nothing is sent.
        int signInType = accountInfo.getSignInType();
        switch (signInType) {
            case 1:
                eventSignIn = "sign_in_visitor";
                eventSignUp = "sign_up_visitor";
                break;
            case 2:
                eventSignIn = "sign_in_google";
                eventSignUp = "sign_up_google";
                break;
            case 3:
                eventSignIn = "sign_in_facebook";
                eventSignUp = "sign_up_facebook";
                break;
        }

        if (!TextUtils.isEmpty(eventSignIn)) {
            trackEvent(eventSignIn);
        }

        // The sign-up event is sent in addition to sign-in, and only when the account reports
        // isRegistered.
        if (!TextUtils.isEmpty(eventSignUp) && accountInfo.isRegistered()) {
            trackEvent(eventSignUp);
        }

    }

    /**
     * 上报事件（业务层统一入口）
     *
     * @param eventName 事件key
     */
    public void trackEvent(String eventName) {
        AppsFlyerTracker.getInstance().trackEvent(eventName);
    }

    /**
     * 上报事件，带参数（业务层统一入口）
     *
     * @param eventName 事件key
     */
    public void trackEventWithParam(String eventName, String paramName, String paramValue, String paramValueDefault) {
        AppsFlyerTracker.getInstance().trackEventWithParam(eventName, paramName, paramValue, paramValueDefault);
    }


}
