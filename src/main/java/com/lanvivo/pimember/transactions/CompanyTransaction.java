/*
 * Gson model for one company-side ledger entry, read only through getters. Every value, including
 * the date and the bill amount, is kept as the raw string from the JSON, so any parsing or
 * formatting falls to the caller.
 */
package com.lanvivo.pimember.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyTransaction {

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    @SerializedName("datentime")
    @Expose
    private String dateTime;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("billamount")
    @Expose
    private String billAmount;
    @SerializedName("orderid")
    @Expose
    private String orderId;
    @SerializedName("pi")
    @Expose
    private String paymentInfo;


    public String getTransactionId() {
        return transactionId;
    }



    public String getDateTime() {
        return dateTime;
    }



    public String getStatus() {
        return status;
    }



    public String getBillAmount() {
        return billAmount;
    }



    public String getOrderId() {
        return orderId;
    }



    public String getPaymentInfo() {
        return paymentInfo;
    }



}
