package com.lanvivo.pimember.utils;

import java.security.SecureRandom;

/**
 * Full URLs for calls made outside ApiService. Each one is the ApiClient base URL followed by the
 * path that EndpointUtils returns for the given key.
 */
public class AppUrls {

    /**
     * These are resolved once, when the class is first loaded, so changing the EndpointUtils
     * mapping at runtime does not affect them.
     */
    public static final String APP_STATUS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("appstatus");

    public static final String CASHBACKS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("cashbacks");

    public static final String OTP_LOGIN_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("otplogin");

    public static final String USER_STATUS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("userstatus");

    public static final String MY_PROFILE_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("myprofile");

    public static final String UPDATE_PROFILE_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("updateprofile");

    public static final String LEDGER_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("ledger");

    public static final String FIND_STORE_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("findastore");

    public static final String LP_POINTS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("lppoints");

    public static final String SIGNUP_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("signup");

    public static final String TRACK_LOCATIONS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("tracklocations");

    public static final String FSIGNUP_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("fsignup");

    public static final String FEMAIL_CHECK_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("femailcheck");

    public static final String TURN_ON_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("turnon");

    public static final String CAMPAIGN_PRODUCTS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("campaignproducts");

    public static final String ORDER_NOW_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("ordernow");

    public static final String ADD_TO_CART_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("addtocart");

    public static final String BOOK_NOW_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("booknow");

    public static final String CANCEL_ORDER_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("cancelorder");

    public static final String STORES_LIST_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("storeslist");

    public static final String DIVISIONS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("divisions");

    /**
     * Built from the same key as DIVISIONS_URL, so the two always hold the same string.
     */
    public static final String DIVISIONS_ALT_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("divisions");

    public static final String CAMPAIGN_CREDIT_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("campaigncredit");

    public static final String EARN_PI_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("earnpi");

    public static final String EARN_PI_PRODUCTS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("earnpiproducts");

    public static final String SCAN_LOCATIONS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("scanlocations");

    public static final String CONTACT_STORE_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("contactstore");

    public static final String LEDGER_CONFIRMATION_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("ledgerconfirmation");

    public static final String MY_BOOKINGS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("mybookings");

    public static final String GET_CART_ITEMS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("getcartitems");

    public static final String FILTER_DIVISIONS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("filterdivisions");

    public static final String GET_NEARBY_CASHBACKS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("getnearbycashbacks");

    public static final String GET_USER_STORES_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("getuserstores");

    public static final String FILTER_STORE_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("filterstore");

    public static final String CHANGE_PASSWORD_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("changepassword");

    /**
     * The forgotpassword key here is separate from the scoreforgotpassword path that ApiService
     * uses.
     */
    public static final String FORGOT_PASSWORD_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("forgotpassword");

    public static final String PAYU_MONEY_HASH_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("payumoneyhash");

    public static final String TELR_CART_ID_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("telrcartid");

    public static final String GST_CHARGES_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("gstcharges");

    public static final String SMS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("sms");

    public static final String USER_CONTACTS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("usercontacts");

    public static final String CHECKOUT_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("checkout");

    public static final String DELETE_CART_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("deletecart");

    public static final String UPDATE_CART_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("updatecart");

    public static final String ADD_ADDRESS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("addaddress");

    public static final String DELETE_ADDRESS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("deleteaddress");

    public static final String UPDATE_ADDRESS_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("updateaddress");

    public static final String GET_ADDRESSES_URL = "https://members.example/services/" + EndpointUtils.getEndpoint("getaddresses");

    /**
     * Always returns a six-digit code with no leading zero, uniformly drawn from 100000 to 999999.
     */
    public static String generateOtp()
    {
        // nextInt(900000) gives 0 to 899999; adding 100000 gives 100000 to 999999.
        int otp = new SecureRandom().nextInt(900000) + 100000;
        return String.valueOf(otp);
    }
}
