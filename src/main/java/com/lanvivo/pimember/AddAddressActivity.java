/*
 * Lets the user create a new delivery address or edit an existing one, sends it to the server, and
 * returns to the address list. The "action" intent extra sets the mode. With "edit", the screen
 * also expects a serialized Address under "useraddress"; that Address fills the form and supplies
 * the id that updateAddress sends. The update button first checks the network, then runs
 * validateForm, then calls addAddress or updateAddress. Both of those read the current field texts
 * and the "UserId" preference read in onCreate. A reply with error false opens
 * Addresses_listActivity and finishes this screen; any other outcome leaves the form open with a
 * toast.
 */
package com.lanvivo.pimember;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.response.ErrorMessageResponse;
import com.lanvivo.pimember.response.address.Address;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

public class AddAddressActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText houseNumberField,townField,landmarkField,pincodeField,altMobileField,mobileField,firstNameField,stateField;
    Button updateButton;
    String selectedState="";
    String action="";
    String userId="";
    LoadingDialog progressDialog;
    /**
     * Stays null in add mode. In edit mode it holds the address being changed, and updateAddress
     * sends its id, so in edit mode the update button does nothing while this is null.
     */
    Address address = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressDialog = new LoadingDialog(this);
        firstNameField=findViewById(R.id.et_firstname);
        mobileField=findViewById(R.id.mobile_number);
        altMobileField=findViewById(R.id.alt_mobile_number);
        houseNumberField=findViewById(R.id.house_number);
        townField=findViewById(R.id.town);
        pincodeField=findViewById(R.id.pincode);
        landmarkField=findViewById(R.id.landmark);
        updateButton=findViewById(R.id.update);
        stateField = findViewById(R.id.state);
        stateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStateDialog();
            }
        });

        // Read once here; both the add and the update requests send this value as the owner of the
        // address.
        userId = AppUtils.getPreference(AddAddressActivity.this,"UserId");
        // Up navigation opens the address list and finishes this screen instead of popping the
        // back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddAddressActivity.this, Addresses_listActivity.class));
                finish();
            }
        });
        if(getIntent()!=null)
        {
            action = getIntent().getStringExtra("action");
            // Only "edit" reads the address extra; with "add" the form starts empty.
            if(action.equals("edit"))
            {
                address = (Address) getIntent().getSerializableExtra("useraddress");
                // An edit intent without the address leaves the form empty, and the update button
                // then ignores clicks.
                if(address!=null)
                {
                    fillFields(address);
                }
            }
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The checks run in this order: connectivity, then the form rules, then the mode, so a
            // tap while offline never reaches validation.
            if(AppUtils.isNetworkAvailable(AddAddressActivity.this))
            {
                if(validateForm())
                {
                    if(action.equals("add"))
                    {
                        addAddress();
                    }
                    else if(action.equals("edit"))
                    {
                        if(address!=null)
                        {
                            updateAddress();
                        }

                    }
                }
                else
                {
                    // Shown on top of the field-specific message that validateForm has already
                    // given.
                    Toast.makeText(AddAddressActivity.this, "Fill the mandatory Fields", Toast.LENGTH_SHORT).show();
                }

            }
             else
            {
                Toast.makeText(AddAddressActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
            }
        });
    }

    private void showStateDialog() {
        // The dialog's row index maps straight into this array, so the order here is the order
        // shown; for example, tapping the third row sets "Tamil Nadu".
        final String[] states = {"Andra Pradesh","Telangana","Tamil Nadu","Karnataka"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("List of Items")
                .setItems(states, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        selectedState = states[which];
                        // The state field is filled only from this dialog or from the loaded
                        // address, and both requests read the state from this field's text.
                        stateField.setText(selectedState);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void fillFields(Address address) {
        // The field is sent back as the first name on save, so it holds the first name alone; the
        // last name is not sent and stays as it is.
        firstNameField.setText(address.getFirstName());
        mobileField.setText(address.getMobile());
        houseNumberField.setText(address.getDoorNo());
        pincodeField.setText(address.getPincode());
        landmarkField.setText(address.getLandmark());
        stateField.setText(address.getState());
        altMobileField.setText(address.getAlternatePhone());
        townField.setText(address.getCity());
    }

    private void updateAddress() {
        // Picks which saved record the server changes; the rest of the request comes from the
        // current field texts.
        String addressId = address.getId();
        progressDialog.show();
        // The arguments are positional, so this order (user, address id, name, house, landmark,
        // town, state, pincode, mobile, alternate mobile) must match the API service method.
        ApiClient.getInstance().getApiService().updateAddress(userId,addressId,firstNameField.getText().toString(),houseNumberField.getText().toString(),landmarkField.getText().toString(),townField.getText().toString(),stateField.getText().toString(),
                pincodeField.getText().toString(),mobileField.getText().toString(),altMobileField.getText().toString()).enqueue(new Callback<ErrorMessageResponse>() {
            @Override
            public void onResponse(Call<ErrorMessageResponse> call, Response<ErrorMessageResponse> response) {
                // Closed first so it goes away on every reply; after that, a non-success HTTP
                // status or an empty body does nothing more, not even a toast.
                progressDialog.dismiss();
                if(response.isSuccessful() && response.body()!=null)
                {

                    // Only error false leads back to the list. The server message is toasted
                    // either way, so a rejected update keeps the form open with that message.
                    if(response.body().getError()==false)
                    {
                        Intent intent = new Intent(AddAddressActivity.this, Addresses_listActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(AddAddressActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ErrorMessageResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddAddressActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void addAddress() {
        progressDialog.show();
        // Uses the same field order as the update call, minus the address id.
        ApiClient.getInstance().getApiService().addAddress(userId,firstNameField.getText().toString(),houseNumberField.getText().toString(),landmarkField.getText().toString(),townField.getText().toString(),stateField.getText().toString(),
                pincodeField.getText().toString(),mobileField.getText().toString(),altMobileField.getText().toString()).enqueue(new Callback<ErrorMessageResponse>() {
            @Override
            public void onResponse(Call<ErrorMessageResponse> call, Response<ErrorMessageResponse> response) {
                progressDialog.dismiss();
                if(response.isSuccessful() && response.body()!=null)
                {

                    // On success a fresh list screen opens, and its onCreate reloads the
                    // addresses, so the new entry shows up.
                    if(response.body().getError()==false)
                    {
                        Intent intent = new Intent(AddAddressActivity.this, Addresses_listActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(AddAddressActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ErrorMessageResponse> call, Throwable t) {
                // Network and parsing failures land here, and the throwable's message is shown as
                // is.
                progressDialog.dismiss();
                Toast.makeText(AddAddressActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean validateForm() {
        // Stays false unless every check passes; only the first failing field is reported.
        boolean isValidated=false;

        // House number and state report their errors through AppUtils.showMessage, while the later
        // fields mark themselves with setError.
        if(houseNumberField.getText().toString().equals(""))
        {
            AppUtils.showMessage(AddAddressActivity.this,"Please Enter Your House number",false);
        }
        else if(stateField.getText().toString().equals(""))
        {
            AppUtils.showMessage(AddAddressActivity.this,"Please select your state",false);
        }
        else if(townField.getText().toString().equals(""))
        {
            townField.setError("Please Enter Your town");
        }
        else if(landmarkField.getText().toString().equals(""))
        {
            landmarkField.setError("Please Enter Your Landmark");
        }
        else if(!pincodeField.getText().toString().equals("") && pincodeField.getText().length()>=6)
        {
            // Passes with 10 or more characters, so "98765" is rejected. First name and alternate
            // number are never checked.
            if( mobileField.getText().length() >= 10 && !mobileField.getText().equals(""))
            {
                isValidated=true;
            }
            else
            {
                mobileField.setError("Please enter valid mobile number");
            }
        }
        else
        {
            pincodeField.setError("Please Enter Valid pincode");
        }
        return isValidated;
    }
}
