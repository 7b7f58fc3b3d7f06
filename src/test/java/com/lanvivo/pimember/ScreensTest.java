/*
 * Smoke-tests the UI. Every activity in the app's manifest is started for a logged-in member with
 * the extras it needs and then torn down. Each bottom bar item on the home screen must show its
 * tagged fragment. Failures are collected rather than thrown, so one run reports every screen that
 * failed. The saved preferences give the screens the state that a login and the purchase page
 * would leave.
 */
package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.lanvivo.pimember.beans.CompanyBean;
import com.lanvivo.pimember.beans.OrderDetailBean;
import com.lanvivo.pimember.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import members.MembersServer;

/** Every screen the manifest declares opens, and the home screen's bottom bar shows each fragment. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /**
     * Lets background work answer for about half a second with no end condition, because each
     * screen's requests differ.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The extras that the screens which start it hand to an activity that needs them. */
    private static Intent intentFor(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // Chooses by the activity's simple name, and any activity not listed gets a bare intent.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "AddAddressActivity":
                return intent.putExtra("action", "add");
            case "CheckoutActivity":
                // An empty redeem cart of 240, with the same extras the cart test sees checkout
                // receive.
                return intent.putExtra("amount", "240").putExtra("cart_type", "redeem")
                        .putExtra("ndlist", new ArrayList<>());
            case "Addres_Confirm":
                return intent.putExtra("position_add", "0").putExtra("cartlists", new ArrayList<>());
            case "DivisionDetailsActivity":
                // One company, at index 0 to match the Position extra.
                CompanyBean company = new CompanyBean();
                company.companyId = "7";
                company.companyName = "Green Grocers";
                ArrayList<CompanyBean> companies = new ArrayList<>();
                companies.add(company);
                return intent.putExtra("Position", 0).putExtra("divisionDetails", companies);
            case "MyordersDetailsAct":
                OrderDetailBean order = new OrderDetailBean();
                // Fills every public field reflectively with a String, so set throws if any of
                // them is not a String.
                for (java.lang.reflect.Field field : OrderDetailBean.class.getFields()) {
                    field.set(order, "1");      // an order as MyOrdersPage parses it: every field given
                }
                ArrayList<OrderDetailBean> orders = new ArrayList<>();
                orders.add(order);
                return intent.putExtra("Position", 0).putExtra("OrderDetails", orders);
            default:
                return intent;
        }
    }

    @Test
    public void everyActivityOpensForALoggedInMember() throws Exception {
        // UserId marks the member as logged in for every screen.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "UserId", "101");
        // OrderPre and OrderAct follow the purchase page, which leaves the seat type and product picture behind
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "Seat_type", "0");
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "ProductPic", "https://images.example/shirt.png");
        // The activities come from the package manager, so a newly declared screen is tested
        // without changing this test.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.lanvivo.pimember", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Any throwable, including an assertion error, is printed and recorded so the loop
            // goes on to the next activity.
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intentFor(info.name)).setup();
                idle();
                assertNotNull(controller.get().getWindow().getDecorView());
                // Each screen is torn down before the next one starts, so it does not keep running
                // during later screens.
                controller.pause().stop().destroy();
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(info.name + ": " + t);
            }
        }
        // Requires more than 40 activities, so an empty lookup cannot let the loop pass without
        // testing anything.
        assertTrue(activities.length > 40);
        // Comparing with an empty list makes the failure message name every screen that failed.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void bottomBarShowsEachHomeFragment() throws Exception {
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "UserId", "101");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.nav_view);
        // The two arrays are parallel: selecting items[i] must put the fragment tagged tags[i]
        // into the holder.
        int[] items = {R.id.cashbacks, R.id.scan, R.id.earnpi, R.id.find, R.id.home};
        String[] tags = {"tag_frag_cashbacks", "tag_frag_scan", "tag_frag_earnpi", "tag_frag_find", "tag_frag_home"};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_fragmentholder);
            assertEquals(tags[i], shown.getTag());
            // The fragment must have reached resumed, not only been added.
            assertTrue(shown.isResumed());
        }
    }
}
