/*
 * Gson target for one member's profile, binding the server's snake_case keys to fields through
 * @SerializedName. Every field is a String, counts and dates included, so no parsing happens here
 * and callers convert what they need. With getters only, a profile changes in the app only by
 * parsing a new reply.
 */
package com.lanvivo.pimember.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's profile, the fields of the profile form included, and points; the points are kept as text.
 */
public class UserDetails {

    /**
     * Names, email and phone are free text as the server sends them.
     */
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone_num")
    private String phoneNum;
    /**
     * Points gained, redemption points and points redeemed are strings; callers that add or
     * compare them must parse first and handle text that is not a number.
     */
    @Expose
    @SerializedName("points_gained")
    private String pointsGained;
    /**
     * Expiry stays in the server's text; nothing here reads it as a date.
     */
    @Expose
    @SerializedName("points_expiry")
    private String pointsExpiry;
    @Expose
    @SerializedName("redemption_points")
    private String redemptionPoints;
    @Expose
    @SerializedName("points_redeemed")
    private String pointsRedeemed;
    /**
     * The referral code is passed through as it is sent.
     */
    @Expose
    @SerializedName("referral_code")
    private String referralCode;
    @Expose
    @SerializedName("profile_pic")
    private String profilePic;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * A single text address, separate from the structured Address records.
     */
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("alternate_email")
    private String alternateEmail;
    @Expose
    @SerializedName("languages_known")
    private String languagesKnown;
    /**
     * Profession and qualification are names, not ids, matched as text against the list choices.
     */
    @Expose
    @SerializedName("profession")
    private String profession;
    /**
     * Date of birth and age both come from the server; nothing here keeps them consistent with
     * each other.
     */
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("work_address")
    private String workAddress;
    @Expose
    @SerializedName("income_group")
    private String incomeGroup;
    @Expose
    @SerializedName("family_type")
    private String familyType;
    /**
     * Pincode is text, so leading zeros are kept.
     */
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("qualification")
    private String qualification;
    /**
     * House number is text, so values with letters or slashes fit.
     */
    @Expose
    @SerializedName("house_no")
    private String houseNo;

    /**
     * Plain getters; each returns null when the reply lacks that key.
     */
    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPointsGained() {
        return pointsGained;
    }

    public String getPointsExpiry() {
        return pointsExpiry;
    }

    public String getRedemptionPoints() {
        return redemptionPoints;
    }

    public String getPointsRedeemed() {
        return pointsRedeemed;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    public String getLanguagesKnown() {
        return languagesKnown;
    }

    public String getProfession() {
        return profession;
    }

    public String getDob() {
        return dob;
    }

    public String getAge() {
        return age;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public String getIncomeGroup() {
        return incomeGroup;
    }

    public String getFamilyType() {
        return familyType;
    }

    public String getPincode() {
        return pincode;
    }

    public String getQualification() {
        return qualification;
    }

    public String getHouseNo() {
        return houseNo;
    }
}
