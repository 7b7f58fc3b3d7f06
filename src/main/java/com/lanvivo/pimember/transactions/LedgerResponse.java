/*
 * Gson model for a ledger reply that carries an error flag and two separate transaction lists, one
 * for stores and one for the company. Each list stays null when its key is absent from the JSON,
 * and error stays null rather than false, so callers must check for null before use.
 */
package com.lanvivo.pimember.transactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LedgerResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("storetransactions")
    @Expose
    private List<StoreTransaction> storeTransactions = null;
    @SerializedName("companytransactions")
    @Expose
    private List<CompanyTransaction> companyTransactions = null;



    public Boolean getError() {
        return error;
    }



    public List<StoreTransaction> getStoreTransactions() {
        return storeTransactions;
    }



    public List<CompanyTransaction> getCompanyTransactions() {
        return companyTransactions;
    }
}
