/*
 * Gson target for one earn-PI booking, binding the server's snake_case keys to fields through
 * @SerializedName. Every field, amounts and dates included, is a String, and the class has getters
 * only, so instances come from parsing a reply.
 */
package com.lanvivo.pimember.response.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One earn-PI booking; Serializable so it can be passed as an intent extra.
 */
public class Booking implements Serializable {

    /**
     * Every field is a String, which is Serializable, so default serialization covers the whole
     * object.
     */
    @Expose
    @SerializedName("order_id")
    private String orderId;
    /**
     * Date and time stay in the server's text; nothing here parses them.
     */
    @Expose
    @SerializedName("order_date_time")
    private String orderDateTime;
    @Expose
    @SerializedName("campaign_name")
    private String campaignName;
    @Expose
    @SerializedName("order_status")
    private String orderStatus;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("product_description")
    private String productDescription;
    @Expose
    @SerializedName("product_image")
    private String productImage;
    /**
     * Quantity, amount and earned PI are strings; callers that do arithmetic must parse them and
     * handle text that is not a number.
     */
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("transaction_amount")
    private String transactionAmount;
    @Expose
    @SerializedName("store_name")
    private String storeName;
    @Expose
    @SerializedName("store_address")
    private String storeAddress;
    /**
     * The "earnpi" key is kept as text.
     */
    @Expose
    @SerializedName("earnpi")
    private String earnPi;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getQty() {
        return qty;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getEarnPi() {
        return earnPi;
    }
}
