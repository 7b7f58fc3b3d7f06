/*
 * Shows the signed-in user's saved addresses from the server and lets the user edit or delete each
 * one, with a card for adding a new one. onCreate reads the "UserId" preference and calls
 * loadAddresses, which fetches the list and attaches a new AddressAdapter every time. The adapter
 * binds each Address to a row. Edit opens AddAddressActivity with action "edit" and the Address
 * object, and the add card opens it with action "add". Delete calls the server and then
 * loadAddresses again, so the list, the adapter and the count text are rebuilt together.
 */
package com.lanvivo.pimember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.response.ErrorMessageResponse;
import com.lanvivo.pimember.response.address.Address;
import com.lanvivo.pimember.response.address.AddressListResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class Addresses_listActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView addressRecycler;
    CardView addAddressCard;
    /**
     * Replaced as a whole on every load, not edited in place.
     */
    List<Address> addresses;
    AddressAdapter adapter;
    LinearLayoutManager layoutManager;
    TextView savedCountView;
    String userId="";
    LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        addressRecycler=findViewById(R.id.address_recyclerview);
        addAddressCard=findViewById(R.id.add_address_card);
        savedCountView=findViewById(R.id.no_of_saved_addresses);
        // Used both to fetch the list and to delete, so it must be set before loadAddresses runs.
        userId = AppUtils.getPreference(Addresses_listActivity.this,"UserId");
        layoutManager=new LinearLayoutManager(Addresses_listActivity.this);
        addresses = new ArrayList<>();
        progressDialog = new LoadingDialog(this);
        // Up navigation opens HomeActivity and finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Addresses_listActivity.this,HomeActivity.class));
                finish();
            }
        });
        addAddressCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Addresses_listActivity.this,AddAddressActivity.class);
                // Tells AddAddressActivity to start with an empty form and call addAddress on
                // save.
                intent.putExtra("action","add");
                startActivity(intent);
            }
        });
        addressRecycler.setLayoutManager(layoutManager);
        adapter = new AddressAdapter(addresses,Addresses_listActivity.this);

        loadAddresses();

    }

    private void loadAddresses() {
        // Shown on every load, including the reload after a delete, and closed in both callbacks.
        progressDialog.show();
        ApiClient.getInstance().getApiService().getAddresses(userId).enqueue(new Callback<AddressListResponse>() {
            @Override
            public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                progressDialog.dismiss();
                // A non-success status or an empty body only closes the dialog, and the previous
                // list stays on screen.
                if(response.isSuccessful() && response.body()!=null)
                {
                    if(response.body().getError()==false)
                    {
                        addresses = response.body().getUserAddress();
                        // A new adapter over the fetched list is attached on each load, so after a
                        // reload the screen shows exactly what the server returned.
                        addressRecycler.setAdapter(new AddressAdapter(addresses,Addresses_listActivity.this));
                        // For example, three addresses give "3 SAVED ADDRESS ".
                        savedCountView.setText(addresses.size() + " SAVED ADDRESS ");
                    }
                    else
                    {
                        // A reply with error true is shown as an empty list rather than as an
                        // error, with a "No address Found" toast.
                        addresses = new ArrayList<>();
                        addressRecycler.setAdapter(new AddressAdapter(addresses,Addresses_listActivity.this));
                        savedCountView.setText("NO SAVED ADDRESS");
                        Toast.makeText(Addresses_listActivity.this, "No address Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressListResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Addresses_listActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * An inner, non-static class, so it can read userId and call loadAddresses of the enclosing
     * activity.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
        List<Address> addresses;
        Context context;


        @Override
        public int getItemCount() {
            return addresses.size();
        }

        public AddressAdapter(List<Address> addresses, Context context) {
            this.addresses = addresses;
            this.context = context;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because the RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.address_layout,parent,false);
            return new AddressViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            final Address address = addresses.get(position);
            holder.userNameText.setText(address.getFirstName());
            holder.userDetailsText.setText(address.getMobile());
            // Joins the parts with commas in door, landmark, city, state, pincode order, for
            // example "12,Near Park,Hyderabad,Telangana,500001".
            holder.deliverDetailsText.setText(address.getDoorNo()+","+address.getLandmark()+","+address.getCity()+","+address.getState()+","+address.getPincode());

           holder.editAddressText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(Addresses_listActivity.this,AddAddressActivity.class);
                   intent.putExtra("action","edit");
                   // The Address travels as a Serializable extra, which AddAddressActivity reads
                   // back with getSerializableExtra and casts.
                   intent.putExtra("useraddress",address);
                   context.startActivity(intent);
               }
           });
           holder.deleteAddressText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The id picks the record on the server; the list on screen changes only after
                   // the reload that follows.
                   deleteAddress(address.getId(),position);
               }
           });
        }

        private void deleteAddress(String id, final int position) {
            // The address id comes first and the user id second, unlike the other address calls,
            // and no loading dialog is shown for a delete.
            ApiClient.getInstance().getApiService().deleteAddress(id,userId).enqueue(new Callback<ErrorMessageResponse>() {
                @Override
                public void onResponse(Call<ErrorMessageResponse> call, Response<ErrorMessageResponse> response) {
                    if(response.isSuccessful() && response.body()!=null)
                    {

                        if(response.body().getError()==false)
                        {
                            // Reloads the whole list from the server rather than removing the
                            // single row.
                            loadAddresses();
                        }
                        // The server message is shown whether or not the delete succeeded.
                        Toast.makeText(Addresses_listActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ErrorMessageResponse> call, Throwable t) {
                    Toast.makeText(Addresses_listActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Looks up the five text views once per inflated row, so binding only has to set text and
         * listeners.
         */
        public class AddressViewHolder extends RecyclerView.ViewHolder
        {
            TextView editAddressText,deleteAddressText,deliverDetailsText,userDetailsText,userNameText;
         public AddressViewHolder(View itemView) {
             super(itemView);
             editAddressText=itemView.findViewById(R.id.edit_address_txt);
             deleteAddressText=itemView.findViewById(R.id.delete_address_txt);
             deliverDetailsText=itemView.findViewById(R.id.deliver_details_txt);
             userDetailsText=itemView.findViewById(R.id.user_details_txt);
             userNameText=itemView.findViewById(R.id.user_name);

         }
     }
    }


}
