/*
 * Order result read by Gson: an error flag plus the order id and status, with toString printing
 * all three.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class OrderBean implements java.io.Serializable {

    private static final long serialVersionUID = -7844675400077433729L;

    @SerializedName("error")
    public boolean hasError;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("order_status")
    public String orderStatus;

    @Override
    public String toString() {
        // The flag prints under the label err, not under its JSON key error.
        return "OrderBean{" +
                "err='" + hasError + '\'' +
                ", order_id='" + orderId + '\'' +
                ", order_status='" + orderStatus + '\'' +
                '}';
    }
}
