/*
 * Product listing as Gson maps it from JSON: name, description, price, cashback, earnpi
 * percentage, image, video and id. Each is held as a string, so numeric fields must be parsed
 * before any arithmetic.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class ProductBean implements java.io.Serializable {

    private static final long serialVersionUID = -7844675400077433729L;

    @SerializedName("name")
    public String productName;

    @SerializedName("desp")
    public String description;

    @SerializedName("price")
    public String price;

    @SerializedName("cashback")
    public String cashback;

    @SerializedName("earnpi_percentage")
    public String earnPiPercentage;

    @SerializedName("prodimage")
    public String productImage;

    @SerializedName("pid")
    public String productId;

    @SerializedName("prodvideo")
    public String productVideo;
}
