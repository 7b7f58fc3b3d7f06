/*
 * Wraps the Referral list under the referrals key; null, not empty, when the key is missing.
 */
package com.lanvivo.pimember.response.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralsResponse {

    @Expose
    @SerializedName("referrals")
    private List<Referral> referrals = null;

    public List<Referral> getReferrals() {
        return referrals;
    }
}
