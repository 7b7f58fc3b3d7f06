/*
 * Gson target for the profession names, kept as plain strings in the order the reply lists them.
 */
package com.lanvivo.pimember.response.profession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Profession names under "professions_list".
 */
public class ProfessionListResponse {

    /**
     * Null when the reply has no "professions_list" key.
     */
    @Expose
    @SerializedName("professions_list")
    private List<String> professionsList;

    public List<String> getProfessionsList() {
        return professionsList;
    }
}
