/*
 * One shop product mapped by Gson from JSON; prdid becomes productId, the same key CartItem uses
 * for its productId.
 */
package com.lanvivo.pimember.response.shop.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @Expose
    @SerializedName("prdid")
    private String productId;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("product_description")
    private String productDescription;
    /**
     * Price is text, so a JSON number such as 25.5 reads back as "25.5" and no currency or range
     * is checked.
     */
    @Expose
    @SerializedName("product_price")
    private String productPrice;
    @Expose
    @SerializedName("product_image")
    private String productImage;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductImage() {
        return productImage;
    }
}
