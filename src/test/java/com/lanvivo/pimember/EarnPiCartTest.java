/*
 * Tests the earn-PI cart in three places: the second tab of CartTabActivity, the EarnPiCart screen
 * opened by itself, and the cart that PICheckoutActivity keeps in CartPreferences. After a
 * quantity change or a removal, tap waits until the list has a new adapter with the expected row
 * count. The tab tests also follow the earn-PI cart alone into checkout. The last test logs no one
 * in: it seeds the local cart as Gson JSON and reopens the screen to see what was kept.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.Member.openHome;
import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.dashboard.EarnPiPurchaseTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvivo.pimember.Fragments.cart.CartFragment;
import com.lanvivo.pimember.dashboard.PICheckoutActivity;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.model.CartItem;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import members.MembersServer;

@RunWith(RobolectricTestRunner.class)
public class EarnPiCartTest {

    /**
     * Runs once before the tests of this class, so MembersServer.shared() is reached before any
     * screen is built.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The earn-PI tab's list, once the cart has loaded. */
    private static RecyclerView earnPiTab(CartTabActivity cart) throws Exception {
        ((ViewPager) cart.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 is selected first. The one-slot array lets the lambda keep the CartFragment's
        // list, and the wait ends once that list has an adapter.
        RecyclerView[] list = new RecyclerView[1];
        Member.waitUntil(() -> {
            for (Fragment f : cart.getSupportFragmentManager().getFragments()) {
                if (f instanceof CartFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.earn_pi_cart);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static String text(RecyclerView list, int i, int id) {
        // Uses EarnPiPurchaseTest.row, which here yields a row View rather than a ViewHolder.
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Taps the button with id on row i and waits until the list shows rows items. */
    private static void tap(RecyclerView list, int i, int id, int rows) throws Exception {
        // The adapter from before the click is kept. Comparing by identity then tells a new list
        // from the old one even when the row count is unchanged.
        RecyclerView.Adapter before = list.getAdapter();
        row(list, i).findViewById(id).performClick();
        Member.waitUntil(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void memberChangesAndRemovesEarnPiCartItems() throws Exception {
        // Choosing the earnpi bottom item and clicking the menu item R.id.item opens the cart
        // tabs. This member's earn-PI cart has two items.
        HomeActivity home = openHome("9000010002");
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.earnpi);
        Member.waitUntil(() -> home.findViewById(R.id.earn_pi_recycler) != null);
        shadowOf(home).clickMenuItem(R.id.item);
        RecyclerView list = earnPiTab(next(home, CartTabActivity.class));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("cotton shirt", text(list, 0, R.id.product_name));
        assertEquals("\u20b9  1000", text(list, 0, R.id.product_price));

        // One tap on plus must make quantity 3 and ₹ 1500, a unit price of 500, so the earlier ₹
        // 1000 was quantity 2 (2 × 500).
        tap(list, 0, R.id.plus, 2);
        assertEquals("Cart updated", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(list, 0, R.id.quantity));
        assertEquals("\u20b9  1500", text(list, 0, R.id.product_price));

        // Removing row 1 must leave a single row and name the removed item in the toast.
        tap(list, 1, R.id.remove_from_cart, 1);
        assertEquals("leather wallet removed from cart", ShadowToast.getTextOfLatestToast());
        assertEquals("cotton shirt", text(list, 0, R.id.product_name));
    }

    @Test
    public void quantityStopsAtTheStoresStockAndGoingBelowOneRemovesTheItem() throws Exception {
        logInUpToHome("9000010003");
        // The "pos" extra of 1 opens the tabs on the earn-PI page.
        CartTabActivity cart = Robolectric.buildActivity(CartTabActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        RecyclerView list = earnPiTab(cart);
        assertEquals("sports cap", text(list, 0, R.id.product_name));

        RecyclerView.Adapter before = list.getAdapter();
        // Row 1 already holds the store's whole stock, so this plus is answered with a toast
        // naming the maximum of 4.
        row(list, 1).findViewById(R.id.plus).performClick();      // 4 of the store's 4
        Member.waitUntil(() -> list.getAdapter() != before);
        assertEquals("maximum quantity is\t4", ShadowToast.getTextOfLatestToast());
        assertEquals(before, list.getAdapter());

        // Minus on row 0 takes its quantity below one, which removes the item and leaves one row.
        tap(list, 0, R.id.minus, 1);
        assertEquals("cotton shirt", text(list, 0, R.id.product_name));

        // checkoutButton is read straight off CartTabActivity. The intent must carry amount "2000"
        // and the remaining item, with oid C804, in the "pilist" extra.
        cart.checkoutButton.performClick();         // the earn-PI cart alone goes to checkout
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("2000", checkout.getStringExtra("amount"));
        assertEquals("C804", ((List<com.lanvivo.pimember.response.cart.item.CartItem>) checkout.getSerializableExtra("pilist")).get(0).getOid());
    }

    @Test
    public void theEarnPiCartAloneIsCheckedOutAsBookings() throws Exception {
        // Checking out the earn-PI cart alone with cash on delivery must end on
        // OrderSuccessActivity, with a "Bookings placed" toast.
        logInUpToHome("9000010020");
        CartTabActivity cart = Robolectric.buildActivity(CartTabActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        earnPiTab(cart);
        cart.checkoutButton.performClick();
        CheckoutActivity pay = next(cart, CheckoutActivity.class);
        Member.waitUntil(() -> !Member.text(pay, R.id.address_txt).isEmpty());
        pay.findViewById(R.id.cod_radio).performClick();
        pay.findViewById(R.id.bottom_layout).performClick();
        Member.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        next(pay, OrderSuccessActivity.class);
        assertEquals("Bookings placed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEarnPiCartScreenOpenedByItselfChangesTheSameCart() throws Exception {
        logInUpToHome("9000010004");
        // EarnPiCart is built by itself after login. One plus takes quantity 2 to 3 and the price
        // to ₹ 900, a unit price of 300. Removing the only row leaves zero rows.
        EarnPiCart cart = Robolectric.buildActivity(EarnPiCart.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.earn_pi_cart);
        Member.waitUntil(() -> list.getAdapter() != null);
        assertEquals("2", text(list, 0, R.id.quantity));

        tap(list, 0, R.id.plus, 1);
        assertEquals("3", text(list, 0, R.id.quantity));
        assertEquals("\u20b9  900", text(list, 0, R.id.product_price));
        tap(list, 0, R.id.remove_from_cart, 0);
        assertEquals("leather wallet removed from cart", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocalCartKeepsAChangedQuantityAndATapTwiceOnRemoveRemovesOneItem() throws Exception {
        // Seeds the local cart through CartPreferences with a Gson JSON array of two items before
        // any PICheckoutActivity is built.
        new CartPreferences(RuntimeEnvironment.getApplication()).setCartItemsJson(new Gson().toJson(new CartItem[]{
                new CartItem("cotton shirt", "Lakeview Mart", "50", "500", "https://images.example/shirt.png", "1", "500"),
                new CartItem("steel bottle", "Lakeview Mart", "20", "200", "https://images.example/bottle.png", "1", "200")}));
        PICheckoutActivity cart = Robolectric.buildActivity(PICheckoutActivity.class).setup().get();
        RedeemProductsTest.row(cart.findViewById(R.id.checkout_list), 0).itemView.findViewById(R.id.plus).performClick();

        // A second build shows whether the quantity change was kept. It must read quantity 2 and
        // "1000 $", twice the 500 of one item.
        cart = Robolectric.buildActivity(PICheckoutActivity.class).setup().get();     // opened again
        RecyclerView list = cart.findViewById(R.id.checkout_list);
        RecyclerView.ViewHolder shirt = RedeemProductsTest.row(list, 0);
        assertEquals("2", RedeemProductsTest.text(shirt, R.id.quantity));
        assertEquals("1000 $", RedeemProductsTest.text(shirt, R.id.product_price));

        // Two taps on remove for the same held row must leave exactly one row, the steel bottle.
        shirt.itemView.findViewById(R.id.remove_from_cart).performClick();
        shirt.itemView.findViewById(R.id.remove_from_cart).performClick();          // before the list redraws
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("steel bottle", RedeemProductsTest.text(RedeemProductsTest.row(list, 0), R.id.product_name));
    }
}
