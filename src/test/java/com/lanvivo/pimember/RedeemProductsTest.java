/*
 * Exercises browsing redeemable products and adding them to the cart against the shared server. It
 * covers the category tabs, the full product list, the details screen with its variant and
 * quantity spinners, and the cart afterwards. The row and text helpers are shared with the cart
 * and orders tests for reading RecyclerView rows. Adding is checked through the toast and through
 * CartPreferences, whose count is the number of products, not units.
 */
package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivo.pimember.Fragments.redeem.RedeemProductsTabActivity;
import com.lanvivo.pimember.helper.CartPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import members.MembersServer;

/** Redeem products: by category in tabs, all in a list, a product's variants and adding one to the cart. */
@RunWith(RobolectricTestRunner.class)
public class RedeemProductsTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** The row at position, once the list has its adapter and has laid it out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        // Waits until the adapter holds more than position items, so row(list, 4) needs at least
        // five.
        Member.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        // A tall forced layout binds rows far enough down; findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out.
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Matches fragments by their category_name argument and casts each one's root view to the
     * list, so a category fragment's root must be a RecyclerView.
     */
    private static RecyclerView categoryList(RedeemProductsTabActivity tabs, String category) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (category.equals(f.getArguments().getString("category_name"))) return (RecyclerView) f.getView();
        }
        return null;
    }

    @Test
    public void memberOpensTheAskedTabPicksAVariantAndAddsItToTheCart() throws Exception {
        Member.logInUpToHome("9000011010");
        // The set_tab extra picks the tab shown first, here index 1.
        RedeemProductsTabActivity tabs = Robolectric.buildActivity(RedeemProductsTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedeemProductsTabActivity.class).putExtra("set_tab", 1)).setup().get();
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView.ViewHolder speaker = row(categoryList(tabs, "Electronics"), 0);
        assertEquals("Bluetooth Speaker", text(speaker, R.id.product_name));
        assertEquals("₹ 1500", text(speaker, R.id.product_price));
        assertEquals("Basmati Rice", text(row(categoryList(tabs, "Grocery"), 0), R.id.product_name));

        speaker.itemView.performClick();
        RedeemProductDetails details = Member.next(tabs, RedeemProductDetails.class);
        Spinner quantity = details.findViewById(R.id.spnr_qty);
        Member.waitUntil(() -> quantity.getAdapter() != null);
        assertEquals("₹  1500", ((TextView) details.findViewById(R.id.product_price)).getText().toString());
        assertEquals("1 pc- Rs 1500", ((Spinner) details.findViewById(R.id.product_variant)).getSelectedItem());
        assertEquals(2, quantity.getAdapter().getCount());
        // Index 1 of the quantity spinner gives quantity 2, as the cart line reads afterwards.
        quantity.setSelection(1);
        details.findViewById(R.id.add_to_cart).performClick();
        Member.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        // The count is 1 product even though its quantity is 2.
        assertEquals(1, new CartPreferences(details).getProductCount());
        RedeemCart cart = Robolectric.buildActivity(RedeemCart.class).setup().get();
        RecyclerView.ViewHolder line = row(cart.findViewById(R.id.redeem_cart), 0);
        assertEquals("Bluetooth Speaker", text(line, R.id.product_name));
        assertEquals("2", text(line, R.id.quantity));
    }

    @Test
    public void allProductsListAndTheServerRefusesMoreThanAVariantsStock() throws Exception {
        Member.logInUpToHome("9000011014");
        RedeemProductsActivity all = Robolectric.buildActivity(RedeemProductsActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.redeem_electronic_product_recycler);
        assertEquals("Power Bank", text(row(list, 4), R.id.product_name));

        row(list, 0).itemView.performClick();
        RedeemProductDetails details = Member.next(all, RedeemProductDetails.class);
        Spinner quantity = details.findViewById(R.id.spnr_qty);
        Member.waitUntil(() -> quantity.getAdapter() != null);
        ((Spinner) details.findViewById(R.id.product_variant)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so the looper is idled before
        // the price of variant index 1 is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("₹  550", ((TextView) details.findViewById(R.id.product_price)).getText().toString());
        // If index n is quantity n + 1, as index 1 gave 2 above, index 9 asks for 10, which is
        // above the stock of 8, so the server refuses and the cart stays at 0. Index 7 then asks
        // for exactly 8 and is accepted.
        quantity.setSelection(9);
        details.findViewById(R.id.add_to_cart).performClick();
        Member.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only 8 in stock", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new CartPreferences(details).getProductCount());

        quantity.setSelection(7);
        details.findViewById(R.id.fab).performClick();
        Member.waitUntil(() -> "Product added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new CartPreferences(details).getProductCount());

        RedeemProductDetails none = Robolectric.buildActivity(RedeemProductDetails.class,       // no variant left
                new Intent(RuntimeEnvironment.getApplication(), RedeemProductDetails.class).putExtra("product_id", "6")).setup().get();
        // Waits for the loading dialog to close so the product with no variant has loaded before
        // the tap.
        Member.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        none.findViewById(R.id.add_to_cart).performClick();
        // This quantity check is local, since the toast is read right after the click.
        assertEquals("PLease Check your quantity", ShadowToast.getTextOfLatestToast());
    }
}
