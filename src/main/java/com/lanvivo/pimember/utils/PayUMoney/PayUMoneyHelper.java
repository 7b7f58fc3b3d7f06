package com.lanvivo.pimember.utils.PayUMoney;

public class PayUMoneyHelper {
    public static int unsetId = -1;

    private boolean enabled = true;

    private String productInfoKey = "product_info";
    private String firstNameKey = "firstname";
    private String amount = "10";
    private String email = "customer@example.com";

    public String getProductInfoKey() {
        return productInfoKey;
    }


    public String getFirstNameKey() {
        return firstNameKey;
    }


    /**
     * enabled starts true and nothing in this class assigns it, so this always returns true.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public static String userDetailsKey = "user_details";

}
