/*
 * Holds one delivery address as Gson maps it from JSON, each public field bound to the key named
 * in its SerializedName annotation; every value, including pincode and mobile, stays a string.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class AddressBean {

    @SerializedName("id")
    public String addressId;
    @SerializedName("fname")
    public String firstName;
    @SerializedName("lname")
    public String lastName;
    @SerializedName("doorno")
    public String  doorNumber;
    @SerializedName("street")
    public String street;
    @SerializedName("landmark")
    public String landmark;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("pincode")
    public String pincode;
    @SerializedName("mobile")
    public String mobile;

}
