/*
 * These tests check that the app's two network paths, the Retrofit client and the AppUtils helpers
 * that use AppUrls, reach the shared members server. They build an OTP-login request without
 * sending it and then send one. They also post a user-status request and read the JSON that comes
 * back.
 */
package com.lanvivo.pimember.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvivo.pimember.response.OtpVerifyResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import members.MembersServer;

/**
 * The app's network layer talks to the members-server replacement on 127.0.0.1: the base-URL
 * setting (system property pimember.server.url) points Retrofit and AppUrls at it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Kept for its base URL and for reading back the SMS it recorded.
     */
    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        // before ApiClient and AppUrls load: they read the setting once
        server = MembersServer.shared();
    }

    @Test
    public void baseUrlSettingPointsBothClientsAtTheServer() {
        assertTrue(AppUrls.USER_STATUS_URL.startsWith(server.baseUrl()));
        // request() gives the request Retrofit would send, so the URL is checked without touching
        // the network.
        String url = ApiClient.getInstance().getApiService().signIn("9876543210").request().url().toString();
        assertEquals(server.baseUrl() + "otplogin", url);
    }

    @Test
    public void retrofitOtpLoginReadsTheOtpTheServerTexted() throws Exception {
        Response<OtpVerifyResponse> response =
                ApiClient.getInstance().getApiService().otpLogin("9876543210", "hash").execute();
        assertTrue(response.isSuccessful());
        String otp = response.body().getOtp();
        // The server's OTP here has five characters, unlike the six-digit codes
        // AppUrls.generateOtp makes.
        assertEquals(5, otp.length());
        // The OTP in the response must appear in the SMS the server recorded for that phone.
        assertTrue(server.lastSms("9876543210").contains(otp));
    }

    @Test
    public void appUtilsPostReadsTheUserStatus() throws Exception {
        String json = AppUtils.postData(AppUtils.buildUrl(AppUrls.USER_STATUS_URL),
                new String[]{"phone"}, new String[]{"9123456780"});
        JSONObject status = new JSONObject(json);
        assertEquals("Success", status.getString("status"));
        // The user id and email status come from the server's data for this phone number.
        assertEquals("102", status.getString("userid"));
        assertEquals("0", status.getString("email_status"));
    }
}
