/*
 * These Robolectric tests walk a two-seat movie booking through card payment against the shared
 * members server and check the outcome in three places: the order screen's list text, the saved
 * "Paymentstatus" preference and the bookings list. movieBooking drives the purchase page, the
 * preview and the order screen in turn. payByCard then fakes the gateway's final redirect by
 * calling the web view's client with the loaded address plus "/close" or "/abort". A declined and
 * a paid payment differ only in whether the server's gateway was told to pay the next payment
 * before the redirect.
 */
package com.lanvivo.pimember.dashboard;

import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.dashboard.EarnPiPurchaseTest.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivo.pimember.BookingsTest;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.OrderTabbedActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUtils;
import com.payumoney.core.PayUmoneySdkInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import members.MembersServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Runs once before the tests, so the server is up before any activity built here sends a
     * request.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** Books two VIP seats of the movie campaign's show, up to the order screen asking for the payment. */
    private static OrderAct movieBooking(String phone) throws Exception {
        PurchasePageFragment page = EarnPiPurchaseTest.purchasePage(EarnPiPurchaseTest.campaignProducts(phone, 1), 0);
        select(page.findViewById(R.id.moviesporder), 0);
        select(page.findViewById(R.id.moviespseattype), 1);       // 250 - VIP
        select(page.findViewById(R.id.moviespquantity), 1);       // 2
        // Two VIP seats at 250 each give 500, checked before moving on to the preview.
        assertEquals("\u20B9 500", ((TextView) page.findViewById(R.id.moviedata4)).getText().toString());
        page.findViewById(R.id.llcontinue).performClick();

        OrderPre preview = next(page, OrderPre.class);
        TextView pay = preview.findViewById(R.id.tvpaytext);
        Member.waitUntil(() -> pay.getText().toString().contains("\u20b9"));      // the layout shows "Pay" until the rates come
        // The preview's total (584.96) is not the 500 seat price; the two spaces after the rupee
        // sign are part of the expected text.
        assertEquals("Pay\u20b9  584.96", pay.getText().toString());
        preview.findViewById(R.id.llpay).performClick();

        OrderAct order = next(preview, OrderAct.class);
        // The payment layout turns visible only after the order screen has loaded, so the test
        // waits before checking it.
        Member.waitUntil(() -> order.paymentLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, order.paymentLayout.getVisibility());
        return order;
    }

    /** Pays by card: the gateway's page opens in the web view, which then goes to its address named (close or abort). */
    private static void payByCard(OrderAct order, String end) throws Exception {
        // READ_PHONE_STATE is granted on the shadow application before the card option is tapped,
        // so the tap runs as if the member had allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        order.findViewById(R.id.lltelr).performClick();
        // Robolectric's web view loads nothing; it only records the last address, so the test
        // waits until one is recorded.
        Member.waitUntil(() -> shadowOf(order.paymentWebView).getLastLoadedUrl() != null);
        String page = shadowOf(order.paymentWebView).getLastLoadedUrl();
        // Calling the client directly stands in for the gateway's page moving on: the recorded
        // address plus "/close" or "/abort" is what the order screen reacts to.
        shadowOf(order.paymentWebView).getWebViewClient().shouldOverrideUrlLoading(order.paymentWebView, page + "/" + end);
    }

    private static String shown(OrderAct order, int id) throws Exception {
        ListView list = order.findViewById(R.id.lv_order);
        Member.waitUntil(() -> list.getAdapter() != null);
        // Passing null as the recycled view makes the adapter build row 0 afresh; only the first
        // row is read.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /** The payment the order screen asked PayUmoney for. */
    private static HashMap<String, String> payUmoneyPayment(OrderAct order) throws Exception {
        // Read by reflection: setAccessible lets the test see the field whatever its access, and a
        // rename of payuParams makes this throw NoSuchFieldException.
        Field payment = OrderAct.class.getDeclaredField("payuParams");
        payment.setAccessible(true);
        return ((PayUmoneySdkInitializer.PaymentParam) payment.get(order)).getParams();
    }

    private static RecyclerView bookings() throws Exception {
        // A new activity on each call, so the list holds the bookings the server has at that
        // moment.
        OrderTabbedActivity orders = Robolectric.buildActivity(OrderTabbedActivity.class).setup().get();
        return BookingsTest.earnPiOrders(orders).getView().findViewById(R.id.earn_pi_orders);
    }

    @Test
    public void aDeclinedCardPaymentCancelsTheBooking() throws Exception {
        // Each test books with a phone number no other test in this class uses.
        OrderAct order = movieBooking("9000010006");
        // A second order screen, opened while the first still waits for payment, must refuse the
        // booking.
        OrderAct again = Robolectric.buildActivity(OrderAct.class).setup().get();      // Pay tapped again on the preview
        assertEquals("Your order is already booked. Please try again later", shown(again, R.id.tvorderid));
        payByCard(order, "close");

        assertEquals("Your order can't be placed", shown(order, R.id.tvorderid));
        // A declined payment leaves the preference at "0" and no booking on the server.
        assertEquals("0", AppUtils.getPreference(order, "Paymentstatus"));
        assertEquals(0, bookings().getAdapter().getItemCount());
    }

    @Test
    public void anAbortedCardPaymentCancelsTheBooking() throws Exception {
        OrderAct aborted = movieBooking("9000010008");
        AppUtils.savePreference(aborted, "Paymentstatus", "1");         // as an earlier paid booking leaves it
        // Even with the preference already at "1", the abort must still end with no booking.
        payByCard(aborted, "abort");
        assertEquals("Aborted", ShadowToast.getTextOfLatestToast());
        assertEquals("Your order can't be placed", shown(aborted, R.id.tvorderid));
        assertEquals(0, bookings().getAdapter().getItemCount());
    }

    @Test
    public void aCardPaymentThatATestPaysKeepsTheBooking() throws Exception {
        OrderAct order = movieBooking("9000010007");
        HashMap<String, String> payment = payUmoneyPayment(order);
        assertEquals("584.96", payment.get("amount"));          // the preview's Pay amount, from the member's own number and email
        assertEquals("9000010007", payment.get("phone"));
        assertEquals("earn207@example.com", payment.get("email"));
        // The one step that separates this test from the declined one: the same "close" redirect
        // now ends in a paid booking.
        MembersServer.gateway().payNext();
        payByCard(order, "close");
        // The status reaches the preference asynchronously, after the redirect has been handled.
        Member.waitUntil(() -> "1".equals(AppUtils.getPreference(order, "Paymentstatus")));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        RecyclerView booked = bookings();
        assertEquals(1, booked.getAdapter().getItemCount());
        // A paid booking is still listed as "Pending".
        assertEquals("Pending", ((TextView) EarnPiPurchaseTest.row(booked, 0).findViewById(R.id.tvorprostatus)).getText().toString());
    }
}
