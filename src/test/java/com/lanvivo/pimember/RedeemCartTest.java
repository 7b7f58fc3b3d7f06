/*
 * Drives a logged-in member's redeem cart through the real screens against the shared members
 * server, reading results only from the views, toasts and dialogs a user sees. Each test logs in
 * its own phone number, so it starts from that member's cart on the server. The first test changes
 * that cart step by step, so each assertion depends on the steps before it. Waits go through
 * Member.waitUntil because cart updates answer on the main looper only after the request returns.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.RedeemProductsTest.row;
import static com.lanvivo.pimember.RedeemProductsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivo.pimember.Fragments.cart.RedeemCartFragment;
import com.lanvivo.pimember.response.shop.cart.CartItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import members.MembersServer;

/** The redeem cart: CartTabActivity's redeem tab and the RedeemCart screen against the member's cart on the server. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCartTest {

    @BeforeClass
    public static void startServer() {
        // Calls shared() once before any test so that the server exists before the first login.
        MembersServer.shared();
    }

    /**
     * Searches the fragments the cart tabs activity has added and returns null when no redeem tab
     * is attached.
     */
    static RedeemCartFragment redeemTab(CartTabActivity cartTabs) {
        for (Fragment f : cartTabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof RedeemCartFragment) return (RedeemCartFragment) f;
        }
        return null;
    }

    /**
     * Polls until the latest toast has exactly this text, then asserts it, so a 5 s timeout fails
     * with the expected and actual toast instead of passing silently.
     */
    static void waitForToast(String text) throws InterruptedException {
        Member.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberChangesAQuantityRemovesARowAndChecksOut() throws Exception {
        logInUpToHome("9000011011");
        CartTabActivity cartTabs = Robolectric.buildActivity(CartTabActivity.class).setup().get();
        RedeemCartFragment tab = redeemTab(cartTabs);
        RecyclerView list = tab.getView().findViewById(R.id.redeem_cart);
        RecyclerView.ViewHolder rice = row(list, 0);
        assertEquals("Basmati Rice", text(rice, R.id.product_name));
        assertEquals("₹  240", text(rice, R.id.product_price));
        assertEquals("420", CartTabActivity.totalAmountView.getText().toString());

        // The total goes from 420 to 540, so the added unit costs 120. The toast can come before
        // the total is redrawn, so the total gets its own wait.
        rice.itemView.findViewById(R.id.plus).performClick();
        waitForToast("Cart updated Successfully");
        Member.waitUntil(() -> "₹  540".equals(RedeemCartFragment.totalAmountView.getText().toString()));
        assertEquals("3", text(row(list, 0), R.id.quantity));
        assertEquals("₹  540", RedeemCartFragment.totalAmountView.getText().toString());

        // Removing row 1 drops the total from 540 to 360, so that row was worth 180, and rice is
        // left alone at 3 × 120 = 360.
        row(list, 1).itemView.findViewById(R.id.remove_from_cart).performClick();
        waitForToast("Item removed from cart");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("360", CartTabActivity.totalAmountView.getText().toString());

        // The intent is read right after the click with no wait. It must carry the remaining 360,
        // the cart type and the cart lines with the server's order id.
        tab.getView().findViewById(R.id.checkout_btn).performClick();
        Intent checkout = shadowOf(cartTabs).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("360", checkout.getStringExtra("amount"));
        assertEquals("redeem", checkout.getStringExtra("cart_type"));
        assertEquals("9001", ((List<CartItem>) checkout.getSerializableExtra("ndlist")).get(0).getOrderId());

        // the member raises the quantity, then removes the row, leaving the cart each time before the answer
        ActivityController<CartTabActivity> again = Robolectric.buildActivity(CartTabActivity.class).setup();
        RecyclerView rows = redeemTab(again.get()).getView().findViewById(R.id.redeem_cart);
        Member.waitUntil(() -> rows.getAdapter() != null);
        row(rows, 0).itemView.findViewById(R.id.plus).performClick();
        // The screen is destroyed before the answer arrives; the toast and a fresh screen reading
        // 4 show that the raise from 3 still reached the server.
        again.pause().stop().destroy();
        waitForToast("Cart updated Successfully");
        ActivityController<CartTabActivity> last = Robolectric.buildActivity(CartTabActivity.class).setup();
        RecyclerView lastRows = redeemTab(last.get()).getView().findViewById(R.id.redeem_cart);
        Member.waitUntil(() -> lastRows.getAdapter() != null);
        assertEquals("4", text(row(lastRows, 0), R.id.quantity));
        row(lastRows, 0).itemView.findViewById(R.id.remove_from_cart).performClick();
        last.pause().stop().destroy();
        waitForToast("Item removed from cart");
        // With the last row removed the server cart is empty, so a fresh tab must end up showing
        // the empty-cart view.
        RedeemCartFragment emptied = redeemTab(Robolectric.buildActivity(CartTabActivity.class).setup().get());
        Member.waitUntil(() -> emptied.getView().findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, emptied.getView().findViewById(R.id.empty_cart).getVisibility());
    }

    @Test
    public void quantitiesStopAtTheStockAndAnEmptyCartHasNothingToCheckOut() throws Exception {
        logInUpToHome("9000011012");
        RedeemCart cart = Robolectric.buildActivity(RedeemCart.class).setup().get();
        RecyclerView.ViewHolder speaker = row(cart.findViewById(R.id.redeem_cart), 0);
        // The stock cap of 2 is checked on the device, because the toast is read with no wait.
        speaker.itemView.findViewById(R.id.plus).performClick();
        assertEquals("maximum quantity is\t2", ShadowToast.getTextOfLatestToast());
        speaker.itemView.findViewById(R.id.remove_from_cart).performClick();
        waitForToast("Item removed from cart");
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_cart).getVisibility());

        CartTabActivity cartTabs = Robolectric.buildActivity(CartTabActivity.class).setup().get();
        RedeemCartFragment tab = redeemTab(cartTabs);
        Member.waitUntil(() -> tab.getView().findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_cart).getVisibility());
        // On an empty cart the tab's button opens a dialog and the activity's checkoutButton shows
        // a toast, and neither may start another screen.
        tab.getView().findViewById(R.id.checkout_btn).performClick();
        assertEquals("Your cart is Empty...", Member.dialogMessage());
        cartTabs.checkoutButton.performClick();
        assertEquals("Please add some items to Cart", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cartTabs).getNextStartedActivity());
    }
}
