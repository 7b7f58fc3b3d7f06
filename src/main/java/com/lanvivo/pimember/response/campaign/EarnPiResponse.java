/*
 * Top-level reply pairing an error flag with the campaigns found under the earnpi key.
 */
package com.lanvivo.pimember.response.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EarnPiResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    /**
     * Null when the key is missing, since the initializer leaves it null.
     */
    @Expose
    @SerializedName("earnpi")
    private List<Campaign> earnPi = null;

    public Boolean getError() {
        return error;
    }

    public List<Campaign> getEarnPi() {
        return earnPi;
    }
}
