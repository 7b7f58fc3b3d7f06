/*
 * One cashback company parsed by Gson; its keys differ from Store's, which reads company_address
 * and divColor where this class reads address and division_color.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

    @Expose
    @SerializedName("company_name")
    private String companyName;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("location")
    private String location;
    /**
     * Colour and icon arrive as raw strings; no format is checked during parsing, and each stays
     * null if its key is absent.
     */
    @Expose
    @SerializedName("division_color")
    private String divisionColor;
    @Expose
    @SerializedName("division_icon")
    private String divisionIcon;

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getDivisionColor() {
        return divisionColor;
    }

    public String getDivisionIcon() {
        return divisionIcon;
    }
}
