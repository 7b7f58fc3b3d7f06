/*
 * Gson target for one saved address: short JSON keys such as "fname", "doorno" and "alternateph"
 * are bound by @SerializedName to readable fields, and with getters only, instances come from
 * parsing a reply.
 */
package com.lanvivo.pimember.response.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved address; Serializable so it can be passed as an intent extra.
 */
public class Address implements Serializable {

    /**
     * Every field is a String, and String is itself Serializable, so default Java serialization
     * covers the whole object.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("fname")
    private String firstName;
    @Expose
    @SerializedName("lname")
    private String lastName;
    @Expose
    @SerializedName("doorno")
    private String doorNo;
    @Expose
    @SerializedName("landmark")
    private String landmark;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    /**
     * Pincode and both phone numbers are strings, so leading zeros survive and no numeric range
     * applies.
     */
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("alternateph")
    private String alternatePhone;

    /**
     * No setters, so an address changes only by parsing a new reply.
     */
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAlternatePhone() {
        return alternatePhone;
    }
}
