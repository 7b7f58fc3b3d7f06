/*
 * Gson target for replies that carry only an error flag and a message, read through getters.
 */
package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with an error flag and a message.
 */
public class ResultResponse {

    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null, not false, when the reply has no "error" key.
     */
    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
