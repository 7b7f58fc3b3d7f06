package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of an address call: an error flag and a message.
 */
public class ErrorMessageResponse {

    /**
     * A boxed Boolean stays null when the reply leaves it out, so test it with
     * Boolean.TRUE.equals.
     */
    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("message")
    private String message;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
