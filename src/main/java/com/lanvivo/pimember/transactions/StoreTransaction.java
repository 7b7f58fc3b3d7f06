/*
 * Gson model for one store-side ledger entry: its date, name, status, bill number and amount,
 * expiry and redemption dates, and a pi value. All fields are strings taken from the JSON keys in
 * the annotations and exposed only through getters, so no date or amount is parsed or checked
 * here.
 */
package com.lanvivo.pimember.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreTransaction {

    @SerializedName("datentime")
    @Expose
    private String dateTime;
    @SerializedName("csname")
    @Expose
    private String csName;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("billno")
    @Expose
    private String billNo;
    @SerializedName("billamount")
    @Expose
    private String billAmount;
    @SerializedName("expirydate")
    @Expose
    private String expiryDate;
    @SerializedName("redemptiondate")
    @Expose
    private String redemptionDate;
    @SerializedName("pi")
    @Expose
    private String paymentInfo;


    public String getDateTime() {
        return dateTime;
    }



    public String getCsName() {
        return csName;
    }



    public String getStatus() {
        return status;
    }



    public String getBillNo() {
        return billNo;
    }



    public String getBillAmount() {
        return billAmount;
    }



    public String getExpiryDate() {
        return expiryDate;
    }



    public String getRedemptionDate() {
        return redemptionDate;
    }



    public String getPaymentInfo() {
        return paymentInfo;
    }



}
