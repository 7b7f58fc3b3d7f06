package com.lanvivo.pimember.response.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's profile and points; the points are kept as text.
 */
public class UserDetails {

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
    @Expose
    @SerializedName("points_gained")
    private String pointsGained;
    @Expose
    @SerializedName("points_expiry")
    private String pointsExpiry;
    @Expose
    @SerializedName("redemption_points")
    private String redemptionPoints;
    @Expose
    @SerializedName("points_redeemed")
    private String pointsRedeemed;
    @Expose
    @SerializedName("referral_code")
    private String referralCode;
    @Expose
    @SerializedName("profile_pic")
    private String profilePic;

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
}
