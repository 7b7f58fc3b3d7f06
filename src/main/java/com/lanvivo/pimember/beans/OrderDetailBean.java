/*
 * One order's full detail as Gson reads it from JSON. It covers the order, campaign and product,
 * the quantity and amount, the store that handled it, and the earnpi value, all kept as strings.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class OrderDetailBean implements java.io.Serializable {

    private static final long serialVersionUID = -7844675400077433729L;

    @SerializedName("order_id")
    public String orderId;
    @SerializedName("order_date_time")
    public String orderDateTime;
    @SerializedName("campaign_name")
    public String campaignName;
    @SerializedName("order_status")
    public String orderStatus;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("product_description")
    public String productDescription;
    @SerializedName("product_image")
    public String productImage;
    @SerializedName("qty")
    public String quantity;
    @SerializedName("transaction_amount")
    public String transactionAmount;

    /**
     * From here on the fields describe the store rather than the product; storePhoneId takes the
     * store_phoneid key.
     */
    @SerializedName("store_name")
    public String storeName;
    @SerializedName("store_owner_name")
    public String storeOwnerName;
    @SerializedName("store_address")
    public String storeAddress;
    @SerializedName("store_phoneid")
    public String storePhoneId;
    @SerializedName("earnpi")
    public String earnPi;

}
