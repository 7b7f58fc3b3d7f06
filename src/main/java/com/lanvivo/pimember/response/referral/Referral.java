/*
 * One referral record mapped by Gson from JSON, with two separate point values kept as strings.
 */
package com.lanvivo.pimember.response.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Referral {

    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * gained_points and referral_gained_points are distinct keys; a value such as 10 arrives as
     * "10" and must be parsed before adding them.
     */
    @Expose
    @SerializedName("gained_points")
    private String gainedPoints;
    @Expose
    @SerializedName("referral_gained_points")
    private String referralGainedPoints;
    @Expose
    @SerializedName("referral_image")
    private String referralImage;
    /**
     * The phone number stays text, keeping any leading zero or plus sign.
     */
    @Expose
    @SerializedName("phone_num")
    private String phoneNum;

    public String getUserId() {
        return userId;
    }

    public String getGainedPoints() {
        return gainedPoints;
    }

    public String getReferralGainedPoints() {
        return referralGainedPoints;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getReferralImage() {
        return referralImage;
    }
}
