/*
 * Summary of one order as Gson maps it from JSON; orid feeds orderId and fullorderid feeds
 * fullOrderId, and OrdersResponse holds a list of these.
 */
package com.lanvivo.pimember.response.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

    @Expose
    @SerializedName("orid")
    private String orderId;
    @Expose
    @SerializedName("fullorderid")
    private String fullOrderId;
    /**
     * Dates, status and the paid total stay as unparsed strings, so no date format or number range
     * is enforced; callers convert them as needed.
     */
    @Expose
    @SerializedName("order_date_time")
    private String orderDateTime;
    @Expose
    @SerializedName("order_status")
    private String orderStatus;
    @Expose
    @SerializedName("delivery_date")
    private String deliveryDate;
    @Expose
    @SerializedName("total_amount_paid")
    private String totalAmountPaid;

    public String getOrderId() {
        return orderId;
    }

    public String getFullOrderId() {
        return fullOrderId;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getTotalAmountPaid() {
        return totalAmountPaid;
    }
}
