/*
 * Gson model for one store entry, where each field is filled from the JSON key named in its
 * @SerializedName, and @Expose matters only when the Gson instance excludes unannotated fields.
 * All values, including stock, stay strings, and there are no setters, so an instance is read-only
 * after parsing.
 */
package com.lanvivo.pimember.stores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Store {

    @SerializedName("storeid")
    @Expose
    private String storeId;
    @SerializedName("storename")
    @Expose
    private String storeName;
    @SerializedName("store_category")
    @Expose
    private String storeCategory;
    @SerializedName("stock")
    @Expose
    private String stock;
    @SerializedName("seat_type")
    @Expose
    private String seatType;

    public String getStoreId() {
        return storeId;
    }


    public String getStoreName() {
        return storeName;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public String getStock() {
        return stock;
    }

    public String getSeatType() {
        return seatType;
    }

}
