/*
 * Caches fetched Play product details by product id for the life of the process.
 */
package app.pay.gm;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Map;

/** Play product details already fetched in this process, by product id. */
public class ProductCache {
    public static final ProductCache INSTANCE = new ProductCache();
    /**
     * A plain HashMap, so access from several threads needs outside locking.
     */
    public final Map<String, ProductDetails> details = new HashMap<>();

    public static ProductCache getInstance() {
        return INSTANCE;
    }

    public ProductDetails get(String productId) {
        return details.get(productId);
    }

    public void put(ProductDetails productDetails) {
        // A second put with the same product id replaces the earlier details.
        details.put(productDetails.getProductId(), productDetails);
    }

    public void clear() {
        details.clear();
    }
}
