/*
 * Top-level reply with an error flag and the Order list under the orders key.
 */
package com.lanvivo.pimember.response.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrdersResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null rather than empty when the key is absent.
     */
    @Expose
    @SerializedName("orders")
    private List<Order> orders = null;

    public Boolean getError() {
        return error;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
