/*
 * Gson target for the sign-up and OTP replies; each JSON key is bound to its field by
 * @SerializedName, and with getters only, values come from parsing.
 */
package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the sign-up and OTP calls: the user id, email status and the OTP sent.
 */
public class OtpVerifyResponse {

    /**
     * Boxed, so it stays null when the reply has no "error" key, and unboxing it then throws.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("userid")
    private String userId;
    @Expose
    @SerializedName("email_status")
    private String emailStatus;
    /**
     * Kept as text, so leading zeros in the code survive.
     */
    @Expose
    @SerializedName("otp")
    private String otp;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getOtp() {
        return otp;
    }
}
