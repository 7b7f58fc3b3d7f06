package com.lanvivo.pimember.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the profile reply, holding the details under "user_details".
 */
public class UserDetailsEntry {

    /**
     * Null when the entry lacks "user_details". Check it before reading fields.
     */
    @Expose
    @SerializedName("user_details")
    private UserDetails userDetails;

    public UserDetails getUserDetails() {
        return userDetails;
    }
}
