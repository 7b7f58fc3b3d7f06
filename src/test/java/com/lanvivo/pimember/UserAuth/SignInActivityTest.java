/*
 * Drives the sign-in screen against the shared members server. A helper opens a fresh screen,
 * types a number and taps the button. Each test then reads either the server's record of the last
 * SMS to that number or the error on the number field. The server is fetched once per class, and
 * its SMS log outlives each test.
 */
package com.lanvivo.pimember.UserAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import members.MembersServer;

/** Asking for an OTP on the sign-in screen, which the manifest declares and nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private static MembersServer server;

    @BeforeClass
    public static void startServer() {
        server = MembersServer.shared();
    }

    /**
     * Each call builds a new screen taken through create to resume, so no typed text or error
     * carries over from one call to the next.
     */
    private static SignInActivity signIn(String phone) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.mobile_number)).setText(phone);
        signIn.findViewById(R.id.login_btn).performClick();
        return signIn;
    }

    @Test
    public void aKnownNumberIsTextedItsOtp() throws Exception {
        // This is read before the tap so the wait below can tell a fresh SMS from whatever an
        // earlier test left. The check is by reference, so any newly recorded text counts as a
        // change.
        String before = server.lastSms("9000007070");
        signIn("9000007070");
        Member.waitUntil(() -> server.lastSms("9000007070") != before);

        // This assertion, not the wait, is what fails the test if no new SMS was recorded.
        assertNotEquals(before, server.lastSms("9000007070"));
    }

    @Test
    public void anEmptyOrShortNumberSetsTheFieldsError() {
        SignInActivity empty = signIn("");
        assertEquals("Please enter your mobile number",
                ((TextInputLayout) empty.findViewById(R.id.mobile_error)).getError().toString());
        // Eight digits is short of the ten a number has, and it gets a different message from the
        // empty field.
        SignInActivity shortNumber = signIn("90000070");
        assertEquals("Please enter a valid  mobile number",
                ((TextInputLayout) shortNumber.findViewById(R.id.mobile_error)).getError().toString());
    }
}
