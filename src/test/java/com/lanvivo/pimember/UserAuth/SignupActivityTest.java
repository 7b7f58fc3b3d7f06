/*
 * Walks through sign-up end to end on Robolectric against the shared members server. openSignup
 * sets the location permission, providers and fix before the screen is created. register fills and
 * submits the form, then waits for either the next screen or a snackbar, and textedOtp reads the
 * code back out of the server's SMS log. Started screens are taken from the shadow's intent queue
 * and built with those intents so their extras arrive. Registrations stay on the shared server, so
 * each test uses a number no other test registers; a reused one is refused as already registered.
 */
package com.lanvivo.pimember.UserAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.LoginActivity;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import members.MembersServer;

/** Signing up: the form, the OTP texted to the new member, and the first login. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * All tests here share this server, and textedOtp reads its SMS log.
     */
    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        server = MembersServer.shared();
    }

    /** The sign-up screen, with location allowed; when located, the GPS is on and has a fix, else it is off. */
    private static SignupActivity openSignup(boolean located) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers follow the flag, so the unlocated case has neither GPS nor network
        // location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, located);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, located);
        if (located) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(12.97);
            here.setLongitude(77.59);
            // The fix is simulated before the activity is built, so it is already there when the
            // screen reads it; the first test sees it as latitude and longitude joined by a comma.
            shadowOf(locationManager).simulateLocation(here);
        }
        // setup() runs create through resume, so whatever the screen reads at start sees the state
        // set above.
        return Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    /** Fills in the form and registers; returns when the next screen starts or a message shows. */
    private static void register(SignupActivity signup, String mobile, String email, String password,
                                 String referral, boolean terms) throws InterruptedException {
        ((EditText) signup.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.et_email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        ((EditText) signup.findViewById(R.id.referral_code)).setText(referral);
        ((CheckBox) signup.findViewById(R.id.checkbx)).setChecked(terms);
        signup.findViewById(R.id.register).performClick();
        // peek leaves the intent queued for the caller to take. The snackbar check covers every
        // refusal, which starts nothing, so either outcome ends the wait.
        Member.waitUntil(() -> shadowOf(signup).peekNextStartedActivity() != null || snackbar(signup) != null);
    }

    /** The text of the newest snackbar on the screen, or null. */
    private static String snackbar(Activity activity) {
        ViewGroup coordinator = activity.findViewById(R.id.coordinator);
        // Children are searched from the last added back, so the first one holding a snackbar text
        // view gives the newest message.
        for (int i = coordinator.getChildCount() - 1; i >= 0; i--) {
            TextView text = coordinator.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) return text.getText().toString();
        }
        // Null when no child holds snackbar text, which keeps register's wait going.
        return null;
    }

    private static String textedOtp(String phone) {
        // Takes the first run of five digits in the last SMS. If there is none, find() is false
        // and group() throws IllegalStateException, which fails the test here.
        Matcher otp = Pattern.compile("\\d{5}").matcher(server.lastSms(phone));
        otp.find();
        return otp.group();
    }

    @Test
    public void aNewMemberSignsUpVerifiesTheTextedOtpAndLogsIn() throws Exception {
        SignupActivity signup = openSignup(true);
        assertEquals("12.97,77.59", ((TextView) signup.findViewById(R.id.etlocation)).getText().toString());
        register(signup, "9000007071", "kiran.nadar@example.com", "kiran-secret", "NISH170", true);

        // getNextStartedActivity removes the intent, so each started screen is taken only once.
        Intent started = shadowOf(signup).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), started.getComponent().getClassName());
        // Building with the started intent hands the OTP screen the extras sign-up put in it,
        // including the "userid" checked at the end.
        OTPActivity otpScreen = Robolectric.buildActivity(OTPActivity.class, started).setup().get();
        ((EditText) otpScreen.findViewById(R.id.et_otp)).setText(textedOtp("9000007071"));
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        Member.waitUntil(() -> shadowOf(otpScreen).peekNextStartedActivity() != null);
        Intent next = shadowOf(otpScreen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // the sign-up screen's Play services dialog is still the latest one, so wait for the OTP form itself
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("9000007071");
        // Asking for an OTP is what reveals the OTP form; the wait below allows for the reply
        // arriving later.
        login.findViewById(R.id.rlloginlay).performClick();
        View otpForm = login.findViewById(R.id.otploginlinear);
        Member.waitUntil(() -> otpForm.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, otpForm.getVisibility());
        ((EditText) login.findViewById(R.id.etotplogin)).setText(textedOtp("9000007071"));
        login.findViewById(R.id.btn_otp_login).performClick();
        assertEquals(HomeActivity.class.getName(), Member.started(login).getComponent().getClassName());
        // The id sign-up passed to the OTP screen is the same one login saves as UserId, so both
        // flows name the same member.
        assertEquals(started.getStringExtra("userid"), AppUtils.getPreference(login, "UserId"));
    }

    @Test
    public void aNewMemberVerifiesTheNumberOnTheLoginScreenInstead() throws Exception {
        SignupActivity signup = openSignup(true);
        // a domain of several labels, with digits, a hyphen and capitals
        register(signup, "9000007072", "ravi.menon@Mail-2.example.co.in", "ravi-secret", "", true);
        signup.findViewById(R.id.login).performClick();
        // Robolectric hands back the most recent intent first, so the login screen comes out
        // before the OTP screen that register started.
        Intent started = shadowOf(signup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // the OTP screen, which the member left
        assertEquals(OTPActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());

        // Granted before the login screen is created, so the screen starts with its SMS permission
        // already answered instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.etotpreg)).setText(textedOtp("9000007072"));
        login.findViewById(R.id.btn_otp).performClick();
        Member.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(ShadowToast.showedToast("Your Mobile Number Verified successfully"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badFormsRegisteredDetailsAndAWrongOtpGetTheScreensMessage() throws Exception {
        // Here the form is filled correctly, yet it is refused because there is no location.
        SignupActivity unlocated = openSignup(false);
        register(unlocated, "9000007073", "asha.k@example.com", "secret", "", true);
        assertEquals("Your Location is not reachable, please enable your GPS", snackbar(unlocated));

        // The columns are mobile, email, password, terms flag as text, and the expected snackbar.
        // The first four rows fail on the form itself; the last two pass the form but clash with
        // members already on the server.
        String[][] forms = {
                {"90000070", "asha.k@example.com", "secret", "true", "Please Enter Valid Mobile Number"},
                {"9000007073", "asha.k@example", "secret", "true", "Please Enter Valid Email id"},
                {"9000007073", "asha.k@example.com", "", "true", "Please enter password"},
                {"9000007073", "asha.k@example.com", "secret", "false", "Please accept Terms and Conditions"},
                {"9000007070", "asha.k@example.com", "secret", "true", "This mobile number is already registered"},
                {"9000007073", "nisha.pillai@example.com", "secret", "true", "This email id is already registered"},
        };
        for (String[] form : forms) {
            // A fresh, located screen for each row means an earlier row's snackbar cannot end the
            // next row's wait.
            SignupActivity signup = openSignup(true);
            register(signup, form[0], form[1], form[2], "", Boolean.parseBoolean(form[3]));
            assertEquals(form[4], snackbar(signup));
            // Nothing started confirms that the refusal kept the member on sign-up.
            assertEquals(null, shadowOf(signup).getNextStartedActivity());
        }

        // The same details now pass, which also shows that none of the refused rows registered
        // this number.
        SignupActivity signup = openSignup(true);
        register(signup, "9000007073", "asha.k@example.com", "secret", "", true);
        OTPActivity otpScreen = Robolectric.buildActivity(OTPActivity.class, shadowOf(signup).getNextStartedActivity()).setup().get();
        EditText otp = otpScreen.findViewById(R.id.et_otp);
        // Six zeros can never equal a texted code, which is read as five digits.
        otp.setText("000000");
        otpScreen.findViewById(R.id.btn_verify_otp).performClick();
        // The refusal shows as the OTP field's own error, not as a snackbar.
        Member.waitUntil(() -> otp.getError() != null);
        assertEquals("Invalid OTP", otp.getError().toString());
        assertEquals(null, shadowOf(otpScreen).getNextStartedActivity());
    }
}
