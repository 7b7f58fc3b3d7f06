/*
 * Exercises the earn-PI flow against the shared members server. It runs from a campaign in the
 * home screen's earn-PI tab to its product list, a product's purchase page, the order preview and
 * the cart. row binds list rows directly through the adapter, and campaignProducts and
 * purchasePage chain the screens with Member.next. select makes a spinner's choice reach the
 * screen by laying it out and running the main looper. Tests reuse member numbers, and one relies
 * on a cart the server already holds, so the server's data decides what each test can expect.
 */
package com.lanvivo.pimember.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.Member.openHome;
import static com.lanvivo.pimember.Member.started;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivo.pimember.CartTabActivity;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import members.MembersServer;
import members.ServerState;

@RunWith(RobolectricTestRunner.class)
public class EarnPiPurchaseTest {

    @BeforeClass
    public static void startServer() {
        // The server is started once per class; tests reach it only through the app and through
        // ServerState.
        MembersServer.shared();
    }

    /** The view of row i of a list, as the list binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        // Creating and binding a holder by hand gives a row's view at any position, laid out or
        // not, with whatever click listeners binding sets. The view is not attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Logs the member in and opens the products of the campaign at position campaign of the earn-PI tab. */
    static EarnpiProductsAct campaignProducts(String phone, int campaign) throws Exception {
        HomeActivity home = openHome(phone);
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.earnpi);
        // The tab's list exists only after the tab switch inflates it, so the id is checked for
        // null before its adapter and item count.
        Member.waitUntil(() -> home.findViewById(R.id.earn_pi_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.earn_pi_recycler)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.earn_pi_recycler)).getAdapter().getItemCount() > 0);
        row(home.findViewById(R.id.earn_pi_recycler), campaign).performClick();
        EarnpiProductsAct products = next(home, EarnpiProductsAct.class);
        RecyclerView list = products.findViewById(R.id.earnpirecycler);
        // Only the adapter is awaited, not its items; callers check counts themselves.
        Member.waitUntil(() -> list.getAdapter() != null);
        return products;
    }

    /** Taps product i of the list and waits for its stores and the campaign's credit. */
    static PurchasePageFragment purchasePage(EarnpiProductsAct products, int i) throws Exception {
        row(products.findViewById(R.id.earnpirecycler), i).findViewById(R.id.linearproductdetails).performClick();
        PurchasePageFragment page = next(products, PurchasePageFragment.class);
        // Both the credit and the stores load after the screen opens. Waiting on both lets callers
        // pick store 0 straight away.
        Member.waitUntil(() -> page.availablePoints != null && page.stores.size() > 0);
        return page;
    }

    /** Picks item position of the spinner, which tells the screen once it is laid out again. */
    static void select(Spinner spinner, int position) throws Exception {
        spinner.setSelection(position);
        View screen = spinner.getRootView();
        // An exact measure and layout of the whole screen runs the layout pass in which the
        // spinner reports its new selection.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // Idling the main looper runs the selection callback and anything it posts, so shown
        // totals such as data3 are current on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberAddsACampaignProductToTheEarnPiCart() throws Exception {
        EarnpiProductsAct products = campaignProducts("9000010001", 0);
        PurchasePageFragment page = purchasePage(products, 0);
        assertEquals("Cotton Shirt", ((TextView) page.findViewById(R.id.prod_title)).getText().toString());

        select(page.findViewById(R.id.sporder), 1);            // City Bazaar
        select(page.findViewById(R.id.spquantity), 1);         // 2
        assertEquals("100", ((TextView) page.findViewById(R.id.data3)).getText().toString());
        page.findViewById(R.id.llcontinue).performClick();

        OrderPre preview = next(page, OrderPre.class);
        // The preview also finds the user id copied under the lower-case key.
        assertEquals(AppUtils.getPreference(preview, "UserId"), AppUtils.getPreference(preview, "userid"));
        assertEquals("SUMR01", AppUtils.getPreference(preview, "campaigncode"));
        TextView total = preview.findViewById(R.id.tvgrandtotalc);
        // The grand total fills asynchronously, so it is awaited before its value is read.
        Member.waitUntil(() -> total.getText().length() > 0);
        assertEquals("1000", total.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llbook).getVisibility());
        preview.findViewById(R.id.llbook).performClick();

        assertEquals(CartTabActivity.class.getName(), started(preview).getComponent().getClassName());
        assertEquals("product added to cart successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The list's scroll state changes at its end, state after state, as a finger drags it there, flings or lets go. */
    private static void scroll(RecyclerView list, int... states) throws Exception {
        // setScrollState is private in RecyclerView, so it is reached by reflection. It notifies
        // the scroll listeners as a real gesture would.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        // Scrolling to the last item first leaves the list at its end before any state change, and
        // idling lets that scroll apply.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int state : states) {
            // States are sent in the order given: DRAGGING then SETTLING is a fling, and IDLE
            // alone is a release.
            setScrollState.invoke(list, state);
        }
    }

    @Test
    public void productsPageOnAndAProductWithoutStoresOrStockCannotBeOrdered() throws Exception {
        EarnpiProductsAct products = campaignProducts("9000010001", 0);
        RecyclerView list = products.findViewById(R.id.earnpirecycler);
        assertEquals(4, list.getAdapter().getItemCount());
        scroll(list, RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING);     // flung before the page comes
        // The fifth product comes from a second page that the fling loads.
        Member.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // This waits until no progress dialog is still showing, so the load has finished before
        // the list is scrolled again.
        Member.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("canvas bag", ((TextView) row(list, 4).findViewById(R.id.tveproductname)).getText().toString());
        // A release at the end asks for yet another page; the toast and the count still at 5 show
        // there was none.
        scroll(list, RecyclerView.SCROLL_STATE_IDLE);
        Member.waitUntil(() -> "No more Products to Load".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, list.getAdapter().getItemCount());

        // The fifth row is a product without stores, and its page ends with continue hidden.
        row(list, 4).findViewById(R.id.linearproductdetails).performClick();
        PurchasePageFragment bag = next(products, PurchasePageFragment.class);
        Member.waitUntil(() -> bag.findViewById(R.id.llcontinue).getVisibility() == View.GONE);
        assertEquals(View.GONE, bag.findViewById(R.id.llcontinue).getVisibility());

        PurchasePageFragment bottle = purchasePage(products, 2);
        select(bottle.findViewById(R.id.sporder), 0);
        select(bottle.findViewById(R.id.spquantity), 0);
        // The quantity spinner holds a message in place of quantities, so no amount can be picked.
        assertEquals("Product/Service Out of stock", ((Spinner) bottle.findViewById(R.id.spquantity)).getSelectedItem());
        bottle.findViewById(R.id.llcontinue).performClick();
        assertNull(started(bottle));
    }

    @Test
    public void aCampaignWithoutCreditLeftTakesNoOrder() throws Exception {
        EarnpiProductsAct winter = campaignProducts("9000010001", 2);
        PurchasePageFragment page = purchasePage(winter, 0);
        select(page.findViewById(R.id.sporder), 0);
        // Only a store is picked here, and the campaign's lack of credit is what stops the order.
        page.findViewById(R.id.llcontinue).performClick();
        assertEquals("This Campaign is successfully completed.Please Try Again later", ShadowToast.getTextOfLatestToast());
        assertNull(started(page));

        // three VIP seats of the matinee earn 75 points, more than the 60 left, though one seat's 25 would fit
        PurchasePageFragment matinee = purchasePage(winter, 1);
        select(matinee.findViewById(R.id.moviesporder), 0);
        select(matinee.findViewById(R.id.moviespseattype), 1);
        select(matinee.findViewById(R.id.moviespquantity), 2);
        assertEquals("75", ((TextView) matinee.findViewById(R.id.moviedata3)).getText().toString());
        matinee.findViewById(R.id.llcontinue).performClick();
        assertNull(started(matinee));
    }

    @Test
    public void aFailedCreditFetchClosesItsDialogAndContinueWaitsForTheCredit() throws Exception {
        EarnpiProductsAct products = campaignProducts("9000010002", 0);
        AppUtils.savePreference(products, "qrcode", "NOPE99");        // a code of no campaign, as a scan of one leaves it
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(products.findViewById(R.id.earnpirecycler), 0).findViewById(R.id.linearproductdetails).performClick();
        PurchasePageFragment page = next(products, PurchasePageFragment.class);
        // The failed credit fetch ends in an alert dialog newer than the one showing before.
        Member.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // No LoadingDialog may still be showing once that alert is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
        // Without the credit, continue starts nothing.
        page.findViewById(R.id.llcontinue).performClick();
        assertNull(started(page));
    }

    @Test
    public void aProductAlreadyInTheCartIsNotAddedAgain() throws Exception {
        PurchasePageFragment page = purchasePage(campaignProducts("9000010005", 0), 0);
        select(page.findViewById(R.id.sporder), 0);             // Lakeview Mart, where the cart's shirt is from
        select(page.findViewById(R.id.spquantity), 0);
        page.findViewById(R.id.llcontinue).performClick();
        OrderPre preview = next(page, OrderPre.class);
        Member.waitUntil(() -> ((TextView) preview.findViewById(R.id.tvgrandtotalc)).getText().length() > 0);
        preview.findViewById(R.id.llbook).performClick();
        Member.waitUntil(() -> "Product already added to Cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Product already added to Cart", ShadowToast.getTextOfLatestToast());
        assertNull(started(preview));
    }

    @Test
    public void anUnpaidPayUmoneyPaymentOfTheCartGoesBackToTheCart() throws Exception {
        // Logs in first, so the order screen has a logged-in member to pay for.
        logInUpToHome("9000010001");
        // This count is taken first, so the check below sees exactly one new signing.
        int signed = ServerState.payuSigned().size();
        // An empty list under "cartlistss" is enough for the screen to start the payment while it
        // is created.
        OrderAct_cart order = Robolectric.buildActivity(OrderAct_cart.class,
                new Intent().putExtra("cartlistss", new java.util.ArrayList<>())).setup().get();
        assertEquals(signed + 1, ServerState.payuSigned().size());      // the server, which holds the salt, signed the payment
        assertEquals(CartTabActivity.class.getName(), started(order).getComponent().getClassName());
        assertEquals("Transaction failed, Please try Again", ShadowToast.getTextOfLatestToast());
    }
}
