/*
 * Keeps a product's raw JSON for toString and extracts productId from it. itemType is not stored.
 * The constructor throws JSONException on invalid JSON, and optString gives an empty string when
 * productId is missing.
 */
package app.order.error;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    public String productId;
    public String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
