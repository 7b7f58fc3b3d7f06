/*
 * Checks how a member's bookings are shown: the earn-PI tab of OrderTabbedActivity reached from
 * the home drawer, the MyOrdersPage screen opened by itself with its details screen, and the empty
 * text both show for a member with no bookings. earnPiOrders is public static, so other test
 * classes can reuse its wait for the tab.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.Member.openHome;
import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.dashboard.EarnPiPurchaseTest.row;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivo.pimember.Fragments.orders.EarnPiOrderFragment;
import com.lanvivo.pimember.dashboard.MyOrdersPage;
import com.lanvivo.pimember.dashboard.MyordersDetailsAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import members.MembersServer;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Runs once before the tests of this class, so MembersServer.shared() is reached before any
     * screen is built.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The earn-PI tab of the orders screen, once the bookings have loaded. */
    public static EarnPiOrderFragment earnPiOrders(OrderTabbedActivity orders) throws Exception {
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The one-slot array lets the lambda record the fragment it finds, because a lambda cannot
        // assign a local variable. The fragments are searched again on every check: the tab's
        // fragment, its view or its adapter may not exist yet when setCurrentItem returns.
        EarnPiOrderFragment[] tab = new EarnPiOrderFragment[1];
        Member.waitUntil(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (f instanceof EarnPiOrderFragment && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.earn_pi_orders)).getAdapter() != null) tab[0] = (EarnPiOrderFragment) f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    @Test
    public void memberOpensAnEarnPiBookingFromMyOrders() throws Exception {
        // Selecting MyOrders in the home drawer must start OrderTabbedActivity. This member has
        // exactly two earn-PI bookings, approved first and expired second.
        HomeActivity home = openHome("9000010000");
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.MyOrders));
        RecyclerView list = earnPiOrders(next(home, OrderTabbedActivity.class)).getView().findViewById(R.id.earn_pi_orders);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Approved", Member.text(row(list, 0), R.id.tvorprostatus));
        assertEquals("Expired", Member.text(row(list, 1), R.id.tvorprostatus));

        // Clicking the first row must open EarnPIOrderDetails. Its fields are read through the
        // window's decor view and must match that booking's id, status, store and earned PI.
        row(list, 0).findViewById(R.id.orderlistview).performClick();
        EarnPIOrderDetails details = next(home, EarnPIOrderDetails.class);
        assertEquals("PI901", Member.text(details.getWindow().getDecorView(), R.id.order_id));
        assertEquals("Approved", Member.text(details.getWindow().getDecorView(), R.id.order_status));
        assertEquals("Lakeview Mart", Member.text(details.getWindow().getDecorView(), R.id.store_name));
        assertEquals("30", Member.text(details.getWindow().getDecorView(), R.id.earn_pi));
    }

    @Test
    public void theMyOrdersScreenOpenedByItselfListsTheBookings() throws Exception {
        // MyOrdersPage is built directly after login. Its list has an adapter only after the
        // orders arrive, which is what the wait checks. The details screen joins the name, street
        // and city with commas.
        logInUpToHome("9000010000");
        MyOrdersPage page = Robolectric.buildActivity(MyOrdersPage.class).setup().get();
        RecyclerView list = page.findViewById(R.id.orderrecycle);
        Member.waitUntil(() -> list.getAdapter() != null);
        assertEquals("Leather Wallet", Member.text(row(list, 0), R.id.tvorprotitle));
        row(list, 0).findViewById(R.id.orderlistview).performClick();
        MyordersDetailsAct details = next(page, MyordersDetailsAct.class);
        assertEquals("ravi kumar, 12 lake road, hyderabad", Member.text(details.getWindow().getDecorView(), R.id.tv_myo_productstoredetails));
    }

    @Test
    public void aMemberWithoutBookingsIsToldSo() throws Exception {
        // For a member with no bookings, both screens must still set an adapter and then show
        // their empty text: tvempty on MyOrdersPage and no_items_txt on the earn-PI tab.
        logInUpToHome("9000010009");
        MyOrdersPage empty = Robolectric.buildActivity(MyOrdersPage.class).setup().get();
        Member.waitUntil(() -> ((RecyclerView) empty.findViewById(R.id.orderrecycle)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvempty).getVisibility());
        OrderTabbedActivity orders = Robolectric.buildActivity(OrderTabbedActivity.class).setup().get();
        assertEquals(View.VISIBLE, earnPiOrders(orders).getView().findViewById(R.id.no_items_txt).getVisibility());
    }
}
