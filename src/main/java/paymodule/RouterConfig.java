/*
 * A plain holder of page switches; every switch is false until it is set.
 */
package paymodule;

/**
 * Which pay-module pages the app offers (orders, records, share, customer service, pay, shop).
 */
public class RouterConfig {
    public boolean enableOrder;
    public boolean enableRecord;
    public boolean enableShare;
    public boolean enableService;
    public boolean enablePay;
    /**
     * Has no setter and is set by assigning the field; AdsConfig.isShopEnabled reads it.
     */
    public boolean enableShop;

    public void setEnableOrder(boolean enableOrder) {
        this.enableOrder = enableOrder;
    }

    public void setEnableRecord(boolean enableRecord) {
        this.enableRecord = enableRecord;
    }

    public void setEnableShare(boolean enableShare) {
        this.enableShare = enableShare;
    }

    public void setEnableService(boolean enableService) {
        this.enableService = enableService;
    }

    public void setEnablePay(boolean enablePay) {
        this.enablePay = enablePay;
    }
}
