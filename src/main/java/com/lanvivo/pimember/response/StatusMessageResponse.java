package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Checkout reply: a status ("success" or not) and a message.
 */
public class StatusMessageResponse {

    /**
     * Text, not a flag: only the exact value "success" marks a good checkout. Null means the key
     * was absent.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
