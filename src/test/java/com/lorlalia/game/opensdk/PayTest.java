/*
 * Tests the pay path through a Play billing service that the test registers for the store's bind
 * intent. It also tests the order cache that PayInfoCache keeps across restarts. A paid purchase
 * must be consumed, its receipt accepted by the server and its cache entry removed. An unpaid
 * result, a missing billing service or missing Play services must each fail exactly once with code
 * 7 and open no purchase screen. Orders saved as consumed are finished on the next init, and
 * cleanUpPayInfos drops an unconsumed entry only after five passes.
 */
package com.lorlalia.game.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.lorlalia.game.opensdk.entity.OrderInfo;
import com.lorlalia.game.opensdk.entity.PayResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import app.order.PayOrder;
import do_.do_.do_.pay.PayInfoCache;
import do_.do_.do_.pay.PayManager;

public class PayTest extends SdkTestBase {

    /**
     * owned is checked to be empty to show that the bought item was consumed.
     */
    PlayBillingService billing;
    /**
     * Shared by the tests that expect one pay result.
     */
    Result<PayResult> result = new Result<>();

    /** The host's part: the device's Play billing service, found and bound by its intent. */
    void installBillingService() {
        billing = new PlayBillingService(app);
        // The same action and package that IabHelper.startSetup resolves, so its lookup and bind
        // find this service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    void initWithBilling() {
        installPlayServices();
        installBillingService();
        init();
        // Waits for PayManager to report billing ready before any pay call.
        await(() -> PayManager.getInstance().inAppBillingReady);
    }

    OrderInfo order() {
        // "gems_100" becomes the SKU on the purchase screen, and "extra-1" comes back as the
        // result's extension.
        return new OrderInfo("0.99", "game-order-1", "gems_100", "100 gems", "s1", "Server 1",
                "role-1", "Hero", "10", "USD", "https://game.example/notify", "extra-1");
    }

    ShadowActivity.IntentForResult buyScreen() {
        // The purchase screen starts after the order is created, so the test polls until it
        // appears.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void payBeforeInitFails() {
        sdk.pay(activity, order(), result);
        assertEquals(1, result.code);
    }

    @Test
    public void paidPurchaseIsConsumedAndItsReceiptAccepted() throws Exception {
        initWithBilling();
        String uid = guestSignIn().value.getUid();
        billing.setPaid(true);
        sdk.pay(activity, order(), result);
        ShadowActivity.IntentForResult screen = buyScreen();
        // 0xe01 (3585) is the request code the SDK uses for the purchase screen, and it must be
        // passed back to onActivityResult.
        assertEquals(0xe01, screen.requestCode);
        // The developer payload is the SDK's order id, which must already be registered at the
        // server before the screen opens.
        String orderId = screen.intent.getStringExtra(PlayBillingService.EXTRA_PAYLOAD);
        assertTrue(server.orders.containsKey(orderId));
        assertEquals("gems_100", screen.intent.getStringExtra(PlayBillingService.EXTRA_SKU));

        Instrumentation.ActivityResult bought = billing.purchaseScreenResult(screen.intent);
        // Forwards the screen's result the way a host Activity would.
        sdk.onActivityResult(0xe01, bought.getResultCode(), bought.getResultData());
        await(result::done);

        PayResult payResult = result.value;
        assertEquals(uid, payResult.getUid());
        assertEquals("0.99", payResult.getPrice());
        assertEquals("gems_100", payResult.getProductId());
        assertEquals(orderId, payResult.getOrderId());
        assertEquals("USD", payResult.getCurrencyType());
        assertEquals("extra-1", payResult.getExtension());
        // After success, the order is marked paid at the server, the item is consumed, and the
        // cache entry is gone from memory and from storage.
        assertTrue(server.orders.get(orderId).paid);
        assertTrue(billing.owned.isEmpty());
        assertNull(PayInfoCache.getInstance().getPayInfo(orderId));
        assertTrue(PayInfoCache.getInstance().loadPayInfos().isEmpty());
    }

    @Test
    public void unpaidPurchaseFailsOnceWithCode7() throws Exception {
        initWithBilling();
        sdk.pay(activity, order(), result);
        ShadowActivity.IntentForResult screen = buyScreen();
        Instrumentation.ActivityResult cancelled = billing.purchaseScreenResult(screen.intent);
        sdk.onActivityResult(0xe01, cancelled.getResultCode(), cancelled.getResultData());
        // Drains pending main-thread tasks so that a second failure callback would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, result.failures);
        assertEquals(7, result.code);
    }

    @Test
    public void withoutBillingServiceOrPlayServicesPayFailsOnceAndBuysNothing() throws Exception {
        installPlayServices();
        init();
        payFailsOnceWithCode7AndBuysNothing();

        // Removing Play services while the billing service is present must also fail the same way.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        installBillingService();
        freshSdk();
        init();
        payFailsOnceWithCode7AndBuysNothing();
    }

    void payFailsOnceWithCode7AndBuysNothing() throws InterruptedException {
        Result<PayResult> failed = new Result<>();
        sdk.pay(activity, order(), failed);
        await(failed::done);
        // The sleep and the idle give a late duplicate callback time to arrive before the count is
        // checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.failures);
        assertEquals(7, failed.code);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void interruptedPaidOrderIsConsumedAndSubmittedOnTheNextInit() throws Exception {
        initWithBilling();
        billing.setPaid(true);
        sdk.pay(activity, order(), result);
        ShadowActivity.IntentForResult screen = buyScreen();
        String orderId = screen.intent.getStringExtra(PlayBillingService.EXTRA_PAYLOAD);
        Intent data = billing.purchaseScreenResult(screen.intent).getResultData();
        // The process dies after the purchase was recorded as consumed-pending, before the consume.
        PayOrder cached = PayInfoCache.getInstance().getPayInfo(orderId);
        // Attaches the screen's purchase data, parsed into JSON, and its signature to the cached
        // order.
        cached.setCallbackInfo(new JSONObject()
                .put("inapp_purchase_data", new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")))
                .put("inapp_data_signature", data.getStringExtra("INAPP_DATA_SIGNATURE")));
        cached.setConsumed(true);
        PayInfoCache.getInstance().persistPayInfos();

        // A new SDK's init must find the persisted order, consume the item and submit the receipt.
        freshSdk();
        init();
        await(() -> server.orders.get(orderId).paid);
        await(() -> PayInfoCache.getInstance().loadPayInfos().isEmpty());
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void cleanUpKeepsConsumedOrdersAndUnconsumedOnesForFivePasses() {
        PayInfoCache cache = PayInfoCache.getInstance();
        cache.init(app);
        PayOrder consumed = new PayOrder();
        consumed.setOrderId("consumed");
        consumed.setConsumed(true);
        PayOrder pending = new PayOrder();
        pending.setOrderId("pending");
        cache.savePayInfo(consumed);
        cache.savePayInfo(pending);
        // Each pass raises the unconsumed order's resend count by one, from 1 through 5.
        for (int pass = 1; pass <= 5; pass++) {
            cache.cleanUpPayInfos();
            assertEquals(pass, cache.getPayInfo("pending").getResendTimes());
        }
        // The sixth pass drops the unconsumed order; the consumed one is kept and is the only
        // entry left in storage.
        cache.cleanUpPayInfos();
        assertNull(cache.getPayInfo("pending"));
        assertEquals("consumed", cache.getPayInfo("consumed").getOrderId());
        assertEquals(1, cache.loadPayInfos().size());
    }
}
