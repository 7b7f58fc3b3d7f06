/*
 * Gson maps one JSON campaign object onto these private fields by their SerializedName keys; there
 * are no setters, and EarnPiResponse carries a list of them.
 */
package com.lanvivo.pimember.response.campaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign {

    @Expose
    @SerializedName("cid")
    private String cid;
    @Expose
    @SerializedName("campaign_name")
    private String campaignName;
    @Expose
    @SerializedName("campaign_unique_code")
    private String campaignUniqueCode;
    @Expose
    @SerializedName("image")
    private String image;
    /**
     * Kept as a string: a JSON number such as 5 still parses, becoming "5", so callers must
     * convert it themselves.
     */
    @Expose
    @SerializedName("campaign_credit")
    private String campaignCredit;

    public String getCid() {
        return cid;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCampaignUniqueCode() {
        return campaignUniqueCode;
    }

    public String getImage() {
        return image;
    }

    public String getCampaignCredit() {
        return campaignCredit;
    }
}
