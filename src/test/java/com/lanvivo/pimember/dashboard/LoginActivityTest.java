/*
 * Covers the login screen. It tests the OTP round trip through Member's helpers and the members
 * server, and refusals for a wrong OTP, an unverified email, and unknown or short numbers. It also
 * tests the permission requests of a first launch and the links to sign-up and back. Last, it
 * reads an OTP out of an incoming SMS: receiveSms builds one SMS-DELIVER PDU, broadcasts it as the
 * system would, and runs the main looper so receivers see it before the test reads the OTP field.
 */
package com.lanvivo.pimember.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.internal.telephony.GsmAlphabet;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.UserAuth.SignupActivity;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;

import members.MembersServer;
import members.ServerState;

/** Logging in by mobile number and the OTP the members server texts. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept for its SMS log, which the unverified-email test reads.
     */
    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        server = MembersServer.shared();
    }

    @Test
    public void memberLogsInWithTheTextedOtp() throws Exception {
        LoginActivity login = Member.logIn("9876543210");

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The member's server id is saved under UserId as the login completes.
        assertEquals("101", AppUtils.getPreference(login, "UserId"));
        assertTrue(AppUtils.getBooleanPref(login, "IsLogged"));
        // the server decided: it checked the OTP and used it up
        assertNull(ServerState.openOtp("9876543210"));
    }

    @Test
    public void aWrongOtpKeepsTheMemberOnTheLoginScreen() throws Exception {
        LoginActivity login = Member.askForOtp("9876543210");
        ((EditText) login.findViewById(R.id.etotplogin)).setText("000000");
        login.findViewById(R.id.btn_otp_login).performClick();
        Member.waitUntil(() -> Member.dialogMessage() != null);

        // An empty queue shows the home screen never started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please enter the latest received OTP", Member.dialogMessage());
    }

    @Test
    public void anUnverifiedEmailStopsTheLoginBeforeAnOtpIsSent() throws Exception {
        LoginActivity login = Member.askForOtp("9123456780");
        assertEquals("Please Verify your email", Member.dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
        // No SMS recorded for this number shows the refusal came before any OTP was sent.
        assertNull(server.lastSms("9123456780"));
    }

    @Test
    public void anUnknownNumberGetsNoOtp() throws Exception {
        LoginActivity login = Member.askForOtp("9000000001");
        assertEquals("Invalid Credentials", Member.dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anEmptyOrShortNumberIsRefusedOnTheField() {
        // The empty number and five digits both fall short of ten, and both get the same error.
        for (String phone : new String[]{"", "98765"}) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            EditText mobile = login.findViewById(R.id.et_mobile_number);
            mobile.setText(phone);
            login.findViewById(R.id.rlloginlay).performClick();
            // String.valueOf turns a missing error into "null", so the assertion fails as a
            // readable mismatch rather than a NullPointerException.
            assertEquals("Enter your 10 digit mobile number", String.valueOf(mobile.getError()));
        }
    }

    @Test
    public void aFirstLaunchAsksForSmsAndOnceAnsweredForLocation() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No permission has been granted in this test, so creating the screen requests READ_SMS.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, asked.requestedPermissions);
        // Answering the request by hand is what moves the screen on to ask for fine location.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theSignUpLinkOpensSignUpWhoseLinksLeadToTheTermsAndBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_signup).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), started.getComponent().getClassName());

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started).setup().get();
        signup.findViewById(R.id.tv_terms_n_conds).performClick();
        assertEquals(TermsAndCondition.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        signup.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // Going back to login finishes sign-up rather than leaving it beneath the new login
        // screen.
        assertTrue(signup.isFinishing());
    }

    /** An SMS as Android hands it to receivers: an SMS_RECEIVED broadcast with one 3GPP SMS-DELIVER PDU. */
    private static void receiveSms(String sender, String text) throws Exception {
        byte[] from = GsmAlphabet.stringToGsm7BitPacked(sender);     // septet count, then the packed septets
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address length counts semi-octets. A nine-character sender is 9 septets, or 63 bits,
        // and (9*7+3)/4 rounds 63/4 up to 16.
        pdu.write(new byte[]{0, 4, (byte) ((from[0] * 7 + 3) / 4), (byte) 0xD0});   // no SMSC, SMS-DELIVER, alphanumeric sender
        // Offset 1 skips the septet count, which the address field does not carry; the length byte
        // above stands for it.
        pdu.write(from, 1, from.length - 1);
        pdu.write(new byte[]{0, 0, 0x62, 0x21, 0x21, 0x12, 0x55, 0, 0});     // PID, 7-bit text, sent 2026-12-12 21:55
        // The packed text starts with its septet count, which serves as the user data length.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked(text));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // caller checks the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOtpSmsFillsTheOtpFieldOfTheWaitingScreenAndNoOtherSmsDoes() throws Exception {
        LoginActivity login = Member.askForOtp("9000007070");
        EditText otp = login.findViewById(R.id.etotplogin);
        // The OTP form is visible, which is the waiting state an OTP SMS should fill.
        assertEquals(View.VISIBLE, login.findViewById(R.id.otploginlinear).getVisibility());

        String texted = MembersServer.shared().lastSms("9000007070");
        receiveSms("AB-OTPSMS", texted);
        // For "Your PI Member OTP : 24680", indexOf(" : ") + 3 points just past the separator,
        // which gives "24680".
        String code = texted.substring(texted.indexOf(" : ") + 3);
        assertEquals(code, otp.getText().toString());
        // This message has the same shape but a different sender and text, and the field keeps the
        // OTP.
        receiveSms("VM-OFFERS", "Your coupon code : 99999");
        assertEquals(code, otp.getText().toString());
    }

    @Test
    public void anOtpSmsGoesToTheLoginScreenTheMemberCameBackTo() throws Exception {
        // Granted up front, so neither login screen stops to ask for SMS permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        // the member opens another login screen over it (through sign-up) and goes back from that one
        first.pause();
        // The second screen runs its whole lifecycle to destroy; that must not take SMS delivery
        // away from the first screen.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        first.resume();

        receiveSms("AB-OTPSMS", "Your PI Member OTP : 24680");
        // The code lands in the first screen, the one resumed after the second was destroyed.
        assertEquals("24680", ((EditText) first.get().findViewById(R.id.etotplogin)).getText().toString());
    }
}
