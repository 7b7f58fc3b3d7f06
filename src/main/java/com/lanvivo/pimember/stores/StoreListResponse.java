/*
 * Gson model for a store list reply: an error flag and a list of Store entries, each left null
 * when the reply lacks its key.
 */
package com.lanvivo.pimember.stores;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreListResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("stores")
    @Expose
    private List<Store> stores = null;



    public Boolean getError() {
        return error;
    }



    public List<Store> getStores() {
        return stores;
    }
}
