package app.order.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the store returns it: the purchase JSON and its signature.
 */
public class Purchase {

    /**
     * The JSON and signature are kept exactly as received. The parsed fields below are read from
     * this JSON.
     */
    public String originalJson;
    public String signature;
    public String sku;
    public String developerPayload;
    public String token;

    /**
     * A malformed JSON throws JSONException; missing keys read as "".
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString returns an empty string for a missing key, so an absent productId, payload or
        // token becomes "".
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
