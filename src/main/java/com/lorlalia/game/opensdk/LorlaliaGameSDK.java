/*
 * A facade that forwards every call to another object and adds no logic of its own. Each account,
 * payment, permission, lifecycle, debug and Context call goes to HgSdk.getInstance(), and both
 * event-tracking overloads go to AnalyticsReporter.getInstance(). This class keeps no state apart
 * from its own instance, so any state is held by those two delegates. The host calls
 * getInstance(), then init, and then forwards its Activity callbacks to the matching methods here.
 */
package com.lorlalia.game.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalia.game.opensdk.entity.AccountToken;
import com.lorlalia.game.opensdk.entity.OrderInfo;
import com.lorlalia.game.opensdk.entity.PayResult;
import com.lorlalia.game.opensdk.interfaces.ApiCallback;

import analytics.AnalyticsReporter;
import app.sdk.HgSdk;

/**
 * lorlalia_game_sdk初始对外接口
 */
public class LorlaliaGameSDK {

    // 单例模式
    public static class SingletonHolder {
        /**
         * The instance is created when SingletonHolder is first initialised, which happens on the
         * first getInstance() call. The JVM runs that class initialisation once, even when several
         * threads ask for it at the same time.
         */
        public static LorlaliaGameSDK instance = new LorlaliaGameSDK();
    }

    /**
     * 获取单例实例
     */
    public static LorlaliaGameSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化SDK
     *
     * @param activity     上下文
     * @param appId        应用id
     * @param appKey       应用key
     * @param callback     回调
     */
    public void init(final Activity activity, final String appId, String appKey, ApiCallback<String> callback) {
        // Both appId and appKey are passed through unchanged, and the outcome comes back through
        // callback as a String.
        HgSdk.getInstance().init(activity, appId, appKey, callback);
    }

    /**
     * 帐号登录
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void signIn(final Activity activity, final ApiCallback<AccountToken> callback) {
        // The two sign-in entry points call different delegate methods: signIn goes to
        // signInWithDialog, while guestSignIn below goes to plain signIn.
        HgSdk.getInstance().signInWithDialog(activity, callback);
    }

    /**
     * 游客登录
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void guestSignIn(final Activity activity, final ApiCallback<AccountToken> callback) {
        HgSdk.getInstance().signIn(activity, callback);
    }

    /**
     * Meant to be called from the host Activity's own onActivityResult. All three arguments are
     * passed through untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HgSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 支付购买
     */
    public void pay(final Activity activity, final OrderInfo orderInfo, final ApiCallback<PayResult> callback) {
        // orderInfo is handed over as is. The delegate's result arrives through callback as a
        // PayResult.
        HgSdk.getInstance().pay(activity, orderInfo, callback);
    }

    /**
     * 登出游戏
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void signOut(final Activity activity, final ApiCallback<Integer> callback) {
        HgSdk.getInstance().signOut(activity, callback);
    }

    /**
     * 设置调试模式
     */
    public void setDebug(final boolean isDebug) {
        HgSdk.getInstance().setDebugEnabled(isDebug);
    }

    /**
     * Forwards a permission result unchanged, so the host must call this from its own
     * onRequestPermissionsResult.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HgSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each lifecycle hook from here to onCreate forwards to the matching onActivity* method of
     * HgSdk. The host must call each one from the Activity callback of the same name.
     */
    public void onStart(Activity activity) {
        HgSdk.getInstance().onActivityStart(activity);
    }

    public void onResume(Activity activity) {
        HgSdk.getInstance().onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        HgSdk.getInstance().onActivityPause(activity);
    }

    public void onStop(Activity activity) {
        HgSdk.getInstance().onActivityStop(activity);
    }

    public void onDestroy(Activity activity) {
        HgSdk.getInstance().onActivityDestroy(activity);
    }

    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        HgSdk.getInstance().onActivityCreate(activity, savedInstanceState);
    }

    /**
     * 包装Context的配置
     */
    public Context wrapConfigurationContext(Context base) {
        // Returns the Context that HgSdk.wrapContext builds from base. No work is done here.
        return HgSdk.getInstance().wrapContext(base);
    }

    public void trackEventByAppsflyer(final String eventName) {
        AnalyticsReporter.getInstance().trackEvent(eventName);
    }

    /**
     * All four strings go to trackEventWithParam. How paramValueDefault is used is decided there,
     * not here.
     */
    public void trackEventByAppsflyer(final String eventName, final String paramName, final String paramValue, final String paramValueDefault) {
        AnalyticsReporter.getInstance().trackEventWithParam(eventName, paramName, paramValue, paramValueDefault);
    }

}
