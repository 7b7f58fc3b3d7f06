/*
 * Tests the home screen's scan tab by answering the QR scanner itself. The test taps Scan QR,
 * takes the intent started for a result, and hands the home screen a result with the code under
 * SCAN_RESULT. A campaign code must lead to that campaign's product list, and a cancelled scan
 * must lead back to the home fragment. An unknown code or a short one must raise a new alert
 * dialog while the scan fragment stays.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.Member.openHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.dashboard.EarnPiPurchaseTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanvivo.pimember.Fragments.cashbacks.HomeFragment;
import com.lanvivo.pimember.dashboard.CaptureActivityPortrait;
import com.lanvivo.pimember.dashboard.ProductListFragment;
import com.lanvivo.pimember.dashboard.PurchasePageFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import members.MembersServer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /** Taps Scan QR on the home screen's scan tab; returns the scanner it starts for a result. */
    private static ShadowActivity.IntentForResult scan(HomeActivity home) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.scan);
        // Switching tabs swaps fragments asynchronously, so the Scan QR button is waited for
        // before it is tapped.
        Member.waitUntil(() -> home.findViewById(R.id.scan_qr) != null);
        home.findViewById(R.id.scan_qr).performClick();
        // The loop below skips started-for-result intents without a component until it reaches one
        // naming an activity, which must be the scanner.
        ShadowActivity.IntentForResult scanner;
        while ((scanner = shadowOf(home).getNextStartedActivityForResult()).intent.getComponent() == null) ;
        assertEquals(CaptureActivityPortrait.class.getName(), scanner.intent.getComponent().getClassName());
        return scanner;
    }

    /**
     * The fragment currently placed in the home screen's fragment holder.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_fragmentholder);
    }

    @Test
    public void aScannedCampaignCodeShowsTheCampaignsProducts() throws Exception {
        HomeActivity home = openHome("9000010005");
        ShadowActivity.IntentForResult scanner = scan(home);
        // The result is delivered against the same intent that started the scanner, as a real scan
        // would return it.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SUMR01-STORE-7"));
        // Waits for the product list fragment, its view and a filled adapter, since the products
        // arrive from the server.
        Member.waitUntil(() -> shown(home) instanceof ProductListFragment && shown(home).getView() != null
                && ((RecyclerView) shown(home).getView().findViewById(R.id.product_list)).getAdapter().getItemCount() > 0);
        RecyclerView list = shown(home).getView().findViewById(R.id.product_list);
        assertEquals(5, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        // The product tap starts PurchasePageFragment as an activity, so next opens it with the
        // started intent.
        PurchasePageFragment page = next(home, PurchasePageFragment.class);
        assertEquals("Leather Wallet", ((TextView) page.findViewById(R.id.prod_title)).getText().toString());
        assertEquals("30", ((TextView) page.findViewById(R.id.data3)).getText().toString());
    }

    @Test
    public void aCancelledScanGoesHomeAndACodeOfNoCampaignShowsNoProducts() throws Exception {
        HomeActivity home = openHome("9000010005");
        ShadowActivity.IntentForResult scanner = scan(home);
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        Member.waitUntil(() -> shown(home) instanceof HomeFragment);
        assertEquals(HomeFragment.class, shown(home).getClass());

        scanner = scan(home);
        // The latest alert dialog stays around from earlier, so the old one is kept and a new
        // dialog is detected by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "NOPE99-X"));
        Member.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());     // the credit lookup's message
        assertEquals("Unable to process your request. Please try again.", Member.dialogMessage());
        // A failed lookup leaves the scan fragment in place rather than returning home.
        assertEquals(com.lanvivo.pimember.Fragments.cashbacks.ScanFragment.class, shown(home).getClass());

        scanner = scan(home);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AB12"));
        Member.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != second);
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());     // a code shorter than six
    }
}
