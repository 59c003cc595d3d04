/*
 * Keeps pending payment orders in a map keyed by order id. It mirrors them to a private
 * SharedPreferences entry holding a JSON object whose data array has one object per order. init
 * loads the stored orders through a weak reference to the application context. persistPayInfos
 * rewrites the whole entry from the map, so callers change the map first and persist afterwards.
 * cleanUpPayInfos counts resends on unconsumed orders and drops them after five. The map is a
 * plain HashMap shared through the singleton.
 */
package do_.do_.do_.pay;

import android.content.Context;
import android.content.SharedPreferences;

import app.order.PayOrder;
import device.this_.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoCache {
    /**
     * shouldRetry is true while this stays above zero, which keeps every consumed order in
     * cleanUpPayInfos; nothing in this class changes it.
     */
    public int maxRetry = 5;

    /**
     * Keys are order ids, since savePayInfo and loadPayInfos both put orders under getOrderId();
     * init replaces the whole map.
     */
    public HashMap<String, PayOrder> payInfos = new HashMap<>();

    /**
     * Holds the application context, not an activity. init must set it before loadPayInfos or
     * persistPayInfos runs, because both call get() on it. If the context has been cleared, they
     * return without reading or writing.
     */
    public WeakReference<Context> contextRef;

    public PayInfoCache() {
    }

    public static class PayInfoCacheHolder {
        public static PayInfoCache INSTANCE = new PayInfoCache();
    }

    public static PayInfoCache getInstance() {
        return PayInfoCacheHolder.INSTANCE;
    }

    /**
     * The key is an order id, the key every stored order uses; returns null when no such order is
     * cached.
     */
    public PayOrder getPayInfo(String extension) {
        return payInfos.get(extension);
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        contextRef = new WeakReference<>(context.getApplicationContext());

        // Any orders put into memory before init are replaced by what storage holds.
        payInfos = loadPayInfos();
    }

    public final boolean shouldRetry(final PayOrder payOrder) {
        return maxRetry > 0;
    }

    public final HashMap<String, PayOrder> loadPayInfos() {
        HashMap<String, PayOrder> cache = new HashMap<>();
        Context context = contextRef.get();

        if (context == null) {
            return cache;
        }

        // This uses the same preferences file and key as persistPayInfos; the two must match for
        // saved orders to be found.
        SharedPreferences sp = context.getSharedPreferences("YXNkZmxrd2VqbGl3cWxrc2swNTE1.xml", Context.MODE_PRIVATE);
        String localJson = sp.getString("pay_info_cache", "");
        if (!localJson.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(localJson);
                Logger.error("loadCachePayInfos: jsonObj" + jsonObj);
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                // Each array element becomes one PayOrder; a later element with the same orderId
                // replaces an earlier one in the map.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    PayOrder payOrder = new PayOrder();
                    payOrder.setUid(obj.optString("uid"));
                    payOrder.setUuid(obj.optString("uuid"));
                    payOrder.setPrice(obj.optString("price"));
                    payOrder.setGameOrderId(obj.optString("gameOrderId"));
                    payOrder.setOrderId(obj.optString("orderId"));
                    payOrder.setProductId(obj.optString("productId"));
                    payOrder.setPayType(obj.optInt("payType"));
                    payOrder.setCurrencyType(obj.optString("currencyType"));
                    // callbackInfo comes back as a JSON object, or null when absent. productName
                    // and payUrl are never written, so reloaded orders lack them.
                    payOrder.setCallbackInfo(obj.optJSONObject("callbackInfo"));
                    payOrder.setExtension(obj.optString("extension"));
                    payOrder.setConsumed(obj.optBoolean("isConsumed"));
                    payOrder.setResendTimes(obj.optInt("resendTimes"));
                    cache.put(payOrder.getOrderId(), payOrder);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error("local json is null:");
        }

        return cache;
    }

    public void savePayInfo(PayOrder payOrder) {
        if(payOrder == null){
            return;
        }
        // An order with an id already in the map replaces the old one; the change stays in memory
        // until persistPayInfos runs.
        payInfos.put(payOrder.getOrderId(),payOrder);
        Logger.error("saveloadCachePayInfos info" + payOrder.toString());
    }

    public void removePayInfo(String extension) {
        // Removes from memory only; callers persist afterwards.
        payInfos.remove(extension);
    }

    public void cleanUpPayInfos() {
        Iterator<Map.Entry<String, PayOrder>> iterator = payInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            PayOrder payOrder = iterator.next().getValue();
            // With maxRetry at its default of 5, consumed orders are always kept here.
            if (payOrder.isConsumed() && shouldRetry(payOrder)) {
                continue;
            }

            // An unconsumed order goes from 0 to 5 resends over five cleanups. On the sixth, 5 < 5
            // is false and it is removed.
            if (!payOrder.isConsumed() && payOrder.getResendTimes() < 5) {
                payOrder.incrementResendTimes();
                // Putting under the key the order already has only replaces the value, so the
                // map's structure and the running iterator are unaffected.
                payInfos.put(payOrder.getOrderId(), payOrder);
                continue;
            }

            // The order is removed through the iterator, since removing through the map while
            // iterating would throw ConcurrentModificationException.
            iterator.remove();
        }

        persistPayInfos();
    }

    public void persistPayInfos() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        JSONObject payInfoJsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Set<String> keys = payInfos.keySet();
        PayOrder payInfo;
        JSONObject subJson;
        try {
            for (String key : keys) {
                payInfo = payInfos.get(key);
                if (payInfo == null) {
                    continue;
                }

                subJson = new JSONObject();
                subJson.put("uid", payInfo.getUid())
                        .put("uuid", payInfo.getUuid())
                        .put("price", payInfo.getPrice())
                        .put("gameOrderId", payInfo.getGameOrderId())
                        .put("orderId", payInfo.getOrderId())
                        .put("productId", payInfo.getProductId())
                        .put("payType", payInfo.getPayType())
                        .put("currencyType", payInfo.getCurrencyType())
                        .put("extension", payInfo.getExtension())
                        .put("isConsumed", payInfo.isConsumed())
                        .put("resendTimes", payInfo.getResendTimes())
                        .put("callbackInfo",payInfo.getCallbackInfo());
                jsonArray.put(subJson);
            }
            // The whole map is written each time, so orders removed from memory also disappear
            // from storage.
            payInfoJsonObj.put("data", jsonArray);

            // 保存到SharedPreferences
            SharedPreferences sp = context.getSharedPreferences("YXNkZmxrd2VqbGl3cWxrc2swNTE1.xml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("pay_info_cache", payInfoJsonObj.toString());
            // commit writes synchronously on the calling thread; its boolean result is ignored.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
