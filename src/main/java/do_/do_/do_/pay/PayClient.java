/*
 * Starts a purchase for a game order. It asks the server for an order id, builds a PayOrder from
 * the OrderInfo and saves it in PayInfoCache. It then hands the product and order id to PayManager
 * for the Google Play billing flow. The activity and callback of the latest pay call are kept in
 * shared fields, and PayManager's results come back through notifySuccess or notifyFailure to that
 * callback. init should run before pay, and the host activity must forward its results to
 * onActivityResult so the purchase can finish.
 */
package do_.do_.do_.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorlalia.game.opensdk.entity.OrderInfo;
import com.lorlalia.game.opensdk.entity.PayResult;

import app.account.AccountInfo;
import game.sdk.core.net.Callback;
import app.sdk.RequestCodes;
import app.sdk.SdkSettings;
import app.network.try_.ApiClient;
import app.order.PayOrder;
import device.this_.ResUtils;

import java.text.MessageFormat;

public class PayClient {
    public static class PayClientHolder {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        public static final PayClient INSTANCE = new PayClient();
    }

    public static PayClient getInstance() {
        return PayClientHolder.INSTANCE;
    }

    /**
     * Overwritten by each pay call, so the purchase launches on the activity of the most recent
     * call.
     */
    public Activity activity;
    /**
     * Replaced by each pay call, so results always go to the most recent caller's callback.
     */
    public Callback<PayResult> payCallback;

    public PayClient() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the pay request code is forwarded; PayManager hands it to the billing helper that
        // launched the flow with the same code.
        if(requestCode == RequestCodes.requestCodePay) {
            PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyFailure(int code, String message) {
        if (payCallback == null) {
            return;
        }

        payCallback.onFailure(code, message);
    }

    public void init(Activity activity) {
        // The cache is loaded before billing setup, because a successful setup consumes owned
        // purchases and looks up and persists cached orders.
        PayInfoCache.getInstance().init(activity);
        String googlePublicKey = ResUtils.getStringById(activity, "hg_google_pay_public_key");
        PayManager.getInstance().setup(activity,googlePublicKey);
    }

    public void pay(final Activity activity, final OrderInfo orderInfo, final Callback<PayResult> callback) {
        this.activity = activity;
        this.payCallback = callback;

        // Type 1 is the only type for which startPayFlow launches a purchase.
        orderInfo.setPayType(1);

        createOrder(activity, orderInfo);
    }

    public final void createOrder(final Context context, final OrderInfo orderInfo) {
        AccountInfo accountInfo = SdkSettings.getInstance().getCurrentAccount();
        // With no current account, the order is stored with an empty uid.
        final String uid = accountInfo != null ? accountInfo.getUid() : "";
        ApiClient.getInstance().createOrder(context, orderInfo, new Callback<String>() {
            @Override
            public void onSuccess(String orderId) {
                PayOrder payOrder = new PayOrder();
                payOrder.setUid(uid);
                payOrder.setUuid(SdkSettings.getInstance().getUuid());
                payOrder.setPrice(orderInfo.getPrice());
                payOrder.setCurrencyType(orderInfo.getCurrencyType());
                payOrder.setProductId(orderInfo.getProductId());
                payOrder.setProductName(orderInfo.getProductName());
                payOrder.setPayType(orderInfo.getPayType());
                payOrder.setPayUrl(orderInfo.getNotifyURL());
                payOrder.setOrderId(orderId);
                payOrder.setGameOrderId(orderInfo.getGameOrderId());
                payOrder.setExtension(orderInfo.getExtension());
                startPayFlow(payOrder);
            }

            @Override
            public void onFailure(int code, String message) {
                if (payCallback != null) {
                    // Server failures are reported as code 7, with the server's own code and
                    // message folded into the text.
                    payCallback.onFailure(7, MessageFormat.format("创建订单失败，code = {0} msg = {1}", code, message));
                }
            }
        });
    }

    public void notifySuccess(PayResult payResult) {
        if (payCallback == null) {
            return;
        }

        payCallback.onSuccess(payResult);
    }

    public final void startPayFlow(PayOrder payOrder) {
        // The order is saved and written to storage before the purchase starts, so it can be found
        // by order id when the purchase returns, or reloaded by a later init.
        PayInfoCache.getInstance().savePayInfo(payOrder);
        PayInfoCache.getInstance().persistPayInfos();

        if (payOrder.getPayType() == 1) {

            // The order id goes in as the fourth argument; PayManager uses it as the cache key to
            // drop the order if the purchase flow fails.
            PayManager.getInstance().startPurchase(activity, payOrder.getProductId(), payOrder.getOrderId(), new Callback<PayResult>() {
                @Override
                public void onSuccess(PayResult payResult) {
                    notifySuccess(payResult);
                }

                @Override
                public void onFailure(int code, String message) {
                    notifyFailure(code, message);
                }
            });
        }
    }

}
