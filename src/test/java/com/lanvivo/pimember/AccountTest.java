/*
 * Robolectric tests that drive the account screens against the members server and check what they
 * show, start, toast or keep on the device. Server calls finish off the main thread, so a check
 * after a click that reaches the server first waits with Member.waitUntil. A check made with no
 * wait relies on the screen deciding on the click itself. Drawer-opened screens are built from the
 * intent HomeActivity starts, so they get what the app passes. Tests that change a password or
 * profile use member numbers no other test logs in with.
 */
package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivo.pimember.dashboard.AboutusAct;
import com.lanvivo.pimember.dashboard.ChangepasswordAct;
import com.lanvivo.pimember.dashboard.ContactusAct;
import com.lanvivo.pimember.dashboard.PrivacypolicyActivity;
import com.lanvivo.pimember.dashboard.ProfileActivity;
import com.lanvivo.pimember.dashboard.TermsAndCondition;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import members.MembersServer;

/** The account screens: change password (both), invite and earn, profile, contact, about, privacy, terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() {
        // Called once before any test so the shared members server the screens talk to is in
        // place; its result is not needed.
        MembersServer.shared();
    }

    /** Opens the screen the home drawer's item starts. */
    private static <T extends Activity> T fromDrawer(HomeActivity home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // Fires the drawer item as a menu action, takes the intent HomeActivity started from its
        // shadow, and builds the target screen through its lifecycle with that intent; the item
        // must start an activity, or there is no intent to build from.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void fill(Activity screen, int[] fields, String... texts) {
        // Pairs fields and texts by index; texts must have at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
    }

    /**
     * View ids of ChangePasswordActivity in old, new, confirm order; FORM_ACT holds the same three
     * for ChangepasswordAct, whose layout uses other ids.
     */
    private static final int[] FORM = {R.id.etoldpassword, R.id.etnewpassword, R.id.etconfimrpassword};
    private static final int[] FORM_ACT = {R.id.etoldpwd, R.id.etnewpwd, R.id.etconfirmpwd};

    @Test
    public void changePasswordFromTheDrawerReplacesTheOldOne() throws Exception {
        HomeActivity home = HomeActivityTest.openHome("9000008081");
        ChangePasswordActivity screen = fromDrawer(home, R.id.change_pwd, ChangePasswordActivity.class);
        fill(screen, FORM, "kiran123", "kiran456", "kiran456");
        screen.findViewById(R.id.btnchangepass).performClick();
        // The screen finishes only after a successful reply, so waiting on that covers the server
        // round trip.
        Member.waitUntil(screen::isFinishing);

        // A successful change starts HomeActivity and toasts the server's message.
        assertEquals(HomeActivity.class.getName(), HomeActivityTest.started(screen));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // the old password no longer works on the server
        ChangePasswordActivity again = fromDrawer(home, R.id.change_pwd, ChangePasswordActivity.class);
        // Reusing kiran123 shows the server now holds kiran456: it rejects the old one.
        fill(again, FORM, "kiran123", "kiran789", "kiran789");
        again.findViewById(R.id.btnchangepass).performClick();
        // Waits on the toast text rather than on finishing, since a rejected change leaves the
        // screen open.
        Member.waitUntil(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // A rejected change starts no screen.
        assertNull(HomeActivityTest.started(again));
    }

    @Test
    public void changepasswordActChangesItThroughItsTask() throws Exception {
        // This screen's results come as dialogs, not toasts, and it needs a logged-in member.
        Member.logIn("9000008082");
        ChangepasswordAct screen = Robolectric.buildActivity(ChangepasswordAct.class).setup().get();
        fill(screen, FORM_ACT, "leela@123", "leela#456", "leela#456");
        screen.findViewById(R.id.btn_update).performClick();
        // the passwords go to the server without being kept on the device
        Map<String, ?> kept = screen.getSharedPreferences("Pi", Context.MODE_PRIVATE).getAll();
        // Checked straight after the click, so the passwords must not be written to the "Pi"
        // preferences when the form is sent.
        assertFalse(kept.containsValue("leela@123") || kept.containsValue("leela#456"));
        Member.waitUntil(() -> "Password changed successfully".equals(Member.dialogMessage()));
        assertEquals("Password changed successfully", Member.dialogMessage());
        // The success dialog's positive button leads back to HomeActivity; idling the main looper
        // runs that queued work before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), HomeActivityTest.started(screen));

        ChangepasswordAct again = Robolectric.buildActivity(ChangepasswordAct.class).setup().get();
        fill(again, FORM_ACT, "leela@123", "leela#789", "leela#789");
        again.findViewById(R.id.btn_update).performClick();
        // The first password again is refused, this time in a dialog.
        Member.waitUntil(() -> "Old password is incorrect".equals(Member.dialogMessage()));
        assertEquals("Old password is incorrect", Member.dialogMessage());
    }

    @Test
    public void passwordFormsRefuseEmptyFieldsAndMismatches() throws Exception {
        // A saved UserId is enough to open both screens; each assertion follows its click with no
        // wait, so these checks happen on the screen before any reply could arrive.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "UserId", "181");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        screen.findViewById(R.id.btnchangepass).performClick();
        // An empty form flags the old-password field first.
        assertEquals("Please Enter Password", ((EditText) screen.findViewById(R.id.etoldpassword)).getError().toString());
        fill(screen, FORM, "kiran123", "kiran456", "kiran457");
        screen.findViewById(R.id.btnchangepass).performClick();
        // Confirm differs from new by one character, kiran456 against kiran457.
        assertEquals("New password and Confirm password must be same", Member.dialogMessage());

        ChangepasswordAct act = Robolectric.buildActivity(ChangepasswordAct.class).setup().get();
        act.findViewById(R.id.btn_update).performClick();
        assertEquals("Please Enter Password", ((EditText) act.findViewById(R.id.etoldpwd)).getError().toString());
        fill(act, FORM_ACT, "leela@123", "leela#456", "leela#457");
        act.findViewById(R.id.btn_update).performClick();
        // ChangepasswordAct words its mismatch dialog differently.
        assertEquals("Password Mismatch...", Member.dialogMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, neither screen has started anything, so a refused form leaves the member
        // where they are.
        assertNull(HomeActivityTest.started(screen));
        assertNull(HomeActivityTest.started(act));
    }

    @Test
    public void inviteShowsCopiesAndSharesTheReferralCode() throws Exception {
        HomeActivity home = HomeActivityTest.openHome("9000008080");
        // Opens the invite screen only once HomeActivity has stored the referral code, so there is
        // a code to show.
        Member.waitUntil(() -> AppUtils.getPreference(home, "referral_code") != null);
        InviteEarnActivity invite = fromDrawer(home, R.id.invite, InviteEarnActivity.class);
        TextView code = invite.findViewById(R.id.referral_code_txt);
        assertEquals("MEER180", code.getText().toString());

        // A long press copies the code and toasts.
        code.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MEER180", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.invite_btn).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The invite button starts a chooser; the real share intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A tab separates the label from the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("My Referral code is\tMEER180"));
    }

    @Test
    public void contentScreensShowTheirPagesAndButtons() throws Exception {
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "UserId", "180");
        // Pages and screens are paired by index; each screen loads its own page.
        String[] pages = {"https://company.example/MobileAboutus", "https://company.example/MobilePrivacypolicy",
                "https://company.example/MobileTermsandConditions"};
        Class<?>[] screens = {AboutusAct.class, PrivacypolicyActivity.class, TermsAndCondition.class};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass turns the Class<?> into the Class<? extends Activity> buildActivity
            // accepts.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(pages[i], shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        AboutusAct about = Robolectric.buildActivity(AboutusAct.class).setup().get();
        // About's toolbar navigation button returns to HomeActivity.
        HomeActivityTest.tapNavigationButton(about);
        assertEquals(HomeActivity.class.getName(), HomeActivityTest.started(about));

        ContactusAct contact = Robolectric.buildActivity(ContactusAct.class).setup().get();
        contact.findViewById(R.id.calllayout).performClick();
        // Without CALL_PHONE the tap starts no call, and the snackbar shows only after the main
        // looper runs.
        assertNull(HomeActivityTest.started(contact));
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = contact.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("please give Call Permission", snackbar.getText().toString());
        // Once the permission is granted, the same tap starts an ACTION_CALL intent to the contact
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.calllayout).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100123", call.getDataString());
    }

    /** The profile form of the fragment, once the server's profile and both lists are in it. */
    private static View profileForm(Fragment profile) throws InterruptedException {
        View form = profile.getView();
        Spinner qualification = form.findViewById(R.id.qualification);
        // Both spinners get adapters only when their lists arrive, so waiting on both means the
        // form is filled.
        Member.waitUntil(() -> qualification.getAdapter() != null && ((Spinner) form.findViewById(R.id.profession)).getAdapter() != null);
        return form;
    }

    @Test
    public void memberSeesAndUpdatesTheirProfileFromTheDrawer() throws Exception {
        HomeActivity home = Member.openHome("9000008084");
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        drawer.performIdentifierAction(R.id.my_profile, 0);
        // The drawer action adds the profile as a fragment tagged "Profile"; waits until it
        // exists.
        Member.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Profile") != null);
        View form = profileForm(home.getSupportFragmentManager().findFragmentByTag("Profile"));
        // Fields are joined with single spaces so one assertion checks name, mobile, gender and
        // pincode together.
        assertEquals("Farah Khan 9000008084 Female 560025", Member.text(form, R.id.et_firstname) + " " + Member.text(form, R.id.et_lastname)
                + " " + Member.text(form, R.id.mobile_number) + " " + Member.text(form, R.id.et_gender) + " " + Member.text(form, R.id.pincode));
        assertEquals("Teacher", ((Spinner) form.findViewById(R.id.profession)).getSelectedItem());
        assertEquals("B.Ed", ((Spinner) form.findViewById(R.id.qualification)).getSelectedItem());

        ((EditText) form.findViewById(R.id.et_firstname)).setText("");
        ((EditText) form.findViewById(R.id.et_lastname)).setText("Ali");
        form.findViewById(R.id.update).performClick();
        // An empty first name makes update refuse with a dialog.
        Member.waitUntil(() -> "First name is required".equals(Member.dialogMessage()));
        assertEquals("First name is required", Member.dialogMessage());

        HomeActivity.editProfileImage.performClick();
        // The header's edit image opens ProfileActivity, whose own fragment loads from the server:
        // the cleared first name and "Ali" were never saved, so it shows Farah Khan.
        ProfileActivity header = Member.next(home, ProfileActivity.class);
        View sheet = profileForm(header.getSupportFragmentManager().findFragmentById(R.id.frame_profile));
        assertEquals("Farah Khan", Member.text(sheet, R.id.et_firstname) + " " + Member.text(sheet, R.id.et_lastname));
        ((EditText) sheet.findViewById(R.id.et_lastname)).setText("Siddiqui");
        ((Spinner) sheet.findViewById(R.id.profession)).setSelection(1);
        ((Spinner) sheet.findViewById(R.id.qualification)).setSelection(1);
        // Index 1 is chosen in both spinners; the final checks show these are Engineer and B.Tech.
        sheet.findViewById(R.id.update).performClick();
        Member.waitUntil(() -> "Profile updated successfully".equals(Member.dialogMessage()));
        // A successful update also refreshes the drawer header name, shown as first and last
        // joined by a tab.
        Member.waitUntil(() -> "Farah\tSiddiqui".equals(HomeActivity.usernameView.getText().toString()));
        assertEquals("Farah\tSiddiqui", HomeActivity.usernameView.getText().toString());

        // Going home and back rebuilds the profile fragment; idling after each action lets its
        // transaction run, so the values read next come from a fresh load.
        drawer.performIdentifierAction(R.id.home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.performIdentifierAction(R.id.my_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        form = profileForm(home.getSupportFragmentManager().findFragmentByTag("Profile"));
        // The saved last name and both spinner choices come back from the server.
        assertEquals("Siddiqui", Member.text(form, R.id.et_lastname));
        assertEquals("Engineer", ((Spinner) form.findViewById(R.id.profession)).getSelectedItem());
        assertEquals("B.Tech", ((Spinner) form.findViewById(R.id.qualification)).getSelectedItem());
    }
}
