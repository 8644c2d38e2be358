/*
 * Carries the product, service and order ids plus a ServiceContent for a payment order, and moves
 * them to and from a JSON string or a Parcel. parseData reads the four keys from JSON and turns
 * the service content string back into a ServiceContent. toString writes the same four keys,
 * storing the content through getContentString. The Parcel constructor reads the fields in the
 * order writeToParcel writes them, and CREATOR uses it to rebuild instances.
 */
package oms.mmc.pay.gmpay;

import android.os.Parcel;
import android.os.Parcelable;

import oms.mmc.pay.MMCPayController.ServiceContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>google 支付订单的额外信息</p>
 */
public class GooglePayExtra implements Parcelable {
    public static final String KEY_PRODUCT_ID = "productId";//科目id
    public static final String KEY_SERVICE_ID = "serviceId";//服务id
    public static final String KEY_ORDER_ID = "orderId";//订单id
    public static final String KEY_SERVICE_CONTENT_ID = "serviceContent";//服务内容
    private String productId;//科目id
    private String serviceId;
    private String orderId;// 订单id
    private ServiceContent serviceContent;//需要解析。

    /**
     * All four keys are required; a missing key or malformed JSON makes it return null rather than
     * a partly filled object.
     */
    public static GooglePayExtra parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            GooglePayExtra extra = new GooglePayExtra();
            String productId = jsonObject.getString(KEY_PRODUCT_ID);
            extra.setProductId(productId);
            String serviceId = jsonObject.getString(KEY_SERVICE_ID);
            extra.setServiceId(serviceId);
            String orderId = jsonObject.getString(KEY_ORDER_ID);
            extra.setOrderId(orderId);
            String serviceContent = jsonObject.getString(KEY_SERVICE_CONTENT_ID);
            extra.setServiceContent(ServiceContent.parseServiceContent(serviceContent));
            return extra;
        } catch (JSONException e) {
        }
        return null;
    }

    public GooglePayExtra() {

    }

    public GooglePayExtra(String productId,
                          String serviceId,
                          String orderId,
                          ServiceContent serviceContent) {
        this.productId = productId;
        this.serviceId = serviceId;
        this.orderId = orderId;
        this.serviceContent = serviceContent;
    }


    public String getProductId() {
        return productId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ServiceContent getServiceContent() {
        return serviceContent;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceContent(ServiceContent serviceContent) {
        this.serviceContent = serviceContent;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The read order must match writeToParcel exactly; reordering either side swaps field values.
     */
    public GooglePayExtra(Parcel in) {
        productId = in.readString();
        serviceId = in.readString();
        orderId = in.readString();
        serviceContent = in.readParcelable(ServiceContent.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(serviceId);
        dest.writeString(orderId);
        // ServiceContent is written as a nested Parcelable and read back using its own class's
        // loader.
        dest.writeParcelable(serviceContent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GooglePayExtra> CREATOR = new Creator<GooglePayExtra>() {
        @Override
        public GooglePayExtra createFromParcel(Parcel in) {
            return new GooglePayExtra(in);
        }

        @Override
        public GooglePayExtra[] newArray(int size) {
            return new GooglePayExtra[size];
        }
    };

    @Override
    public String toString() {
        return getStringData();
    }

    /**
     * org.json's put removes the key when the value is null, so a null id is left out of the text,
     * and parseData would then return null for it.
     */
    private String getStringData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PRODUCT_ID, productId);
            jsonObject.put(KEY_SERVICE_ID, serviceId);
            jsonObject.put(KEY_ORDER_ID, orderId);
            jsonObject.put(KEY_SERVICE_CONTENT_ID, serviceContent.getContentString());

        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }


}
