/*
 * Holds one qualification name from the list that QualificationResponse reads via Gson.
 */
package com.lanvivo.pimember.response.qualification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Qualification {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
