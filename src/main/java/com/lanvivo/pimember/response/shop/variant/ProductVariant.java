/*
 * One variant of a product mapped by Gson; mpid is its id, the same key CartItem reads into mpId.
 */
package com.lanvivo.pimember.response.shop.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductVariant {

    @Expose
    @SerializedName("mpid")
    private String mpId;
    /**
     * Weight and its unit are separate strings; no unit conversion happens during parsing.
     */
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("weight_type")
    private String weightType;
    @Expose
    @SerializedName("product_price")
    private String productPrice;
    @Expose
    @SerializedName("qty")
    private String quantity;

    public String getProductPrice() {
        return productPrice;
    }

    public String getMpId() {
        return mpId;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightType() {
        return weightType;
    }

    public String getQuantity() {
        return quantity;
    }
}
