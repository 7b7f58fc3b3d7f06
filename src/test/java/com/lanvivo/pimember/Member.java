package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivo.pimember.dashboard.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import members.MembersServer;

/** For the tests: a member as a user drives the app, against the shared members-server replacement. */
public final class Member {

    private Member() {
    }

    /** Lets background work (Retrofit, Volley, AsyncTask) answer on the main looper until done, 5 s at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls 50 times at 100 ms, so 5 s at most. When done never turns true it returns without
        // failing, so callers assert afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Responses are posted to the main looper and only run when it is idled. Without this,
            // done could never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the latest alert dialog, or null when none opened. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The text of the TextView id in view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id on the screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the number on the login screen and asks for an OTP; returns when it shows or a dialog opens. */
    public static LoginActivity askForOtp(String phone) throws InterruptedException {
        // with SMS reading granted, the screen asks for no permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // setup() takes the screen through create, start and resume, like a real launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText(phone);
        login.findViewById(R.id.rlloginlay).performClick();
        View otpForm = login.findViewById(R.id.otploginlinear);
        // Stops on either outcome, so a refused number ends the wait early instead of using the
        // full 5 s.
        waitUntil(() -> otpForm.getVisibility() == View.VISIBLE || ShadowAlertDialog.getLatestAlertDialog() != null);
        return login;
    }

    /** Logs the member in with the OTP the server texted, leaving the preferences LoginActivity writes; returns when the server has answered. */
    public static LoginActivity logIn(String phone) throws InterruptedException {
        LoginActivity login = askForOtp(phone);
        // The OTP is the first run of five digits in the last SMS to this number. find() is not
        // checked, so group() throws IllegalStateException when the SMS has no such run.
        Matcher otp = Pattern.compile("\\d{5}").matcher(MembersServer.shared().lastSms(phone));
        otp.find();
        ((EditText) login.findViewById(R.id.etotplogin)).setText(otp.group());
        login.findViewById(R.id.btn_otp_login).performClick();
        // The screen finishing is the sign that the OTP answer has been handled.
        waitUntil(login::isFinishing);
        return login;
    }

    /** Logs the member in, up to the home screen being started. */
    public static void logInUpToHome(String phone) throws InterruptedException {
        assertNotNull(started(logIn(phone)));
    }

    /** Logs the member in and opens the home screen the login starts. */
    public static HomeActivity openHome(String phone) throws InterruptedException {
        return next(logIn(phone), HomeActivity.class);
    }

    /** The next screen activity starts (permission requests aside), waiting for it; null when none comes. */
    public static Intent started(Activity activity) throws InterruptedException {
        // An array, so the lambda can set the result.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Intents without a component are skipped, such as the permission requests. The queue
            // is drained until an explicit intent turns up.
            for (Intent i; started[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Opens the screen that activity starts next, with the intent it started. */
    public static <T extends Activity> T next(Activity activity, Class<T> screen) throws InterruptedException {
        Intent started = started(activity);
        // Throws NullPointerException rather than failing an assert when nothing was started.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }
}
