/*
 * Checks the redeem orders tab of the orders screen and the order details screen against the
 * shared server. One member has a delivered order with a single line, and another has no orders.
 * The second test also opens details directly by an order id and expects no lines.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.RedeemProductsTest.row;
import static com.lanvivo.pimember.RedeemProductsTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivo.pimember.Fragments.orders.RedeemOrderFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import members.MembersServer;

/** The redeem orders tab of My Orders and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class RedeemOrdersTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /**
     * Returns the fragment's root view rather than the fragment, since the tests only read views
     * from it.
     */
    private static View redeemTab(OrderTabbedActivity orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof RedeemOrderFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void memberOpensAnOrderFromTheRedeemOrdersTab() throws Exception {
        logInUpToHome("9000011019");
        OrderTabbedActivity orders = Robolectric.buildActivity(OrderTabbedActivity.class).setup().get();
        RecyclerView.ViewHolder order = row(redeemTab(orders).findViewById(R.id.redeem_orders), 0);
        assertEquals("ND202612018001", text(order, R.id.order_id));
        assertEquals("Delivered", text(order, R.id.order_status));
        assertEquals("₹ 990", text(order, R.id.total_amount));

        // Tapping the row starts the details screen, and next opens it with that same intent so
        // the details load for the tapped order.
        order.itemView.performClick();
        RedeemOrderDetailsActivity details = next(orders, RedeemOrderDetailsActivity.class);
        RecyclerView.ViewHolder line = row(details.findViewById(R.id.order_details), 0);
        assertEquals("Basmati Rice", text(line, R.id.product_name));
        assertEquals("5 kg", text(line, R.id.weight));
        assertEquals("2", text(line, R.id.quantity));
        assertEquals("110", text(line, R.id.points_redeemed));
        assertEquals("1100", text(line, R.id.total_amount));
    }

    @Test
    public void aMemberWithoutOrdersSeesNoneAndNoOneElsesOrder() throws Exception {
        logInUpToHome("9000011014");
        OrderTabbedActivity orders = Robolectric.buildActivity(OrderTabbedActivity.class).setup().get();
        View tab = redeemTab(orders);
        Member.waitUntil(() -> tab.findViewById(R.id.no_items_txt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_items_txt).getVisibility());

        // This member has no orders, so order 8001 is not theirs; opening it bypasses the list
        // entirely.
        RedeemOrderDetailsActivity details = Robolectric.buildActivity(RedeemOrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemOrderDetailsActivity.class).putExtra("order_id", "8001")).setup().get();
        RecyclerView lines = details.findViewById(R.id.order_details);
        // The latest dialog closing marks the server's answer. The list is then laid out at full
        // size so that any returned lines would become children, which makes the zero count
        // meaningful.
        Member.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        lines.layout(0, 0, 1080, 1920);
        assertEquals(0, lines.getChildCount());
    }
}
