/*
 * A holder of a channel's id, mark and display name. PayChannelAdapter shows getName() on each
 * row.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/** A pay channel offered for an app: id, mark (google_iap, paypal_app, alipay_app, ...) and name. */
public class PayChannelModel implements Serializable {
    public String id;
    public String mark;
    public String name;

    public String getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }
}
