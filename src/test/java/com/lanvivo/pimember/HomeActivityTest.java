/*
 * Opens the home screen through a login under Robolectric and checks what it shows and what it
 * starts. openHome grants the five permissions the screen asks for and logs in through Member.
 * started pops the next started intent and gives its class name; tapNavigationButton clicks the
 * toolbar's image buttons; drag sends a down, a midpoint move and an up 20 ms apart. The tests
 * cover points and profile, the drawer's items and header, the cart badge, logout, the wheel and
 * swipes, the zero-credits and location-off dialogs, and an unverified email.
 */
package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvivo.pimember.Fragments.redeem.RedeemProductsTabActivity;
import com.lanvivo.pimember.dashboard.AboutusAct;
import com.lanvivo.pimember.dashboard.ContactusAct;
import com.lanvivo.pimember.dashboard.LoginActivity;
import com.lanvivo.pimember.dashboard.PrivacypolicyActivity;
import com.lanvivo.pimember.dashboard.ProfileActivity;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import members.MembersServer;

/** The home screen after a login: the member's profile and points, the drawer, the cart icon, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() {
        // MembersServer.shared() is called once before the first test; its result is dropped.
        MembersServer.shared();
    }

    /** The permissions the home screen asks for, granted. */
    static void grantPermissions() {
        // The permissions are granted in the shadow application before any activity is built, so
        // the home screen's permission checks find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs the member in and opens the home screen the login starts. */
    static HomeActivity openHome(String phone) throws Exception {
        grantPermissions();
        return Member.openHome(phone);
    }

    @Test
    public void homeShowsTheMembersProfileAndPoints() throws Exception {
        // Three is stored before login, so the later count of two can come only from the server's
        // answer.
        new CartPreferences(RuntimeEnvironment.getApplication()).setProductCount(3);
        HomeActivity home = openHome("9000008080");
        TextView gained = home.findViewById(R.id.tvpointsgained);
        // The points arrive after the screen opens, so the wait on the gained total comes before
        // any of the four totals is read.
        Member.waitUntil(() -> "300".equals(gained.getText().toString()));

        assertEquals("300", gained.getText().toString());
        assertEquals("30", ((TextView) home.findViewById(R.id.tvpointsexpired)).getText().toString());
        assertEquals("120", ((TextView) home.findViewById(R.id.tvpointsforredeption)).getText().toString());
        assertEquals("150", ((TextView) home.findViewById(R.id.tvpointsredeemed)).getText().toString());
        assertEquals("Meera\tIyer", HomeActivity.usernameView.getText().toString());
        assertEquals("MEER180", AppUtils.getPreference(home, "referral_code"));
        // the cart badge's count is the server's: one line in the earn-PI cart, one in the redeem cart
        Member.waitUntil(() -> new CartPreferences(home).getProductCount() == 2);
        assertEquals(2, new CartPreferences(home).getProductCount());
    }

    /** The class of the screen the activity started last, or null. */
    static String started(android.app.Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next intent
        // and null once all are taken; callers that expect nothing to start compare with null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Taps the toolbar's navigation button (the drawer's or the back arrow). */
    static void tapNavigationButton(android.app.Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked, and the toolbar's navigation
            // button is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** A finger pressed at (x0, y0) and lifted at (x1, y1) 20 ms later: a tap, or a fling. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share the down time t. For example, from (300, 40) to (100, 40) the
        // move at t + 10 passes (200, 40) and the up at t + 20 ends there. Equal start and end
        // points make a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void drawerHeaderAndCartIconOpenTheirScreens() throws Exception {
        HomeActivity home = openHome("9000008080");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        tapNavigationButton(home);
        // Each round draws the decor view into a 320 by 480 bitmap and idles the looper for 50 ms,
        // so at most 20 rounds give the drawer one second to open.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(screen);      // frames of the drawer sliding in
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        int[] items = {R.id.Aboutus, R.id.privacyPolicy, R.id.ContactUs, R.id.addresses, R.id.invite, R.id.ledger,
                R.id.change_pwd, R.id.MyOrders, R.id.redeem_products};
        Class<?>[] screens = {AboutusAct.class, PrivacypolicyActivity.class, ContactusAct.class, Addresses_listActivity.class,
                InviteEarnActivity.class, LedgerActivity.class, ChangePasswordActivity.class, OrderTabbedActivity.class,
                RedeemProductsTabActivity.class};
        // Each item is paired by index with the screen it must start. Because started pops each
        // intent, a missing start shows up as null or as a later screen's name.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(home));
        }
        // My profile adds a fragment tagged Profile rather than starting a screen, and that
        // fragment must be resumed.
        menu.performIdentifierAction(R.id.my_profile, 0);
        Member.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Profile") != null);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Profile").isResumed());

        HomeActivity.editProfileImage.performClick();
        assertEquals(ProfileActivity.class.getName(), started(home));
        shadowOf(home).clickMenuItem(R.id.item);
        assertEquals(CartTabActivity.class.getName(), started(home));
    }

    @Test
    public void logoutClearsTheLoginAndCartAndReturnsToLogin() throws Exception {
        HomeActivity home = openHome("9000008080");
        // One cart line is stored before logout, so an empty JSON array afterwards shows that
        // logout cleared the cart.
        new CartPreferences(home).setCartItemsJson("[{\"id\":\"4\"}]");
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout must start login with FLAG_ACTIVITY_CLEAR_TASK and finish the home screen, and
        // the stored user id and logged-in flag must be gone.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertEquals(null, AppUtils.getPreference(home, "UserId"));
        assertTrue(!AppUtils.getBooleanPref(home, "IsLogged"));
        assertEquals("[]", new CartPreferences(home).getCartItemsJson());
    }

    @Test
    public void theWheelOpensRedeemOnItsTabAndSwipesShowTheirToasts() throws Exception {
        HomeActivity home = openHome("9000008080");
        Member.waitUntil(() -> "300".equals(((TextView) home.findViewById(R.id.tvpointsgained)).getText().toString()));
        View wheel = home.findViewById(R.id.wheelview);
        TextView status = home.findViewById(R.id.status);
        TextView item = home.findViewById(R.id.item_name);
        // top is the wheel's centre height minus 40% of its shorter side. For a 400 by 400 wheel,
        // cx is 200 and top is 200 - 160 = 40, so the first drag runs from (300, 40) to (100, 40).
        float cx = wheel.getWidth() / 2f, top = wheel.getHeight() / 2f - (Math.min(wheel.getWidth(), wheel.getHeight()) * 0.4f);

        drag(wheel, cx + 100, top, cx - 100, top);          // turn the wheel one item on
        assertEquals("Redeem now...", status.getText().toString());
        assertEquals("Electronics :    \t\t120", item.getText().toString());
        // The same start and end point make a tap; on this item the tap starts the redeem screen
        // at tab 1.
        drag(wheel, cx, top, cx, top);                      // tap the item at the top
        Intent redeem = shadowOf(home).getNextStartedActivity();
        assertEquals(RedeemProductsTabActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals(1, redeem.getIntExtra("set_tab", -1));

        drag(wheel, cx + 100, top, cx - 100, top);
        assertEquals("Coming Soon...", status.getText().toString());
        assertEquals("Transit :    \t\t120", item.getText().toString());
        // On the next item, neither the tap nor a click on the status text starts a screen.
        drag(wheel, cx, top, cx, top);
        status.performClick();
        assertEquals(null, started(home));

        View credits = home.findViewById(R.id.credits_layout);
        // This drag moves 280 right and 10 down, so the horizontal part is larger and the toast
        // reads right; the next drag moves 10 right and 280 down.
        drag(credits, 20, 20, 300, 30);
        assertEquals("right", ShadowToast.getTextOfLatestToast());
        drag(credits, 20, 20, 30, 300);                     // a finger moving down
        assertEquals("bottom", ShadowToast.getTextOfLatestToast());
        drag(credits, 30, 300, 20, 20);                     // and up
        assertEquals("top", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zeroPointsAndLocationOffShowTheirDialogs() throws Exception {
        // The home intent that Member.logIn started is taken first. Location mode is set off
        // before the home screen is built from that intent, so the screen sees location off from
        // its first start.
        Intent started = shadowOf(Member.logIn("9000008083")).getNextStartedActivity();
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        // no credits to redeem, though 200 points gained
        Member.waitUntil(() -> dialogMessages().contains("Your Redemption credits are zero"));
        assertEquals("200", ((TextView) home.findViewById(R.id.tvpointsgained)).getText().toString());
        // (the Play services check adds its own dialog: the library finds no Play services here)
        assertTrue(dialogMessages().contains("Your Redemption credits are zero"));
        assertTrue(dialogMessages().contains(home.getString(R.string.gps_not_found_message)));
        // Only alerts whose message begins with Location get their negative button clicked; the
        // zero-credits alert is left shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage().toString().startsWith("Location")) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        // Idling the main looper runs the work the click posted, after which the home screen must
        // be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anUnverifiedEmailKeepsProfilePasswordAndOrdersClosed() throws Exception {
        // as SignupActivity leaves a new member whose email is not verified yet
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "UserId", "180");
        // Both preferences are written before the activity is built, so the screen starts with
        // this id and an unverified email status.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "email_status", "0");
        grantPermissions();
        // Built with no intent and no login, so the preferences above are all the screen has of
        // the member.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // Each of the three items must show the same verify-email message and start no screen.
        for (int item : new int[]{R.id.my_profile, R.id.change_pwd, R.id.MyOrders}) {
            menu.performIdentifierAction(item, 0);
            assertEquals("Please Verify Your Registered Email id To continue", Member.dialogMessage());
            assertEquals(null, started(home));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no Profile fragment exists, so my profile committed no fragment.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("Profile"));
    }

    /** The messages of the dialogs shown so far, in order. */
    private static List<String> dialogMessages() {
        // Only AlertDialogs give a message; dialogs of any other kind add no entry.
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        return messages;
    }
}
