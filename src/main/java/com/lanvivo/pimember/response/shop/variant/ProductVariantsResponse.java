/*
 * Top-level reply with an error flag and the ProductVariant list under the productvariants key.
 */
package com.lanvivo.pimember.response.shop.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductVariantsResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    @Expose
    @SerializedName("productvariants")
    private List<ProductVariant> productVariants = null;

    public Boolean getError() {
        return error;
    }

    public List<ProductVariant> getProductVariants() {
        return productVariants;
    }
}
