/*
 * An order description filled only through setters and named for JSON by SerializedName. It reuses
 * PayParams.Products for the products and RecordModel for the person, so the values built for a
 * PayParams can be passed straight in. It has no getters; the public fields are the only way to
 * read it back.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An order paid elsewhere, uploaded to the pay server so that it is kept for the person. */
public class UploadOrderModel implements Serializable {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("installation_id")
    public String installationId;
    @SerializedName("user_id")
    public String userId;
    /**
     * Holds the product list itself, while PayParams keeps products as JSON text.
     */
    public List<PayParams.Products> products;
    /**
     * A primitive, so it is 0 if setAmount is never called.
     */
    public float amount;
    public String currency;
    public String module;
    @SerializedName("pay_status")
    public String payStatus;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("entity_name")
    public String entityName;
    @SerializedName("entity_attributes")
    public RecordModel entityAttributes;
    public String description;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProducts(List<PayParams.Products> products) {
        this.products = products;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityAttributes(RecordModel entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
