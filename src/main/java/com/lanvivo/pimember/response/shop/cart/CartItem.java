/*
 * One cart line mapped by Gson from JSON; it is Serializable, so Java serialization will also try
 * to write whatever the variants list holds.
 */
package com.lanvivo.pimember.response.shop.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CartItem implements Serializable {

    /**
     * The key oid is stored as orderId; mpid and prdid map to mpId and productId, the same keys
     * ProductVariant and Product use.
     */
    @Expose
    @SerializedName("oid")
    private String orderId;
    @Expose
    @SerializedName("mpid")
    private String mpId;
    @Expose
    @SerializedName("prdid")
    private String productId;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("product_description")
    private String productDescription;
    @Expose
    @SerializedName("redemption")
    private String redemption;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("product_image")
    private String productImage;
    /**
     * Stock and chosen quantity are both strings, so comparing them needs numeric parsing first;
     * compared as text, "10" sorts before "9".
     */
    @Expose
    @SerializedName("available_qty")
    private String availableQty;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    /**
     * Declared with element type Object, so Gson fills it with generic values: maps for JSON
     * objects, lists, strings, and Doubles for numbers.
     */
    @Expose
    @SerializedName("variant")
    private List<Object> variants = null;

    public String getOrderId() {
        return orderId;
    }

    public String getMpId() {
        return mpId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getRedemption() {
        return redemption;
    }

    public String getPrice() {
        return price;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getAvailableQty() {
        return availableQty;
    }

    public String getQuantity() {
        return quantity;
    }
}
