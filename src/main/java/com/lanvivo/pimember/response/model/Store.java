/*
 * One store entry mapped by Gson; it holds the same kind of data as Company but reads different
 * keys, company_address and divColor, so one payload cannot fill both classes alike.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Store {

    @Expose
    @SerializedName("company_name")
    private String companyName;
    @Expose
    @SerializedName("company_address")
    private String companyAddress;
    @Expose
    @SerializedName("location")
    private String location;
    /**
     * The JSON key here is divColor, not division_color as in Company.
     */
    @Expose
    @SerializedName("divColor")
    private String divisionColor;
    @Expose
    @SerializedName("division_icon")
    private String divisionIcon;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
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
