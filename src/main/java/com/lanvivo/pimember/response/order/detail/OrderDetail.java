/*
 * One row of an order's detail, mapped by Gson from JSON; it carries order-level values such as
 * id, date, status and redeemed points alongside one product's name, image, weight, quantity and
 * amount.
 */
package com.lanvivo.pimember.response.order.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetail {

    /**
     * Reads the key orderid, whereas Order reads orid for its id.
     */
    @Expose
    @SerializedName("orderid")
    private String orderId;
    @Expose
    @SerializedName("order_date_time")
    private String orderDateTime;
    /**
     * Points, weight, quantity and amount are all strings; a JSON number such as 3 is stored as
     * "3", so arithmetic needs explicit parsing by the caller.
     */
    @Expose
    @SerializedName("points_redeemed")
    private String pointsRedeemed;
    @Expose
    @SerializedName("order_status")
    private String orderStatus;
    @Expose
    @SerializedName("product_image")
    private String productImage;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("amount")
    private String amount;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public String getPointsRedeemed() {
        return pointsRedeemed;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getWeight() {
        return weight;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }
}
