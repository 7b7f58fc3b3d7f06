/*
 * Holds the server addresses the app talks to, plus a one-time-code helper. Both base URLs are
 * read from system properties once, when the class is first loaded, and fall back to built-in
 * defaults when a property is unset. Every other constant joins BASE_URL with the text that
 * EndpointUtils.getEndpoint returns for its key, and each is fixed at that same moment.
 * generateOtp is independent of these and returns a random six-digit string.
 */
package com.lanvivo.pimember.utils;

import java.security.SecureRandom;

public class AppUrls {

    /**
     * The members server base URL, from the system property pimember.server.url; ApiClient and
     * every URL below start with it.
     */
    public static final String BASE_URL = System.getProperty("pimember.server.url", "https://members.example/services/");

    /**
     * The card payment gateway base URL, from the system property pimember.gateway.url;
     * StartPaymentTask and CompletePaymentTask post to it.
     */
    public static final String GATEWAY_URL = System.getProperty("pimember.gateway.url", "https://secure.innovatepayments.com/gateway/");

    /**
     * These are built during class initialization after BASE_URL, which must stay declared above
     * them, because a static initializer that reads a later static field by simple name does not
     * compile. Setting the system property after AppUrls is loaded changes none of these strings.
     */
    public static final String APP_STATUS_URL = BASE_URL + EndpointUtils.getEndpoint("appstatus");

    /**
     * The two parts are joined with no separator, so any slash between them has to come from
     * BASE_URL or from the endpoint text.
     */
    public static final String ALL_CASHBACKS = BASE_URL + EndpointUtils.getEndpoint("cashbacks");

    /**
     * Same otplogin endpoint that ApiService.otpLogin and signIn post to through Retrofit, here as
     * an absolute URL string.
     */
    public static final String OTP_LOGIN_URL = BASE_URL + EndpointUtils.getEndpoint("otplogin");

    public static final String USER_STATUS_URL = BASE_URL + EndpointUtils.getEndpoint("userstatus");

    public static final String MY_PROFILE_URL = BASE_URL + EndpointUtils.getEndpoint("myprofile");

    public static final String UPDATE_PROFILE_URL = BASE_URL + EndpointUtils.getEndpoint("updateprofile");

    public static final String LEDGER_URL = BASE_URL + EndpointUtils.getEndpoint("ledger");

    public static final String FIND_STORE_URL = BASE_URL + EndpointUtils.getEndpoint("findastore");

    public static final String LP_POINTS_URL = BASE_URL + EndpointUtils.getEndpoint("lppoints");

    public static final String SIGNUP_URL = BASE_URL + EndpointUtils.getEndpoint("signup");

    public static final String TRACK_LOCATIONS_URL = BASE_URL + EndpointUtils.getEndpoint("tracklocations");

    public static final String FSIGNUP_URL = BASE_URL + EndpointUtils.getEndpoint("fsignup");

    public static final String FEMAIL_CHECK_URL = BASE_URL + EndpointUtils.getEndpoint("femailcheck");

    public static final String TURN_ON_URL = BASE_URL + EndpointUtils.getEndpoint("turnon");

    public static final String CAMPAIGN_PRODUCTS_URL = BASE_URL + EndpointUtils.getEndpoint("campaignproducts");

    public static final String ORDER_NOW_URL = BASE_URL + EndpointUtils.getEndpoint("ordernow");

    public static final String ADD_TO_CART_URL = BASE_URL + EndpointUtils.getEndpoint("addtocart");

    public static final String BOOK_NOW_URL = BASE_URL + EndpointUtils.getEndpoint("booknow");

    public static final String CANCEL_ORDER_URL = BASE_URL + EndpointUtils.getEndpoint("cancelorder");

    public static final String STORES_LIST_URL = BASE_URL + EndpointUtils.getEndpoint("storeslist");

    public static final String DIVISIONS_URL = BASE_URL + EndpointUtils.getEndpoint("divisions");

    /**
     * Built from the same key as DIVISIONS_URL, so the two hold equal strings.
     */
    public static final String DIVISIONS_ALT_URL = BASE_URL + EndpointUtils.getEndpoint("divisions");

    public static final String CAMPAIGN_CREDIT_URL = BASE_URL + EndpointUtils.getEndpoint("campaigncredit");

    public static final String EARN_PI_URL = BASE_URL + EndpointUtils.getEndpoint("earnpi");

    public static final String EARN_PI_PRODUCTS_URL = BASE_URL + EndpointUtils.getEndpoint("earnpiproducts");

    public static final String SCAN_LOCATIONS_URL = BASE_URL + EndpointUtils.getEndpoint("scanlocations");

    public static final String CONTACT_STORE_URL = BASE_URL + EndpointUtils.getEndpoint("contactstore");

    public static final String LEDGER_CONFIRMATION_URL = BASE_URL + EndpointUtils.getEndpoint("ledgerconfirmation");

    public static final String MY_BOOKINGS_URL = BASE_URL + EndpointUtils.getEndpoint("mybookings");

    public static final String GET_CART_ITEMS_URL = BASE_URL + EndpointUtils.getEndpoint("getcartitems");

    public static final String FILTER_DIVISIONS_URL = BASE_URL + EndpointUtils.getEndpoint("filterdivisions");

    /**
     * Matches the getnearbycashbacks path that ApiService declares; KNOWN_BY_CASHBACKS below does
     * the same for getuserstores.
     */
    public static final String NEARBY_CASHBACKS = BASE_URL + EndpointUtils.getEndpoint("getnearbycashbacks");

    public static final String KNOWN_BY_CASHBACKS = BASE_URL + EndpointUtils.getEndpoint("getuserstores");

    public static final String FILTER_STORE_URL = BASE_URL + EndpointUtils.getEndpoint("filterstore");

    public static final String CHANGE_PASSWORD_URL = BASE_URL + EndpointUtils.getEndpoint("changepassword");

    public static final String FORGOT_PASSWORD_URL = BASE_URL + EndpointUtils.getEndpoint("forgotpassword");

    public static final String PAYU_MONEY_HASH_URL = BASE_URL + EndpointUtils.getEndpoint("payumoneyhash");

    public static final String TELR_CART_ID_URL = BASE_URL + EndpointUtils.getEndpoint("telrcartid");

    public static final String GST_CHARGES_URL = BASE_URL + EndpointUtils.getEndpoint("gstcharges");

    public static final String SMS_URL = BASE_URL + EndpointUtils.getEndpoint("sms");

    public static final String USER_CONTACTS_URL = BASE_URL + EndpointUtils.getEndpoint("usercontacts");

    public static final String CHECKOUT_URL = BASE_URL + EndpointUtils.getEndpoint("checkout");

    public static final String DELETE_CART_URL = BASE_URL + EndpointUtils.getEndpoint("deletecart");

    public static final String UPDATE_CART_URL = BASE_URL + EndpointUtils.getEndpoint("updatecart");

    public static final String ADD_ADDRESS_URL = BASE_URL + EndpointUtils.getEndpoint("addaddress");

    public static final String DELETE_ADDRESS_URL = BASE_URL + EndpointUtils.getEndpoint("deleteaddress");

    public static final String UPDATE_ADDRESS_URL = BASE_URL + EndpointUtils.getEndpoint("updateaddress");

    public static final String GET_ADDRESSES_URL = BASE_URL + EndpointUtils.getEndpoint("getaddresses");

    /**
     * nextInt(900000) returns 0 to 899999, and adding 100000 shifts that to 100000 through 999999,
     * so the result always has six digits with no leading zero: a draw of 0 gives "100000" and a
     * draw of 899999 gives "999999".
     */
    public static String generateOtp()
    {
        // A new SecureRandom is created on each call, so calls keep no state between them.
        int otp = new SecureRandom().nextInt(900000) + 100000;
        return String.valueOf(otp);
    }
}
