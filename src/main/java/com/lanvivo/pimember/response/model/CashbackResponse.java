/*
 * Wraps the list of Company entries read from the cashbacks key; no error flag is mapped here.
 */
package com.lanvivo.pimember.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashbackResponse {

    @Expose
    @SerializedName("cashbacks")
    private List<Company> cashbacks = null;

    public List<Company> getCashbacks() {
        return cashbacks;
    }
}
