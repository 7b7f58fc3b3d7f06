/*
 * Gson target for the profile reply: an error flag and a list of entries, each wrapping a
 * UserDetails under "user_details".
 */
package com.lanvivo.pimember.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profile reply: an error flag and the entries under "userdetails".
 */
public class UserDetailsResponse {

    /**
     * Boxed, so null when the key is missing.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * The details sit two levels down: getUserDetails() here, then an index into the list, then
     * getUserDetails() on that entry.
     */
    @Expose
    @SerializedName("userdetails")
    private List<UserDetailsEntry> userDetails;

    public Boolean getError() {
        return error;
    }

    public List<UserDetailsEntry> getUserDetails() {
        return userDetails;
    }
}
