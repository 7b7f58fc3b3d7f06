package com.lanvivo.pimember.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Points the user can redeem, the wallet amount and the share of an order points may pay.
 */
public class RedeemPointsResponse {

    @Expose
    @SerializedName("credits")
    private int credits;
    /**
     * The wallet amount arrives as text and must be parsed before any arithmetic.
     */
    @Expose
    @SerializedName("wallet_amount")
    private String walletAmount;
    /**
     * Integer, so it is null when left out; credits is an int and reads 0 instead.
     */
    @Expose
    @SerializedName("redeem_percentage")
    private Integer redeemPercentage;

    public int getCredits() {
        return credits;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public Integer getRedeemPercentage() {
        return redeemPercentage;
    }
}
