/*
 * Top-level reply with an error flag and the CartItem list under the cartitems key.
 */
package com.lanvivo.pimember.response.shop.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null when the key is missing; an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("cartitems")
    private List<CartItem> cartItems = null;

    public Boolean getError() {
        return error;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }
}
