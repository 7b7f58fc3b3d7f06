package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with an error flag and message; gettotalcartcount also fills the cart count.
 */
public class CartCountResponse {

    /**
     * Boxed, so a reply without "error" reads as null. Unboxing that null in a condition throws.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * A primitive int, so a reply without total_cart_count reads as 0, not null.
     */
    @Expose
    @SerializedName("total_cart_count")
    private int totalCartCount;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalCartCount() {
        return totalCartCount;
    }
}
