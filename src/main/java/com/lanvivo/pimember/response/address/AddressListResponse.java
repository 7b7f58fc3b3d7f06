/*
 * Gson target for the saved-address list: an error flag plus the Address objects under
 * "user_address".
 */
package com.lanvivo.pimember.response.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's saved addresses under "user_address".
 */
public class AddressListResponse {

    /**
     * Boxed, so null when the key is missing.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null, not empty, when the reply has no "user_address" key.
     */
    @Expose
    @SerializedName("user_address")
    private List<Address> userAddress;

    public Boolean getError() {
        return error;
    }

    public List<Address> getUserAddress() {
        return userAddress;
    }
}
