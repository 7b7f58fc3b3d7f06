/*
 * Wraps the divisions listed under the divisionsArr key; the getter returns null if that key is
 * absent.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DivisionsResponse {

    @Expose
    @SerializedName("divisionsArr")
    private List<Division> divisions = null;

    public List<Division> getDivisions() {
        return divisions;
    }
}
