/*
 * Drives the member's address screens through Robolectric against the shared members server: the
 * Addresses_listActivity list with its AddAddressActivity form, and the Address_adding screen,
 * which holds both a list and a form. Each test logs in a different member number, so each works
 * only on that member's own saved addresses. Screens are chained with Member.next, which is handed
 * the current screen and the class expected to open next. Server replies are awaited through
 * waitForToast, Member.waitUntil or Member.dialogMessage before anything is asserted.
 */
package com.lanvivo.pimember;

import static com.lanvivo.pimember.RedeemCartTest.waitForToast;
import static com.lanvivo.pimember.Member.logInUpToHome;
import static com.lanvivo.pimember.Member.next;
import static com.lanvivo.pimember.RedeemProductsTest.row;
import static com.lanvivo.pimember.RedeemProductsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvivo.pimember.dashboard.Addres_Confirm;
import com.lanvivo.pimember.dashboard.Address_adding;
import com.lanvivo.pimember.dashboard.OrderAct_cart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import members.MembersServer;

/** The member's addresses: the list, adding, editing and deleting, and the older Address_adding screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    /**
     * Runs once before the tests of this class, so MembersServer.shared() is reached before any
     * screen is built.
     */
    @BeforeClass
    public static void startServer() {
        MembersServer.shared();
    }

    /**
     * Waits until the saved-address counter has any text, since an empty counter has not been
     * filled yet, then returns it as is. The returned text keeps its trailing space, as in "2
     * SAVED ADDRESS ".
     */
    private static String savedCount(Addresses_listActivity list) throws InterruptedException {
        TextView count = list.findViewById(R.id.no_of_saved_addresses);
        Member.waitUntil(() -> count.getText().length() > 0);
        return count.getText().toString();
    }

    /**
     * Fills every field of the add/edit form. Only house number, town, pincode and mobile vary;
     * landmark and state are fixed. A list row built from it therefore reads
     * house,landmark,town,state,pincode. For example, "3-4", "Secunderabad" and "500003" give
     * "3-4,Near Park,Secunderabad,Telangana,500003".
     */
    private static void fill(AddAddressActivity form, String house, String town, String pincode, String mobile) {
        ((EditText) form.findViewById(R.id.et_firstname)).setText("Meena");
        ((EditText) form.findViewById(R.id.house_number)).setText(house);
        ((EditText) form.findViewById(R.id.town)).setText(town);
        ((EditText) form.findViewById(R.id.landmark)).setText("Near Park");
        ((EditText) form.findViewById(R.id.state)).setText("Telangana");
        ((EditText) form.findViewById(R.id.pincode)).setText(pincode);
        ((EditText) form.findViewById(R.id.mobile_number)).setText(mobile);
    }

    @Test
    public void memberDeletesAddsAndEditsAnAddress() throws Exception {
        logInUpToHome("9000011013");
        Addresses_listActivity list = Robolectric.buildActivity(Addresses_listActivity.class).setup().get();
        // This member starts with two saved addresses. A row's details join the stored fields with
        // commas, with no spaces.
        assertEquals("2 SAVED ADDRESS ", savedCount(list));
        RecyclerView rows = list.findViewById(R.id.address_recyclerview);
        assertEquals("12-3,Near Clock Tower,Hyderabad,Telangana,500001", text(row(rows, 0), R.id.deliver_details_txt));

        // After the delete toast, removing the second row must drop the adapter to one item and
        // the counter to "1 SAVED ADDRESS ".
        row(rows, 1).itemView.findViewById(R.id.delete_address_txt).performClick();
        waitForToast("Address deleted successfully");
        Member.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("1 SAVED ADDRESS ", savedCount(list));

        // The add card opens the form. Saving returns to a new list activity, so list is
        // reassigned, and the new address is expected as row 1, after the one that remains.
        list.findViewById(R.id.add_address_card).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        fill(form, "3-4", "Secunderabad", "500003", "9000011013");
        form.findViewById(R.id.update).performClick();
        waitForToast("Address added successfully");
        list = next(form, Addresses_listActivity.class);
        assertEquals("2 SAVED ADDRESS ", savedCount(list));
        RecyclerView added = list.findViewById(R.id.address_recyclerview);
        assertEquals("3-4,Near Park,Secunderabad,Telangana,500003", text(row(added, 1), R.id.deliver_details_txt));

        // Editing row 1 opens the form filled with the stored name. Changing only the town must
        // change only that part of the row's text.
        row(added, 1).itemView.findViewById(R.id.edit_address_txt).performClick();
        form = next(list, AddAddressActivity.class);
        assertEquals("Meena", ((EditText) form.findViewById(R.id.et_firstname)).getText().toString());
        ((EditText) form.findViewById(R.id.town)).setText("Kukatpally");
        form.findViewById(R.id.update).performClick();
        waitForToast("Address updated successfully");
        list = next(form, Addresses_listActivity.class);
        assertEquals("3-4,Near Park,Kukatpally,Telangana,500003", text(row(list.findViewById(R.id.address_recyclerview), 1), R.id.deliver_details_txt));

        // Saving row 0 without any change must still return to the list, and the row must keep its
        // user name.
        row(list.findViewById(R.id.address_recyclerview), 0).itemView.findViewById(R.id.edit_address_txt).performClick();
        form = next(list, AddAddressActivity.class);
        assertEquals("Meena", ((EditText) form.findViewById(R.id.et_firstname)).getText().toString());
        form.findViewById(R.id.update).performClick();
        list = next(form, Addresses_listActivity.class);
        assertEquals("Meena", text(row(list.findViewById(R.id.address_recyclerview), 0), R.id.user_name));
    }

    @Test
    public void emptyOrBadFieldsAreRefusedAndNoAddressesAreSaidOnBothLists() throws Exception {
        // The form is opened directly with action "add". Each click leaves exactly one field bad:
        // an empty house number gives both a dialog and a toast, while a four-digit pincode and a
        // five-digit mobile number give errors on their own fields.
        logInUpToHome("9000011014");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("action", "add")).setup().get();
        fill(form, "", "Hyderabad", "500001", "9000011014");
        form.findViewById(R.id.update).performClick();
        assertEquals("Please Enter Your House number", Member.dialogMessage());
        assertEquals("Fill the mandatory Fields", ShadowToast.getTextOfLatestToast());
        fill(form, "1-2", "Hyderabad", "5000", "9000011014");
        form.findViewById(R.id.update).performClick();
        assertEquals("Please Enter Valid pincode", ((EditText) form.findViewById(R.id.pincode)).getError().toString());
        fill(form, "1-2", "Hyderabad", "500001", "90000");
        form.findViewById(R.id.update).performClick();
        assertEquals("Please enter valid mobile number", ((EditText) form.findViewById(R.id.mobile_number)).getError().toString());
        // None of the three refused saves may start another activity.
        assertNull(shadowOf(form).getNextStartedActivity());

        // This member has no addresses. The list shows "NO SAVED ADDRESS", with no trailing space,
        // and a toast. The older Address_adding screen reports the same in a dialog, with a
        // lower-case "found".
        Addresses_listActivity list = Robolectric.buildActivity(Addresses_listActivity.class).setup().get();
        assertEquals("NO SAVED ADDRESS", savedCount(list));
        assertEquals("No address Found", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(Address_adding.class).setup();
        Member.waitUntil(() -> "No address found".equals(Member.dialogMessage()));
        assertEquals("No address found", Member.dialogMessage());
    }

    @Test
    public void addressAddingListsRemovesAndAddsThroughTheProfileForm() throws Exception {
        // Address_adding holds the list and the add/edit form in one activity. fab_new_post
        // switches to the form, and a back press switches to the list again; the visibility of
        // mainrel and isFinishing are checked to confirm this.
        logInUpToHome("9000011015");
        Address_adding screen = Robolectric.buildActivity(Address_adding.class).setup().get();
        waitForToast("list have elements");
        RecyclerView rows = screen.findViewById(R.id.addresses);
        assertEquals("Kiran\t  Das", text(row(rows, 0), R.id.user_name));

        // The same row view is clicked twice while only one address is saved. After the removal
        // toast, the adapter must hold zero items.
        View remove = row(rows, 0).itemView.findViewById(R.id.delete_address_txt);
        remove.performClick();
        remove.performClick();                                      // tapped twice before the list redraws
        waitForToast("Saved Address successfully removed ");
        assertEquals(0, rows.getAdapter().getItemCount());

        screen.findViewById(R.id.fab_new_post).performClick();
        // The main looper is idled after each click, so work posted to the main thread runs before
        // the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.onBackPressed();                                     // back from the form: the list again
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainrel).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.fab_new_post).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.house_number)).setText("7");
        ((EditText) screen.findViewById(R.id.landmark)).setText("Beach Road");
        ((EditText) screen.findViewById(R.id.town)).setText("Chennai");
        ((Spinner) screen.findViewById(R.id.state)).setSelection(24);
        ((EditText) screen.findViewById(R.id.pincode)).setText("600002");
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("9000011015");
        // Lets pending main-thread work run before saving. Position 24 of the state spinner is
        // expected to read back as Tamil Nadu, both in the row and when the address is edited.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.update).performClick();
        // Here success comes as a dialog rather than a toast, and a new Address_adding is started.
        // Its rows show city and state joined by a comma and a tab.
        Member.waitUntil(() -> Member.dialogMessage() != null);
        assertEquals("Address added successfully", Member.dialogMessage());
        screen = next(screen, Address_adding.class);
        waitForToast("list have elements");
        assertEquals("Chennai,\tTamil Nadu", text(row(screen.findViewById(R.id.addresses), 0), R.id.address_city));

        // Editing row 0 fills the form in place, including the state spinner. After only the town
        // is changed, the saved row must read "Adyar,\tTamil Nadu".
        row(screen.findViewById(R.id.addresses), 0).itemView.findViewById(R.id.edit_address_txt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Tamil Nadu", ((Spinner) screen.findViewById(R.id.state)).getSelectedItem());
        ((EditText) screen.findViewById(R.id.town)).setText("Adyar");
        screen.findViewById(R.id.update).performClick();
        Member.waitUntil(() -> "Address updated successfully".equals(Member.dialogMessage()));
        assertEquals("Address updated successfully", Member.dialogMessage());
        screen = next(screen, Address_adding.class);
        waitForToast("list have elements");
        assertEquals("Adyar,\tTamil Nadu", text(row(screen.findViewById(R.id.addresses), 0), R.id.address_city));

        // Addres_Confirm is started with position "0" and a one-item cart. Its add_another button
        // opens Address_adding. Checking a row there and checking out must pass the same list on
        // under "cartlistss".
        ArrayList<String> cart = new ArrayList<>(Collections.singletonList("Basmati Rice"));
        Addres_Confirm confirm = Robolectric.buildActivity(Addres_Confirm.class, new Intent(RuntimeEnvironment.getApplication(),
                Addres_Confirm.class).putExtra("position_add", "0").putExtra("cartlists", cart)).setup().get();
        confirm.findViewById(R.id.add_another).performClick();
        Address_adding another = next(confirm, Address_adding.class);
        ((CheckBox) row(another.findViewById(R.id.addresses), 0).itemView.findViewById(R.id.address_check)).setChecked(true);
        another.findViewById(R.id.checkout_layout).performClick();     // checks out with the cart it was handed
        assertEquals(cart, shadowOf(another).getNextStartedActivity().getSerializableExtra("cartlistss"));
        // continue_add on the confirm screen goes straight on to OrderAct_cart.
        confirm.findViewById(R.id.continue_add).performClick();
        assertEquals(OrderAct_cart.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
