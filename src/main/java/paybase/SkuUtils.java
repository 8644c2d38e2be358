/*
 * Copies the id, type, title and price of a Play ProductDetails into the GmProductDetails that the
 * pay result carries.
 */
package paybase;

import android.util.Pair;

import com.android.billingclient.api.ProductDetails;
import com.talvavan.pay.bean.GmProductDetails;

import app.pay.gm.AppStoreHelper;

/** The Play product of a purchase as the pay result reports it. */
public class SkuUtils {

    public static GmProductDetails toSkuInfo(ProductDetails details) {
        if (details == null) {
            return null;
        }
        GmProductDetails info = new GmProductDetails();
        info.productId = details.getProductId();
        info.type = details.getProductType();
        info.title = details.getTitle();
        // getPriceInfo gives the currency first and the price in micros second, so 4.99 becomes
        // 4990000. Null details returned null before this line.
        Pair<String, Long> price = AppStoreHelper.getPriceInfo(details);
        info.currency = price.first;
        info.priceAmountMicros = price.second;
        return info;
    }
}
