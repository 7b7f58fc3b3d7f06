/*
 * Follows a member from the cashbacks grid on the home screen into one store's details, through
 * its share button and on to the contact-store form. The tests check both what the screens show
 * and what the members server keeps. openCard relies on CashbackFragmentTest to log in and open
 * the cashbacks tab, then builds the details screen from the intent the card tap starts. Share
 * checks read the send intent wrapped inside the chooser. Contact checks compare the newest alert
 * dialog with the one showing before the submit, since an older dialog may already be up.
 */
package com.lanvivo.pimember.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanvivo.pimember.Fragments.cashbacks.CashbackFragmentTest;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.Member;
import com.lanvivo.pimember.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;

import members.MembersServer;
import members.ServerState;

/** A cashback's details (from its card), sharing them, and a message to the store. */
@RunWith(RobolectricTestRunner.class)
public class DivisionDetailsActivityTest {

    @BeforeClass
    public static void startServer() {
        // The server is started only for its effect; the tests read what it keeps through
        // ServerState.
        MembersServer.shared();
    }

    /** Opens the details of the card at position in the grid of all cashbacks. */
    private static DivisionDetailsActivity openCard(String phone, int position) throws InterruptedException {
        HomeActivity home = CashbackFragmentTest.openHome(phone, R.id.cashbacks);
        RecyclerView grid = home.findViewById(R.id.lv_divisions_list2);
        // The grid fills asynchronously, and six is its full count, so positions 0 to 5 are the
        // valid ones.
        Member.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        CashbackFragmentTest.rows(grid, R.id.tv_news_article);
        grid.getChildAt(position).performClick();
        // The tap queues the details intent on home, and building from it passes the card's data
        // to the details screen.
        return Robolectric.buildActivity(DivisionDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void memberReadsSharesAndContactsAStore() throws Exception {
        DivisionDetailsActivity details = openCard("9000009001", 0);
        assertEquals("Circuit House", details.getSupportActionBar().getTitle());
        assertEquals("Ravi Kumar", Member.text(details, R.id.tv_contact_person));
        assertEquals("9th Cross, Jayanagar, Bengaluru", Member.text(details, R.id.tv_address));
        assertEquals("Appliances", Member.text(details, R.id.category_txt));
        assertEquals("200", Member.text(details, R.id.cashback_txt));
        assertEquals("3", Member.text(details, R.id.cashback_percentage));

        // Each getNextStartedActivity call removes one intent, so the empty loop drains the queue
        // until it returns null. After the tap, the chooser is then the only intent left.
        while (shadowOf(details).getNextStartedActivity() != null) {
            // the home screen's request for permissions, started before
        }
        details.findViewById(R.id.img_share).performClick();
        Member.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The started intent is a chooser, and the actual send intent rides in its EXTRA_INTENT
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the text before "\nHere You can" is compared, so the rest of the share text is not
        // pinned.
        assertEquals("Get 200 PI cashback at Circuit House with PI Member\nCircuit House\nRavi Kumar\n9th Cross, Jayanagar, Bengaluru",
                share.getStringExtra(Intent.EXTRA_TEXT).split("\nHere You can")[0]);

        // the gallery is full: the picture cannot be saved, and the text is shared without it
        int nextImage = shadowOf(details.getContentResolver()).getInsertStatements().size() + 1;
        // The stream is registered at the URI the next insert gets, one past the inserts so far,
        // so saving the picture writes into it.
        shadowOf(details.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, nextImage), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Writing fails, and closing below fails too, so the save fails whichever of the
                // two the picture code reaches.
                throw new IOException("No space left on device");
            }

            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        details.findViewById(R.id.img_share).performClick();
        Member.waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // No stream extra shows that the failed save only dropped the picture and did not stop the
        // share.
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Get 200 PI cashback at Circuit House with PI Member", share.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0]);

        details.findViewById(R.id.tvcontactstore).performClick();
        ContactStoreAct contact = Robolectric.buildActivity(ContactStoreAct.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Circuit House", Member.text(contact, R.id.tvcontactstorename));
        ((EditText) contact.findViewById(R.id.etsubject)).setText("Washing machines");
        ((EditText) contact.findViewById(R.id.etlooking_for)).setText("A front loader under 30000");
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();   // Play services' own
        contact.findViewById(R.id.btncontactstoresubmit).performClick();
        // Waiting for a dialog other than the earlier one is needed, because a plain non-null
        // check would pass at once on that older dialog.
        Member.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);

        assertEquals("Your message has been sent to Circuit House", Member.dialogMessage());
        // The newest stored message is the last in the list, so messages kept by earlier tests do
        // not matter.
        String[] kept = ServerState.storeMessages().get(ServerState.storeMessages().size() - 1);
        assertArrayEquals(new String[]{"191", "15", "Washing machines", "A front loader under 30000"}, kept);
    }

    @Test
    public void aStoreWithoutOwnerShowsTheDefaultAndEmptyFieldsAreRefused() throws Exception {
        // Position 5 is the last of the six cards.
        DivisionDetailsActivity details = openCard("9000009002", 5);
        assertEquals("Urban Closet", details.getSupportActionBar().getTitle());
        // This store has no contact person, so the screen shows a fixed default in its place.
        assertEquals("Pi Store Owner", Member.text(details, R.id.tv_contact_person));

        details.findViewById(R.id.tvcontactstore).performClick();
        ContactStoreAct contact = Robolectric.buildActivity(ContactStoreAct.class, shadowOf(details).getNextStartedActivity()).setup().get();
        EditText subject = contact.findViewById(R.id.etsubject);
        EditText requirement = contact.findViewById(R.id.etlooking_for);
        // The count and the dialog recorded before the taps are what prove below that nothing was
        // sent.
        int kept = ServerState.storeMessages().size();
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        contact.findViewById(R.id.btncontactstoresubmit).performClick();
        // The subject is checked first, so with both fields empty the first tap reports the
        // subject.
        assertEquals("Please Enter Subject", subject.getError().toString());
        subject.setText("Jackets");
        contact.findViewById(R.id.btncontactstoresubmit).performClick();
        assertEquals("Please Enter Your requirements", requirement.getError().toString());
        // The condition never holds, so the wait only lets time pass for any reply a submit might
        // have triggered before the checks below.
        Member.waitUntil(() -> false);

        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(kept, ServerState.storeMessages().size());
    }
}
