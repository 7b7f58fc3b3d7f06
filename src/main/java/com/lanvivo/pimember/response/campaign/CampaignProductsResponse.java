/*
 * Top-level reply holding an error flag and the list of EarnPiProduct entries under the products
 * key.
 */
package com.lanvivo.pimember.response.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignProductsResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Stays null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("products")
    private List<EarnPiProduct> products = null;

    public Boolean getError() {
        return error;
    }

    public List<EarnPiProduct> getProducts() {
        return products;
    }
}
