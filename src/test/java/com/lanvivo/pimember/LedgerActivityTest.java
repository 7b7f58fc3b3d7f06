/*
 * Opens the ledger from the home screen's drawer under Robolectric and checks its three tabs.
 * started pops started intents until one matches a class name or an action. openLedger and reopen
 * build the ledger from such an intent and wait for the store and score lists to get adapters,
 * while tab and list find a tab's view by its fragment class. The tests turn a bill on, confirm a
 * transaction while the list reloads, open referral popups and an invite, and check an empty
 * ledger.
 */
package com.lanvivo.pimember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvivo.pimember.Fragments.cashbacks.CashbackFragmentTest;
import com.lanvivo.pimember.Fragments.ledger.ReferralFragment;
import com.lanvivo.pimember.Fragments.ledger.ScoreFragment;
import com.lanvivo.pimember.Fragments.ledger.StoreFragment;
import com.lanvivo.pimember.dashboard.TurnOnDailogActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import members.MembersServer;

/** The ledger from the drawer: the member's store bills, score transactions and referrals. */
@RunWith(RobolectricTestRunner.class)
public class LedgerActivityTest {

    @BeforeClass
    public static void startServer() {
        // MembersServer.shared() runs once before the first test; its result is dropped.
        MembersServer.shared();
    }

    /** The next activity started from from with this class name or action, skipping others (permission requests). */
    private static Intent started(Activity from, String target) throws InterruptedException {
        // A one-element array lets the lambda store what it finds, since a lambda may only use
        // effectively final locals.
        Intent[] found = new Intent[1];
        Member.waitUntil(() -> {
            // Intents are popped until one matches or none are left. Intents that don't match are
            // lost for later calls. A match has an action equal to target, or a component whose
            // class name equals it; && binds before ||.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (target.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(target)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs the member in and opens the ledger from the drawer, its lists loaded. */
    private static LedgerActivity openLedger(String phone) throws InterruptedException {
        HomeActivity home = Member.openHome(phone);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.ledger, 0);
        // The drawer item only records that the ledger was started; the ledger is built here from
        // that intent.
        return reopen(started(home, LedgerActivity.class.getName()));
    }

    private static LedgerActivity reopen(Intent intent) throws InterruptedException {
        // setup runs the activity through create, start and resume. The wait needs adapters on
        // both the store list and the score list; the referral tab is handled by referrals.
        LedgerActivity ledger = Robolectric.buildActivity(LedgerActivity.class, intent).setup().get();
        Member.waitUntil(() -> list(ledger, StoreFragment.class, R.id.store_ledger_list).getAdapter() != null
                && list(ledger, ScoreFragment.class, R.id.score_ledger_list).getAdapter() != null);
        return ledger;
    }

    private static View tab(LedgerActivity ledger, Class<? extends Fragment> kind) {
        // Returns the view of the first fragment of kind in the manager, or null while none is
        // added.
        for (Fragment f : ledger.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(LedgerActivity ledger, Class<? extends Fragment> kind, int id) {
        return tab(ledger, kind).findViewById(id);
    }

    private static View referrals(LedgerActivity ledger) throws InterruptedException {
        ((TabLayout) ledger.findViewById(R.id.tabs)).getTabAt(2).select();
        Member.waitUntil(() -> tab(ledger, ReferralFragment.class) != null
                && ((RecyclerView) tab(ledger, ReferralFragment.class).findViewById(R.id.referal_recyclerview)).getAdapter() != null);
        return tab(ledger, ReferralFragment.class);
    }

    @Test
    public void memberTurnsOnABillConfirmsATransactionAndSeesReferrals() throws Exception {
        LedgerActivity ledger = openLedger("9000009000");
        RecyclerView bills = list(ledger, StoreFragment.class, R.id.store_ledger_list);
        assertEquals(Arrays.asList("Spice Route Kitchen", "Circuit House"), CashbackFragmentTest.rows(bills, R.id.tvstorename));
        assertEquals(Arrays.asList("₹ 850", "₹ 12400"), CashbackFragmentTest.rows(bills, R.id.tvbillamount));
        assertEquals(View.VISIBLE, bills.getChildAt(0).findViewById(R.id.btnsconfirm).getVisibility());
        assertEquals("Active", Member.text(bills.getChildAt(1), R.id.tvturnon));

        bills.getChildAt(0).findViewById(R.id.btnsconfirm).performClick();
        // The confirm button starts the turn-on dialog activity, which is built here from that
        // intent; its turn-on button finishes it and shows a toast.
        TurnOnDailogActivity turnOn = Robolectric.buildActivity(TurnOnDailogActivity.class, started(ledger, TurnOnDailogActivity.class.getName())).setup().get();
        assertEquals("Turn on the PI points earned on bill B1901?", Member.text(turnOn.getWindow().getDecorView(), R.id.tv_turn_on_message));
        turnOn.findViewById(R.id.btn_turn_on).performClick();
        Member.waitUntil(turnOn::isFinishing);
        assertEquals("42 PI points of bill B1901 are turned on", ShadowToast.getTextOfLatestToast());

        RecyclerView score = list(ledger, ScoreFragment.class, R.id.score_ledger_list);
        assertEquals(Arrays.asList("ORD5521", "ORD5307"), CashbackFragmentTest.rows(score, R.id.tvorderid));
        assertEquals(Arrays.asList("", "Confirmed"), CashbackFragmentTest.rows(score, R.id.tvorderstatus));
        // on a screen one row high, the member confirms and scrolls while the ledger reloads
        int row = score.getChildAt(0).getHeight();
        score.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        score.layout(0, 0, 1080, row);
        score.getChildAt(0).findViewById(R.id.btnconfirm).performClick();
        // Each of up to 500 rounds sleeps 10 ms and runs a single main-looper task, stopping once
        // the confirmation's dialog shows; running one task at a time leaves later tasks queued
        // while the list scrolls by half a row.
        for (int i = 0; i < 500 && !"Transaction T1901 is confirmed".equals(Member.dialogMessage()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();      // up to the confirmation's answer, not the reload's
        }
        score.scrollBy(0, row / 2);
        Member.waitUntil(() -> "Transaction T1901 is confirmed".equals(Member.dialogMessage()));
        // The first row reads Confirmed only once the reload has filled the list again.
        Member.waitUntil(() -> "Confirmed".equals(CashbackFragmentTest.rows(list(ledger, ScoreFragment.class, R.id.score_ledger_list), R.id.tvorderstatus).get(0)));
        assertEquals("Transaction T1901 is confirmed", Member.dialogMessage());
        assertEquals(Arrays.asList("Confirmed", "Confirmed"),
                CashbackFragmentTest.rows(list(ledger, ScoreFragment.class, R.id.score_ledger_list), R.id.tvorderstatus));

        View referrals = referrals(ledger);
        assertEquals("₹ 100", Member.text(referrals, R.id.total_rewards));
        RecyclerView referred = referrals.findViewById(R.id.referal_recyclerview);
        // rows lays the referral list out, which also gives getChildAt(0) below a row to click.
        assertEquals(Arrays.asList("YOU WON ₹50", "YOU WON ₹50"), CashbackFragmentTest.rows(referred, R.id.referal_points));
        referred.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(" Earned for Inviting 9000009001", Member.text(popup.getWindow().getDecorView(), R.id.referal_number));
        popup.findViewById(R.id.invite).performClick();
        // The chooser intent carries the share intent as EXTRA_INTENT, and its text holds the
        // referral code.
        Intent invite = started(ledger, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("My Referral code is"));

        shadowOf(ledger).clickMenuItem(R.id.item);
        started(ledger, CartTabActivity.class.getName());

        // opened again, the ledger shows the bill turned on
        RecyclerView billsNow = list(reopen(new Intent(ledger, LedgerActivity.class)), StoreFragment.class, R.id.store_ledger_list);
        assertEquals(Arrays.asList("Active", "Active"), CashbackFragmentTest.rows(billsNow, R.id.tvturnon));
        assertEquals(View.GONE, billsNow.getChildAt(0).findViewById(R.id.btnsconfirm).getVisibility());
    }

    @Test
    public void anEmptyLedgerShowsNoItemsAndTheWayToGetCashbacks() throws Exception {
        LedgerActivity ledger = openLedger("9000009003");
        View store = tab(ledger, StoreFragment.class);
        // With no bills, the no-items text shows while the list and the get-cashbacks view are
        // gone; the link still starts a view intent with the expected data string.
        assertEquals(View.VISIBLE, store.findViewById(R.id.no_items_txt).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.store_ledger_list).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.get_cashbacks).getVisibility());
        store.findViewById(R.id.get_cashbacks_link).performClick();
        assertEquals("market://details?id=com.pivalue.pistore", started(ledger, Intent.ACTION_VIEW).getDataString());

        View score = tab(ledger, ScoreFragment.class);
        assertEquals(View.VISIBLE, score.findViewById(R.id.no_items_txt).getVisibility());
        assertEquals(View.GONE, score.findViewById(R.id.score_ledger_list).getVisibility());

        View referrals = referrals(ledger);
        assertEquals("₹ 0", Member.text(referrals, R.id.total_rewards));
        // An empty referral tab shows a zero total and an adapter holding no items.
        assertEquals(0, ((RecyclerView) referrals.findViewById(R.id.referal_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aReferredMemberSeesWhoReferredThem() throws Exception {
        View referrals = referrals(openLedger("9000009002"));
        assertEquals("₹ 100", Member.text(referrals, R.id.total_rewards));
        RecyclerView referred = referrals.findViewById(R.id.referal_recyclerview);
        // This member's single row pays 100, and its popup names the number that referred them.
        assertEquals(Arrays.asList("YOU WON ₹100"), CashbackFragmentTest.rows(referred, R.id.referal_points));
        referred.getChildAt(0).performClick();
        assertEquals("For new sign up \nYou were referred by 9000009000",
                Member.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.referal_number));
    }
}
