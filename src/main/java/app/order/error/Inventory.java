package app.order.error;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns, by SKU, as the last inventory query found them.
 */
public class Inventory {

    /**
     * Keeps insertion order for getAllOwnedSkus. Adding a SKU again replaces its purchase without
     * moving it.
     */
    public Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
