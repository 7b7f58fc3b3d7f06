/*
 * Top-level reply with an error flag and the Product list under the products key.
 */
package com.lanvivo.pimember.response.shop.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Same products key as CampaignProductsResponse, but parsed into Product instead of
     * EarnPiProduct.
     */
    @Expose
    @SerializedName("products")
    private List<Product> products = null;

    public Boolean getError() {
        return error;
    }

    public List<Product> getProducts() {
        return products;
    }
}
