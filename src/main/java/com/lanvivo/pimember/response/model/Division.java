/*
 * One division record mapped by Gson, with the JSON key did stored as divisionId.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Division {

    @Expose
    @SerializedName("did")
    private String divisionId;
    @Expose
    @SerializedName("division_name")
    private String divisionName;
    /**
     * The percentage is kept as text, so a value like 12.5 reads back as "12.5" and must be parsed
     * by the caller.
     */
    @Expose
    @SerializedName("division_percent")
    private String divisionPercent;

    public String getDivisionId() {
        return divisionId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getDivisionPercent() {
        return divisionPercent;
    }
}
