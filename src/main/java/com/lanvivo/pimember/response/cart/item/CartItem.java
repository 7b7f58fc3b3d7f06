/*
 * Gson target for one earn-PI cart line from the server, binding its keys to String fields and
 * exposing them through getters only.
 */
package com.lanvivo.pimember.response.cart.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One earn-PI cart line; Serializable so cart lists can be passed as intent extras.
 */
public class CartItem implements Serializable {

    /**
     * The server's key for this line, used as it is sent.
     */
    @Expose
    @SerializedName("oid")
    private String oid;
    @Expose
    @SerializedName("product_name")
    private String productName;
    /**
     * Price kept as the server's text.
     */
    @Expose
    @SerializedName("product_price")
    private String productPrice;
    @Expose
    @SerializedName("product_image")
    private String productImage;
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("earnpi")
    private String earnPi;
    /**
     * Stock and qty are both text, so comparing them needs parsing first, since string order puts
     * "10" before "9".
     */
    @Expose
    @SerializedName("available_stock")
    private String availableStock;

    /**
     * No setters; quantity changes reach this object only by parsing a new reply.
     */
    public String getOid() {
        return oid;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getQty() {
        return qty;
    }

    public String getEarnPi() {
        return earnPi;
    }

    public String getAvailableStock() {
        return availableStock;
    }
}
