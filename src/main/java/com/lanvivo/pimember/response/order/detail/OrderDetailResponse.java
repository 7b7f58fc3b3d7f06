/*
 * Top-level reply with an error flag and the OrderDetail rows under the orderdetail key.
 */
package com.lanvivo.pimember.response.order.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * The JSON key is the singular orderdetail; Gson leaves this null when it is absent.
     */
    @Expose
    @SerializedName("orderdetail")
    private List<OrderDetail> orderDetails = null;

    public Boolean getError() {
        return error;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }
}
