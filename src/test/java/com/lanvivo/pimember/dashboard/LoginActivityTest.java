package com.lanvivo.pimember.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import members.MembersServer;

/** Logging in by mobile number and the OTP the members server texts. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        server = MembersServer.shared();
    }

    /** Lets the background tasks answer, until the view shows or the dialog opens. */
    private static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 50 && view.getVisibility() != View.VISIBLE && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static LoginActivity askForOtp(String phone) throws InterruptedException {
        // with SMS reading granted, the screen asks for no permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText(phone);
        login.findViewById(R.id.rlloginlay).performClick();
        waitFor(login.findViewById(R.id.otploginlinear));
        return login;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void memberLogsInWithTheTextedOtp() throws Exception {
        LoginActivity login = askForOtp("9876543210");
        assertEquals(View.VISIBLE, login.findViewById(R.id.otploginlinear).getVisibility());
        Matcher otp = Pattern.compile("\\d{6}").matcher(server.lastSms("9876543210"));
        assertTrue(otp.find());

        ((EditText) login.findViewById(R.id.etotplogin)).setText(otp.group());
        login.findViewById(R.id.btn_otp_login).performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", AppUtils.getPreference(login, "UserId"));
        assertTrue(AppUtils.getBooleanPref(login, "IsLogged"));
    }

    @Test
    public void aWrongOtpKeepsTheMemberOnTheLoginScreen() throws Exception {
        LoginActivity login = askForOtp("9876543210");
        ((EditText) login.findViewById(R.id.etotplogin)).setText("000000");
        login.findViewById(R.id.btn_otp_login).performClick();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please enter the latest received OTP", dialogMessage());
    }

    @Test
    public void anUnverifiedEmailStopsTheLoginBeforeAnOtpIsSent() throws Exception {
        LoginActivity login = askForOtp("9123456780");
        assertEquals("Please Verify your email", dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
        assertNull(server.lastSms("9123456780"));
    }

    @Test
    public void anUnknownNumberGetsNoOtp() throws Exception {
        LoginActivity login = askForOtp("9000000001");
        assertEquals("Invalid Credentials", dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
    }
}
