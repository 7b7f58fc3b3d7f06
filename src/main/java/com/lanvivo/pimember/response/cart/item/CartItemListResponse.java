/*
 * Gson target for the server cart: an error flag and the CartItem lines under "cartitems".
 */
package com.lanvivo.pimember.response.cart.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Earn-PI cart contents under "cartitems".
 */
public class CartItemListResponse {

    /**
     * Primitive, so a reply without "error" reads as false rather than null, unlike the boxed
     * flags in other replies.
     */
    @Expose
    @SerializedName("error")
    private boolean error;
    /**
     * Null when the key is absent.
     */
    @Expose
    @SerializedName("cartitems")
    private List<CartItem> cartItems;

    public boolean isError() {
        return error;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }
}
