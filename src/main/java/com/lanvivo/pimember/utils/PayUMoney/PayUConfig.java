package com.lanvivo.pimember.utils.PayUMoney;

/**
 * PayUmoney merchant settings. The first commit holds no merchant key, id or salt; they are left
 * empty here, to be set to the merchant's own.
 */
public enum PayUConfig {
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

    public String salt() {
        return "";
    }

    public boolean debug() {
        return false;
    }
}
