/*
 * Generic reply with an error flag and message; the flag is a Boolean object, null when absent, so
 * unboxing it then throws.
 */
package com.lanvivo.pimember.response.shop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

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
