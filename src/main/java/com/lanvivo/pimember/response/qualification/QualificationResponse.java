/*
 * Wraps the qualification names read from the qualification_list key; the list is null if the key
 * is absent.
 */
package com.lanvivo.pimember.response.qualification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QualificationResponse {

    @Expose
    @SerializedName("qualification_list")
    private List<Qualification> qualificationList = null;

    public List<Qualification> getQualificationList() {
        return qualificationList;
    }
}
