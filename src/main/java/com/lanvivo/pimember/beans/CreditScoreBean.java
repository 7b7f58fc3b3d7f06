/*
 * Wraps the credit_score value from a JSON response as a single serializable string.
 */
package com.lanvivo.pimember.beans;

import com.google.gson.annotations.SerializedName;

public class CreditScoreBean implements java.io.Serializable {

    private static final long serialVersionUID = -7844675400077433729L;

    @SerializedName("credit_score")
    public String creditScore;

}
