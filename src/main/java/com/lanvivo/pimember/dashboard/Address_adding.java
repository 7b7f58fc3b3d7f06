/*
 * Lists the user's saved delivery addresses and lets them pick one, edit or delete it, or add a
 * new one before checkout. onCreate sets up the list with an empty adapter, then fetches addresses
 * with UserAddressTask and attaches a new adapter once results arrive. Picking an address stores
 * its id in preferences and reveals the checkout button, which forwards the cart to OrderAct_cart.
 * Adding or editing hides the list and shows UserProfileFragment in a frame, with preferences
 * carrying the mode and the address fields, and back pops that fragment and shows the list again.
 * Removal drops the row locally and then asks the server to delete it.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvivo.pimember.CartTabActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.adapter.AddressViewHolder;
import com.lanvivo.pimember.beans.AddressBean;
import com.lanvivo.pimember.tasks.UserAddressTask;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Address_adding extends AppCompatActivity {
    /**
     * Whichever adapter is attached was built from this same list object, so a removal from it
     * also removes the row from the view.
     */
    ArrayList<AddressBean> addressList;
    RecyclerView recyclerView;
    RelativeLayout mainLayout;
    /**
     * The adapter's checkbox listener makes this button visible once an address is chosen.
     */
    Button checkoutButton;
    AddressAdapter addressAdapter;
    /**
     * Holds the cart contents received from the previous screen and passes them on unchanged to
     * OrderAct_cart.
     */
    ArrayList<Object> cartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_adding);
        recyclerView = (RecyclerView) (findViewById(R.id.addresses));
        checkoutButton = findViewById(R.id.checkout_layout);

        addressList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Starts with an empty list so the view has an adapter before the network results arrive.
        addressAdapter = new AddressAdapter(Address_adding.this, addressList);
        recyclerView.setAdapter(addressAdapter);

        mainLayout = findViewById(R.id.mainrel);

        // Read under the key "cartlist". If the starting intent lacks it, the value is null, and
        // null is then forwarded on checkout.
        cartItems = (ArrayList<Object>) getIntent().getSerializableExtra("cartlist");

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderIntent = new Intent(Address_adding.this, OrderAct_cart.class);
                orderIntent.putExtra("cartlistss", cartItems);
                startActivity(orderIntent);

            }
        });
        findViewById(R.id.fab_new_post).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marks the form as adding a new address, in contrast to the "edit" value that a
                // row's edit button stores.
                AppUtils.savePreference(Address_adding.this, "address", "add");
                // The list stays hidden while the form occupies frame_address, and onBackPressed
                // makes it visible again.
                mainLayout.setVisibility(View.GONE);
                UserProfileFragment fragment = new UserProfileFragment();
                FragmentTransaction transaction = Address_adding.this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_address, fragment);
                // Putting the transaction on the back stack lets back remove the form instead of
                // leaving the activity.
                transaction.addToBackStack(null);
                transaction.commit();


            }
        });


        // Without a network the fetch is skipped and the list stays empty.
        if (AppUtils.isNetworkAvailable(this)) {
            new UserAddressTask(this) {
                @Override
                protected void dismissDialog(Hashtable<String, Object> result) {
                    if (result != null) {
                        if (result.containsKey("ERROR")) {
                            String error = (String) result.get("ERROR");
                            AppUtils.showMessage(Address_adding.this, error, false);
                        } else if (result.containsKey("SUCCESS")) {

                            // Replaces the field with the fetched list, while the attached adapter
                            // still holds the old empty one until it is rebuilt below.
                            addressList = (ArrayList<AddressBean>) result.get("SUCCESS");
                            if (addressList.isEmpty()) {
                                Toast.makeText(Address_adding.this, "list is empty", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            AppUtils.showMessage(Address_adding.this, Address_adding.this.getResources().getString(R.string.unable_to_process_request), false);
                        }
                    }

                    super.dismissDialog(result);

                    // This is reached for every result, including null or an error, where
                    // addressList is still the previous list. A new adapter is attached only when
                    // there are rows, so that adapter holds the fetched list.
                    if (!addressList.isEmpty()) {
                        Toast.makeText(Address_adding.this, "list have elements", Toast.LENGTH_SHORT).show();
                        addressAdapter = new AddressAdapter(Address_adding.this, addressList);
                        recyclerView.setAdapter(addressAdapter);
                        addressAdapter.notifyDataSetChanged();
                    }
                }


                @Override
                protected void onPostExecute(Hashtable<String, Object> result) {
                    // Routes completion through dismissDialog, where the result is handled.
                    dismissDialog(result);
                }
            }.execute();
        } else {
            AppUtils.showMessage(Address_adding.this, getResources().getString(R.string.check_internet_connection), false);

        }
    }

    @Override
    public void onBackPressed() {
        // back from the address form pops it and shows the list again
        boolean formShown = getSupportFragmentManager().getBackStackEntryCount() > 0;
        // The back-stack count is read before this call because the call pops the form, which
        // would leave the count at zero.
        super.onBackPressed();
        if (formShown) {
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }
        // With no form open, back leaves for CartTabActivity and closes this screen.
        startActivity(new Intent(this, CartTabActivity.class));
        finish();
    }

    /**
     * Posts a form request with the address id and user key to the delete endpoint. Only a JSON
     * reply whose "error" field is the string "false" gets a success toast. Other values, and
     * replies without that field, pass silently. A reply that is not JSON only prints a stack
     * trace, and a network or HTTP failure shows a failure toast. The caller removes the row
     * before this runs, so the row stays gone whatever the outcome.
     */
    public void deleteAddress(final String addressId, final String userKey) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppUtils.buildUrl(AppUrls.DELETE_ADDRESS_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("error")) {
                        String error = json.getString("error");
                        if (error.equals("false")) {
                            Toast.makeText(Address_adding.this, "Saved Address successfully removed ", Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Address_adding.this, "delete Saved Address not successfully", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("id", addressId);
                params.put("userkey", userKey);
                return params;
            }
        };
        // Adding request to request queue
        Volley.newRequestQueue(Address_adding.this).add(stringRequest);
    }

    /**
     * Binds each AddressBean to a row and keeps a single checked row, tracked by selectedPosition.
     */
    private class AddressAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * A value of -1 means no row is checked; after a tap this holds that row's adapter
         * position.
         */
        private int selectedPosition = -1;

        private ArrayList<AddressBean> addresses;

        public AddressAdapter(Context context, ArrayList<AddressBean> addresses) {
            this.context = context;
            this.addresses = addresses;

        }

        public AddressViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_layout, parent, false);
            return new AddressViewHolder(view);

        }

        public void bindAddress(final AddressViewHolder holder, final int position) {
            final AddressBean address = addresses.get(position);
            holder.firstName.setText(String.format("%s\t  %s", address.firstName, address.lastName));
            // The mobile line combines the mobile and door numbers, and the street line shows the
            // landmark field.
            holder.mobile.setText(String.format("%s,\t %s", address.mobile, address.doorNumber));
            holder.street.setText(address.landmark);
            holder.city.setText(String.format("%s,\t%s", address.city, address.state));
            holder.pincode.setText(address.pincode);
            // detach the listener of a previous binding before restoring the checked state
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(position == selectedPosition);

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any change, including unchecking the checked box, makes that row the
                    // selected one, and the full rebind then checks only that row. For example,
                    // tapping row 2 while row 0 is checked unchecks row 0, and tapping row 2 again
                    // leaves it checked.
                    selectedPosition = holder.getAdapterPosition();
                    checkoutButton.setVisibility(View.VISIBLE);
                    // The edit button writes the same key, so whichever row was chosen or edited
                    // last is the one stored.
                    AppUtils.savePreference(Address_adding.this, "address_id", address.addressId);
                    notifyDataSetChanged();
                }
            });

            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the row's fields into preferences under fixed keys and sets the mode
                    // to "edit", then opens the same form as the add button.
                    AppUtils.savePreference(Address_adding.this, "address", "edit");
                    AppUtils.savePreference(Address_adding.this, "first_name", address.firstName);
                    AppUtils.savePreference(Address_adding.this, "last_name", address.lastName);
                    AppUtils.savePreference(Address_adding.this, "doorno", address.doorNumber);
                    AppUtils.savePreference(Address_adding.this, "street", address.street);
                    AppUtils.savePreference(Address_adding.this, "landmark", address.landmark);
                    AppUtils.savePreference(Address_adding.this, "city", address.city);
                    AppUtils.savePreference(Address_adding.this, "state", address.state);
                    AppUtils.savePreference(Address_adding.this, "pincode", address.pincode);
                    AppUtils.savePreference(Address_adding.this, "mobile_numbeer", address.mobile);
                    AppUtils.savePreference(Address_adding.this, "address_id", address.addressId);

                    mainLayout.setVisibility(View.GONE);
                    UserProfileFragment fragment = new UserProfileFragment();
                    FragmentTransaction transaction = Address_adding.this.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_address, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row's current position: nothing for a row already removed
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The user key sent with the delete is read from preferences under "UserId".
                    String userId = AppUtils.getPreference(Address_adding.this, "UserId");
                    String addressId = address.addressId;

                    // addressList is the list this adapter was built from, so removing an entry
                    // from it removes the row.
                    addressList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, addressList.size());
                    notifyDataSetChanged();
                    // The server delete is sent after the row is gone, using the id taken from the
                    // bean before removal.
                    deleteAddress(addressId, userId);
                }
            });

        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddress((AddressViewHolder) holder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }
}
