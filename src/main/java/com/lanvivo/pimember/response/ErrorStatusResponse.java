package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of an earn-PI cart change: an error flag and a message.
 */
public class ErrorStatusResponse {

    /**
     * A primitive boolean, unlike the other replies, so a reply without "error" reads as false,
     * not null.
     */
    @Expose
    @SerializedName("error")
    private boolean error;
    @Expose
    @SerializedName("message")
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
