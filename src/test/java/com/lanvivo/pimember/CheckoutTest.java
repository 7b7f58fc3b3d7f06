/*
 * Tests CheckoutActivity for the redeem cart. Each test logs in its own member, opens checkout
 * from the cart tab or from a hand-built intent, and waits for points and address. It then picks
 * an address, the ND wallet and a payment type, and places the order. Amounts are compared as
 * displayed text, so the asserts fix both the sums and their "Rs." or "₹ " formats. Successful
 * orders are followed through OrderSuccessActivity to the redeem tab of OrderTabbedActivity, whose
 * first row must be the new order; refused paths assert a toast instead.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.RedeemCartTest.redeemTab;
import static com.lanvivo.pimember.RedeemCartTest.waitForToast;
import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.RedeemProductsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lanvivo.pimember.Fragments.cart.RedeemCartFragment;
import com.lanvivo.pimember.Fragments.orders.RedeemOrderFragment;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import members.MembersServer;
import members.ServerState;

/** Checkout of the redeem cart: address, points and ND wallet, cash on delivery or PayUmoney, then the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Runs once before the tests of this class, so MembersServer.shared() is reached before any
     * screen is built.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The checkout screen the redeem tab's checkout button opens, once it has the addresses and points. */
    private static CheckoutActivity checkoutFromTheCart() throws InterruptedException {
        // Builds the cart tabs and takes the redeem tab, then fetches row 0 before checkout is
        // pressed. It follows the button into CheckoutActivity and waits there for points and
        // address.
        CartTabActivity cartTabs = Robolectric.buildActivity(CartTabActivity.class).setup().get();
        RedeemCartFragment tab = redeemTab(cartTabs);
        row(tab.getView().findViewById(R.id.redeem_cart), 0);
        tab.getView().findViewById(R.id.checkout_btn).performClick();
        CheckoutActivity checkout = next(cartTabs, CheckoutActivity.class);
        waitForCredits(checkout);
        return checkout;
    }

    private static void waitForCredits(CheckoutActivity checkout) throws InterruptedException {
        // Both the points text and the address text must be non-empty. Waiting for only one could
        // let a test read the other before its reply has arrived.
        Member.waitUntil(() -> Member.text(checkout, R.id.pi_credits_tv).length() > 0 && !Member.text(checkout, R.id.address_txt).isEmpty());
    }

    /**
     * Returns the redeem orders list of the first attached RedeemOrderFragment, or null when none
     * is attached. Callers pass the result straight to row.
     */
    private static RecyclerView redeemOrders(OrderTabbedActivity orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof RedeemOrderFragment) return f.getView().findViewById(R.id.redeem_orders);
        }
        return null;
    }

    @Test
    public void memberPaysCashOnDeliveryAndSeesTheOrder() throws Exception {
        logInUpToHome("9000011016");
        CheckoutActivity checkout = checkoutFromTheCart();
        // For this member, the cart totals Rs.330 and the final amount is Rs.297 before any choice
        // is made.
        assertEquals("8-2-120 Hyderabad Road No 2 500034", Member.text(checkout, R.id.address_txt));
        assertEquals("500", Member.text(checkout, R.id.pi_credits_tv));
        assertEquals("Rs.330", Member.text(checkout, R.id.total_amount));
        assertEquals("Rs.297", Member.text(checkout, R.id.final_amount));

        // Ticking the ND wallet takes 100 off the final (297 to 197). Choosing cash on delivery
        // then sets the final to the full 330, which is also the total the placed order shows.
        checkout.findViewById(R.id.nd_wallet_cb).performClick();
        assertEquals("Rs.197", Member.text(checkout, R.id.final_amount));
        checkout.findViewById(R.id.cod_radio).performClick();
        assertEquals("Rs.330", Member.text(checkout, R.id.final_amount));
        checkout.findViewById(R.id.bottom_layout).performClick();
        // The success screen starts only after the order reply. peekNextStartedActivity is polled
        // because it leaves the intent in place for next to take.
        Member.waitUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        OrderSuccessActivity success = next(checkout, OrderSuccessActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("placed successfully"));

        success.findViewById(R.id.btnbacks).performClick();
        RecyclerView.ViewHolder order = row(redeemOrders(next(success, OrderTabbedActivity.class)), 0);
        assertEquals("Order Placed", RedeemProductsTest.text(order, R.id.order_status));
        assertEquals("₹ 330", RedeemProductsTest.text(order, R.id.total_amount));
    }

    @Test
    public void anUnpaidPaymentGoesBackToTheCartAndAPaidOneUsesPointsAndWallet() throws Exception {
        logInUpToHome("9000011017");
        CheckoutActivity checkout = checkoutFromTheCart();
        assertEquals("Rs.810", Member.text(checkout, R.id.final_amount));
        // Checking row 1's box must change the shown address. Paying online then ends in a
        // failed-transaction toast and a return to the cart, since this test has not yet set a
        // test payment id.
        row(checkout.findViewById(R.id.address_recyclerview), 1).itemView.findViewById(R.id.check_it).performClick();
        assertEquals("19 Mysuru Lake View 570001", Member.text(checkout, R.id.address_txt));
        checkout.findViewById(R.id.pay_online_radio).performClick();
        // The signed-payment count is read before the click, so the assert can require exactly one
        // more signing for this attempt.
        int signed = ServerState.payuSigned().size();
        checkout.findViewById(R.id.bottom_layout).performClick();
        waitForToast("Transaction failed, Please try Again");
        assertEquals(signed + 1, ServerState.payuSigned().size());      // the server, which holds the salt, signed the payment
        next(checkout, CartTabActivity.class);

        checkout = checkoutFromTheCart();
        // change_address must expand the bottom sheet; the looper is idled a second so the sheet
        // settles before its state is read. Tapping the whole of row 1, not only its box, must
        // also select that address.
        checkout.findViewById(R.id.change_address).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(checkout.findViewById(R.id.bottom_sheet)).getState());
        row(checkout.findViewById(R.id.address_recyclerview), 1).itemView.performClick();
        assertEquals("19 Mysuru Lake View 570001", Member.text(checkout, R.id.address_txt));
        checkout.findViewById(R.id.nd_wallet_cb).performClick();
        checkout.findViewById(R.id.pay_online_radio).performClick();
        // With this address, the ND wallet and online payment, the final is Rs.510, which is 300
        // below the Rs.810 shown at the start. The order row later shows "₹ 510".
        assertEquals("Rs.510", Member.text(checkout, R.id.final_amount));
        // With a test payment id set, the same click is expected to reach OrderSuccessActivity
        // this time.
        PayUmoneyFlowManager.setTestPaymentId("PAYU-217");
        checkout.findViewById(R.id.bottom_layout).performClick();
        // paying is an effectively final copy of checkout, because the lambda cannot capture
        // checkout, which is reassigned above.
        CheckoutActivity paying = checkout;
        Member.waitUntil(() -> shadowOf(paying).peekNextStartedActivity() != null);
        OrderSuccessActivity success = next(checkout, OrderSuccessActivity.class);

        success.findViewById(R.id.btnbacks).performClick();
        RecyclerView.ViewHolder order = row(redeemOrders(next(success, OrderTabbedActivity.class)), 0);
        assertEquals("₹ 510", RedeemProductsTest.text(order, R.id.total_amount));
    }

    @Test
    public void withoutAnAddressNothingIsOrdered() throws Exception {
        logInUpToHome("9000011014");
        // This member has no addresses. Checkout is opened from an intent with an amount, the
        // "redeem" cart type and an empty ndlist. Ordering is refused with a toast, and
        // add_address_btn must lead to Addresses_listActivity.
        Intent noCart = new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class)
                .putExtra("amount", "180").putExtra("cart_type", "redeem").putExtra("ndlist", new ArrayList<>());
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, noCart).setup().get();
        waitForCredits(checkout);
        assertEquals("No Address Found", Member.text(checkout, R.id.address_txt));
        checkout.findViewById(R.id.bottom_layout).performClick();
        assertEquals("Please Select an Address", ShadowToast.getTextOfLatestToast());
        checkout.findViewById(R.id.add_address_btn).performClick();
        assertEquals(Addresses_listActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaymentTypeIsNeededTheWalletMayPayAllAndCartRowsAreOrderedOnce() throws Exception {
        logInUpToHome("9000011018");
        CheckoutActivity first = checkoutFromTheCart();
        // With no payment type chosen, the click only shows a toast. A second CheckoutActivity is
        // then built from the same intent, so both screens hold the same cart rows.
        first.findViewById(R.id.bottom_layout).performClick();
        assertEquals("Please Select a Payment Type", ShadowToast.getTextOfLatestToast());
        CheckoutActivity second = Robolectric.buildActivity(CheckoutActivity.class, first.getIntent()).setup().get();
        waitForCredits(second);
        // With the wallet ticked, the final amount drops to Rs.0, and the order still goes
        // through, with a total of ₹ 0.
        first.findViewById(R.id.nd_wallet_cb).performClick();
        assertEquals("Rs.0", Member.text(first, R.id.final_amount));
        first.findViewById(R.id.bottom_layout).performClick();
        Member.waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        OrderSuccessActivity success = next(first, OrderSuccessActivity.class);
        success.findViewById(R.id.btnbacks).performClick();
        RecyclerView.ViewHolder order = row(redeemOrders(next(success, OrderTabbedActivity.class)), 0);
        assertEquals("₹ 0", RedeemProductsTest.text(order, R.id.total_amount));

        // The first screen has already ordered these cart rows, so cash on delivery on the second
        // screen fails with "Cart item not found" and starts nothing.
        second.findViewById(R.id.cod_radio).performClick();
        second.findViewById(R.id.bottom_layout).performClick();
        waitForToast("Cart item not found");
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
