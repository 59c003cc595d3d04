/*
 * Wraps the store's billing service behind callbacks. startSetup binds the service, and the
 * service field is filled only once the connection arrives. queryInventoryAsync, consumeAsync and
 * launchPurchaseFlow all call through that field, so they rely on setup having connected first.
 * The two async methods each start a new thread and post their ErrorInfo back through mainHandler.
 * launchPurchaseFlow runs on the caller's thread and stores requestCode and purchaseListener, so
 * that handleActivityResult can match the returning screen and answer that listener once. Store
 * response codes pass through unchanged, while the helper's own failures use the negative
 * IABHELPER codes.
 */
package app.order.error;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import device.this_.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing (API version 3) through the store's billing service. Setup binds to
 * the service; queries and consumes run on a worker thread and answer on the main thread; the
 * purchase screen answers through handleActivityResult. Purchase data and signature are checked
 * by the SDK server when the receipt is sent, not here.
 */
public class IabHelper {

    /**
     * Codes the store service returns; ErrorInfo.isSuccess compares a response against this OK
     * value.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * Negative codes belong to the helper itself, kept apart from the store codes above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    /**
     * Item type sent in every typed call here (isBillingSupported, getPurchases, getBuyIntent), so
     * only one-time in-app items are checked, listed or bought.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Application context, taken in the constructor, so the binding does not hold on to the
     * caller's Activity.
     */
    public Context context;
    public boolean debugLog;
    /**
     * Null until onServiceConnected runs and null again after a disconnect; every billing method
     * reads it directly.
     */
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    /**
     * Main-thread handler that the worker threads post results through, so query and consume
     * listeners run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code of the purchase screen now open; handleActivityResult ignores results under any
     * other code.
     */
    public int requestCode;
    /**
     * Listener of the open purchase flow; it is cleared once its result is delivered, so a
     * repeated result is not handled twice.
     */
    public OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(ErrorInfo result);
    }

    /**
     * inventory is passed even on failure: it is empty after a non-OK response and holds the
     * purchases parsed before a JSON error.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ErrorInfo result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, ErrorInfo result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(ErrorInfo result, Purchase purchase);
    }

    /**
     * The key goes unused: the helper makes no signature check of its own.
     */
    public IabHelper(Context context, String base64PublicKey) {
        // Keeping the application context rather than the given one lets the later bindService
        // outlive the calling Activity.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Writes only after enableDebugLogging(true); logging is off by default because debugLog
     * starts false.
     */
    public void logDebug(String msg) {
        if (debugLog) {
            Logger.debug(msg);
        }
    }

    /**
     * Binds to the store's billing service and checks that it supports in-app items. A device
     * without the service finishes setup at once as billing unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the intent to the store app, so the lookup and the bind
        // cannot match another app's service with the same action.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            // Answered synchronously on the caller's thread here, while the connected path answers
            // later from onServiceConnected.
            listener.onIabSetupFinished(new ErrorInfo(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Converts the binder to the AIDL proxy; from here the other methods can use
                // service.
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // 3 is the billing API version. A non-zero answer reports setup as failed but
                    // still leaves service set.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("In-app billing support response: " + response);
                    listener.onIabSetupFinished(response == BILLING_RESPONSE_RESULT_OK
                            ? new ErrorInfo(response, "Setup successful.")
                            : new ErrorInfo(response, "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new ErrorInfo(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only clears the field, so later billing calls see a null service.
                service = null;
            }
        };
        // Binding is asynchronous: startSetup returns before the listener is called.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Lists the owned in-app purchases off the main thread and answers on it.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // A new thread per call, so queries made close together run at the same time against the
        // same service.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                ErrorInfo result;
                try {
                    // The null continuation token requests the first page, and no further page is
                    // requested.
                    Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    // A bundle without RESPONSE_CODE counts as error 6
                    // (BILLING_RESPONSE_RESULT_ERROR).
                    int response = owned.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are read in step: item i's signature pairs with item i's
                        // data. A later purchase with the same SKU replaces the earlier one in
                        // Inventory's map.
                        for (int i = 0; i < dataList.size(); i++) {
                            inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
                        }
                        result = new ErrorInfo(response, "Inventory refresh successful.");
                    } else {
                        result = new ErrorInfo(response, "Error refreshing inventory (querying owned items).");
                    }
                } catch (RemoteException e) {
                    result = new ErrorInfo(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    // JSONException comes from the Purchase constructor on malformed data;
                    // purchases added before it stay in inventory.
                    result = new ErrorInfo(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // Copied to a final local so that the posted Runnable can capture it.
                final ErrorInfo finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes the purchase by its token off the main thread and answers on it.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ErrorInfo result;
                try {
                    // Consumes by purchase token; the SKU appears only in the message.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    result = new ErrorInfo(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new ErrorInfo(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final ErrorInfo finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the store's purchase screen for the SKU with extraData as developer payload; its
     * answer comes back through handleActivityResult under requestCode.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData is sent as the developer payload and can be read back later through
            // Purchase.getDeveloperPayload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
            // Failures before the screen opens answer the listener directly on this thread with a
            // null purchase, and leave requestCode and purchaseListener unchanged.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new ErrorInfo(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so that the result, which arrives only after this
            // method returns, can find them.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // The zero flag and extra-flag values pass the pending intent on unchanged. The result
            // arrives in the Activity's onActivityResult, which must forward it to
            // handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new ErrorInfo(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new ErrorInfo(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Turns the purchase screen's result into ErrorInfo and Purchase for the purchase listener; a
     * cancelled or non-OK result is a failure with no purchase. Returns false for other requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result under another code, or one that arrives after the listener was already used, is
        // left for the caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the call, so a listener that starts a new flow keeps the new listener
        // rather than having it wiped.
        purchaseListener = null;
        // A missing data intent counts as error 6.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
                : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // Examples: RESULT_OK with RESPONSE_CODE 0 and purchase data succeeds. RESULT_OK with
        // RESPONSE_CODE 1 takes the cancel branch. RESULT_OK with RESPONSE_CODE 6 reports 6
        // through the last branch.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new ErrorInfo(response, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new ErrorInfo(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            // The reported code is 1 here even when only resultCode signalled the cancel.
            listener.onIabPurchaseFinished(new ErrorInfo(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new ErrorInfo(response, "Problem purchasing item."), null);
        }
        // true tells the caller that the result belonged to this helper and has been handled.
        return true;
    }
}
