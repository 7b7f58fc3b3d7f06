/*
 * Maps one product JSON object through Gson onto read-only fields; it is Serializable, so Java
 * serialization can write a whole instance, and its String and Integer fields are themselves
 * serializable.
 */
package com.lanvivo.pimember.response.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EarnPiProduct implements Serializable {

    @Expose
    @SerializedName("prod_id")
    private String prodId;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("product_description")
    private String productDescription;
    @Expose
    @SerializedName("product_price")
    private String productPrice;
    @Expose
    @SerializedName("product_image")
    private String productImage;
    @Expose
    @SerializedName("prodvideo")
    private String prodVideo;
    /**
     * The only non-string field: Gson reads a JSON number or numeric string into an Integer, fails
     * the parse on a value like 2.5, and leaves null when the key is absent.
     */
    @Expose
    @SerializedName("earn_pi")
    private Integer earnPi;
    /**
     * Unlike earnPi this is a string, so no numeric check is made on it during parsing.
     */
    @Expose
    @SerializedName("earnpi_percentage")
    private String earnPiPercentage;

    public String getProdId() {
        return prodId;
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

    public String getProdVideo() {
        return prodVideo;
    }

    public Integer getEarnPi() {
        return earnPi;
    }

    public String getEarnPiPercentage() {
        return earnPiPercentage;
    }
}
