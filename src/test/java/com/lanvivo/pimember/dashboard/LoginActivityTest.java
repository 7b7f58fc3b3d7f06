package com.lanvivo.pimember.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import members.MembersServer;

/** Logging in by mobile number and the OTP the members server texts. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        server = MembersServer.shared();
    }

    @Test
    public void memberLogsInWithTheTextedOtp() throws Exception {
        LoginActivity login = Member.logIn("9876543210");

        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", AppUtils.getPreference(login, "UserId"));
        assertTrue(AppUtils.getBooleanPref(login, "IsLogged"));
    }

    @Test
    public void aWrongOtpKeepsTheMemberOnTheLoginScreen() throws Exception {
        LoginActivity login = Member.askForOtp("9876543210");
        ((EditText) login.findViewById(R.id.etotplogin)).setText("000000");
        login.findViewById(R.id.btn_otp_login).performClick();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please enter the latest received OTP", Member.dialogMessage());
    }

    @Test
    public void anUnverifiedEmailStopsTheLoginBeforeAnOtpIsSent() throws Exception {
        LoginActivity login = Member.askForOtp("9123456780");
        assertEquals("Please Verify your email", Member.dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
        assertNull(server.lastSms("9123456780"));
    }

    @Test
    public void anUnknownNumberGetsNoOtp() throws Exception {
        LoginActivity login = Member.askForOtp("9000000001");
        assertEquals("Invalid Credentials", Member.dialogMessage());
        assertTrue(login.findViewById(R.id.otploginlinear).getVisibility() != View.VISIBLE);
    }
}
