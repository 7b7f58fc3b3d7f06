package com.lanvivo.pimember.utils.PayUMoney;

/**
 * PayUmoney merchant settings. The merchant key and id are left empty, to be set to the merchant's
 * own. The merchant salt stays on the members server, which signs each payment's hash
 * (PayUMoneyHelper.serverHash).
 */
public enum PayUConfig {
    /**
     * A single constant. furl and surl are fixed pages, and debug() always returns false.
     */
    PRODUCTION;

    public String merchant_Key() {
        return "";
    }

    public String merchant_ID() {
        return "";
    }

    public String furl() {
        return "https://www.payumoney.com/mobileapp/payumoney/failure.php";
    }

    public String surl() {
        return "https://www.payumoney.com/mobileapp/payumoney/success.php";
    }

    public boolean debug() {
        return false;
    }
}
