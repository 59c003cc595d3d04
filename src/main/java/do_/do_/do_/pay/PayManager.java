/*
 * Drives Google Play in-app billing through IabHelper. setup connects once, then consumes any
 * purchases still owned and runs the cache cleanup. startPurchase launches the purchase screen.
 * When the screen returns through onActivityResult, the purchase data and signature are attached
 * to the cached PayOrder, the purchase is consumed, and the order is sent with sendGoogleReceipt.
 * Only after the server accepts it is the order dropped from PayInfoCache and success reported.
 * payCallback, set by the latest startPurchase, receives every result, including those for
 * purchases consumed at setup.
 */
package do_.do_.do_.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorlalia.game.opensdk.entity.PayResult;

import game.sdk.core.net.Callback;
import app.sdk.RequestCodes;
import app.network.try_.ApiClient;
import app.order.error.ErrorInfo;
import app.order.error.IabHelper;
import app.order.error.Inventory;
import app.order.error.Purchase;
import app.order.PayOrder;
import device.this_.Logger;
import device.this_.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    public static class PayManagerHolder {
        public static PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return PayManagerHolder.INSTANCE;
    }

    /**
     * Set by each startPurchase and null before the first, in which case results are dropped.
     */
    public Callback<PayResult> payCallback;
    public IabHelper iabHelper;
    /**
     * Becomes true only when helper setup succeeds.
     */
    public boolean inAppBillingReady;

    public PayManager() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires setup to have created iabHelper first.
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public final void notifyFailure(int code, String message) {
        if (payCallback != null) {
            payCallback.onFailure(code, message);
        }
    }

    public void queryInventory(final Activity activity) {
        if (!isPlayServicesAvailable(activity)) {
            Toast.makeText(activity, "lorlalia_game_msg_google_play_service_unavailabl", Toast.LENGTH_LONG).show();
            return;
        }

        if (!inAppBillingReady) {
            Toast.makeText(activity, "lorlalia_game_msg_google_in_app_billing_unavailable", Toast.LENGTH_LONG).show();
            return;
        }

        iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(ErrorInfo result, Inventory inventory) {

                Logger.info("Query inventory finished.");

                if (iabHelper == null) { return;}

                // Is it a failure?
                if (result.isFailure()) {
                    Logger.error("Failed to query inventory: " + result.toString());

                    return;
                }

                // Consume every purchase that is still owned
                int size = inventory.getAllOwnedSkus().size();
                if(size > 0){
                    for(int i=0; i < size; i++){
                        Purchase purchase = inventory.getPurchase(inventory.getAllOwnedSkus().get(i));
                        consumePurchase(activity,purchase);
                    }
                }

                // Runs right after the consume calls are issued, updating resend counts and
                // persisting the cache.
                PayInfoCache.getInstance().cleanUpPayInfos();

                Logger.info("Query inventory was successful.");
            }
        });

    }

    public final void submitOrder(final Activity activity, final PayOrder payOrder) {
        // Sends the order, with any callbackInfo attached by startPurchase, to the server.
        ApiClient.getInstance().sendGoogleReceipt(activity, payOrder, new Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
                PayResult payResult = new PayResult();
                payResult.setUid(payOrder.getUid());
                payResult.setPrice(payOrder.getPrice());
                payResult.setProductId(payOrder.getProductId());
                payResult.setOrderId(payOrder.getOrderId());
                payResult.setCurrencyType(payOrder.getCurrencyType());
                payResult.setExtension(payOrder.getExtension());

                // The order is forgotten only after the server accepts it, and the removal is
                // persisted before the game is told of success.
                PayInfoCache.getInstance().removePayInfo(payOrder.getOrderId());
                PayInfoCache.getInstance().persistPayInfos();
                notifySuccess(payResult);
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the order stays cached and persisted, and the failure is reported as
                // code 7 with the server's message.
                PayInfoCache.getInstance().savePayInfo(payOrder);
                PayInfoCache.getInstance().persistPayInfos();
                notifyFailure(7, message);
            }
        });
    }

    public final void consumePurchase(final Activity activity, Purchase purchase){
        if (purchase != null) {
            //consume
            Logger.error("consume Purchase:" + purchase);
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, ErrorInfo result) {
                    Logger.info("Consumption finished." +
                            "Purchase: " + purchase + ", " +
                            "result: " + result);
                    if (result.isSuccess()) {
                        // The developer payload is used as the cache key, so it must equal an
                        // order id. An order not found in the cache is consumed but not sent.
                        PayOrder payOrder = PayInfoCache.getInstance().getPayInfo(purchase.getDeveloperPayload());
                        if (payOrder != null) {
                            submitOrder(activity, payOrder);
                        }
                    } else {
                        Logger.error("Error while consuming: " + result);
                    }
                }
            });
        }
    }

    public void setup(final Activity activity, String googlePublicKey) {

        // The helper is created once and reused, so a key passed to a later setup call is not
        // used.
        if(iabHelper == null){
            iabHelper = new IabHelper(activity, googlePublicKey);
        }
        iabHelper.enableDebugLogging(false);

        // After a successful setup, later calls neither reconnect nor query again.
        if (inAppBillingReady) {
            return;
        }

        if (!isPlayServicesAvailable(activity)) {
            Toast.makeText(activity, ResUtils.getStringById(activity, "lorlalia_game_msg_google_init_failed"), Toast.LENGTH_LONG).show();
            return;
        }

        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(ErrorInfo result) {
                Logger.info("Setup finish");
                if (!result.isFailure()) {
                    inAppBillingReady = true;
                    Logger.info("Setup successful. Querying inventory.");
                    // Each successful setup goes straight on to consume owned purchases.
                    queryInventory(activity);
                } else {
                    Logger.info("**** TrivialDrive Error: " + result);
                }
            }
        });
    }

    public void startPurchase(final Activity activity, final String productId, final String extension, final Callback<PayResult> callback) {

        // Stored before the checks so the failures below reach this caller.
        payCallback = callback;

        // When billing is not ready the callback hears of it once, here.
        if(!inAppBillingReady){
            notifyFailure(7,ResUtils.getStringById(activity,"lorlalia_game_msg_google_init_failed"));
            return;
        }

        if (!isPlayServicesAvailable(activity)) {
            notifyFailure(7, "lorlalia_game_msg_google_play_service_unavailable");
            Logger.error("lorlalia_game_msg_google_play_service_unavailable");
            return;
        }

        if (!inAppBillingReady) {
            notifyFailure(7, "lorlalia_game_msg_google_in_app_billing_unavailable");
            Logger.error("lorlalia_game_msg_google_in_app_billing_unavailable");
            return;
        }

        // The result arrives later through onActivityResult with the same request code. PayClient
        // passes the order id as extension.
        iabHelper.launchPurchaseFlow(activity,productId, RequestCodes.requestCodePay,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(ErrorInfo result, Purchase purchase)
                    {
                        Logger.error("Purchase finished#extension: " + extension);

                        // When the flow fails or returns no purchase, the cached order keyed by
                        // extension is removed and code 7 is reported.
                        if (purchase == null || !result.isSuccess()) {
                            Logger.info("onIabPurchaseFinished: payFailure");
                            PayInfoCache.getInstance().removePayInfo(extension);
                            notifyFailure(7,"onIabPurchaseFinished: payFailure");
                            return;
                        }

                        Logger.error("Purchase finished: " + result + ", purchase: " + purchase);
                        // Bundles the raw purchase JSON, its signature and the helper's message
                        // onto the order that submitOrder later sends.
                        JSONObject jsonCallbackInfo = new JSONObject();
                        try {
                            jsonCallbackInfo.put("inapp_purchase_data", new JSONObject(purchase.getOriginalJson()));
                            jsonCallbackInfo.put("inapp_data_signature", purchase.getSignature());
                            jsonCallbackInfo.put("message", result.getMessage());
                            Logger.error("onIabPurchaseFinished: getDeveloperPayload " + purchase.getDeveloperPayload());
                            PayOrder payOrder = PayInfoCache.getInstance().getPayInfo(purchase.getDeveloperPayload());
                            payOrder.setCallbackInfo(jsonCallbackInfo);
                            // The order is marked consumed and persisted before consumption
                            // starts, so cleanUpPayInfos keeps it rather than counting resends.
                            payOrder.setConsumed(true);
                            PayInfoCache.getInstance().savePayInfo(payOrder);
                            PayInfoCache.getInstance().persistPayInfos();
                            consumePurchase(activity,purchase);
                        } catch (JSONException e) {
                            Logger.info("onIabPurchaseFinished json error " + e.toString());
                            notifyFailure(7, "verify failed.Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, extension);
    }

    public final void notifySuccess(PayResult payResult) {
        if (payCallback != null) {
            payCallback.onSuccess(payResult);
        }
    }

    /**
     * Any status other than SUCCESS counts as unavailable.
     */
    public final boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
