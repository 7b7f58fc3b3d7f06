/*
 * Wraps the Store list under the stores key, null when that key is missing.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoresResponse {

    @Expose
    @SerializedName("stores")
    private List<Store> stores = null;

    public List<Store> getStores() {
        return stores;
    }
}
