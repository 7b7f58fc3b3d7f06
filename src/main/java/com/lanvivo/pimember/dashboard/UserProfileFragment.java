/*
 * Shows an address form, fills it from saved preferences when the address preference is edit,
 * checks the inputs, and posts them to add or update an address on the server. onCreateView must
 * run before any click, because onClick and both tasks read the views it binds, and the spinner
 * listener keeps selectedState matched to the chosen state. Each AsyncTask shows the shared
 * dialog, sends parallel key and value arrays through AppUtils.postData, and turns the JSON reply
 * into a SUCCESS or ERROR entry. showResult then reports that entry on the UI thread.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    View rootView;
    Spinner stateSpinner;
    ArrayAdapter stateAdapter;

    ImageView profileImage;
    EditText firstName,lastName,mobileNumber,altMobileNumber,houseNumber,town,pincode,landmark;
    Button updateButton;
    /**
     * The state name the spinner currently shows. onItemSelected writes it, and both tasks send it
     * as the state value.
     */
    String selectedState;
    /**
     * Read once in onCreateView. The values edit and add choose the prefill and the task that
     * onClick starts; any other value, such as userprofile, leaves the form empty and sends
     * nothing.
     */
    String addressMode;
    /**
     * A single dialog shared by both tasks: onPreExecute shows it and showResult dismisses it.
     */
    private LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_userprofile,container,false);
        progressDialog = new LoadingDialog(getActivity());
        profileImage=(ImageView)rootView.findViewById(R.id.profile_image);
        firstName=(EditText)rootView.findViewById(R.id.et_firstname);
        lastName=(EditText)rootView.findViewById(R.id.et_lastname);
        mobileNumber=(EditText)rootView.findViewById(R.id.mobile_number);
        altMobileNumber=(EditText)rootView.findViewById(R.id.alt_mobile_number);
        houseNumber=(EditText)rootView.findViewById(R.id.house_number);
        town=(EditText)rootView.findViewById(R.id.town);
        pincode=(EditText)rootView.findViewById(R.id.pincode);
        landmark=(EditText)rootView.findViewById(R.id.landmark);
        updateButton=(Button)rootView.findViewById(R.id.update);
        stateSpinner=(Spinner)rootView.findViewById(R.id.state);

          addressMode =com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"address");
          String imageUri=com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"image_uri");
          String fbImageUri=com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"fbimage_uri");
          // A stored image_uri takes priority over fbImageUri. With neither set, the view keeps
          // whatever image the layout gives it.
          if(imageUri!=null){
              Uri uri=Uri.parse(imageUri);
               Picasso.with(getContext()).load(uri).placeholder(android.R.drawable.sym_def_app_icon).error(android.R.drawable.sym_def_app_icon).into(profileImage);// default image while loading and on error
          }else if(fbImageUri!=null){
              Glide.with(getActivity()).load(fbImageUri).placeholder(R.drawable.raviteja).into(profileImage);// default image while loading
          }
        // Index 0 is the --SELECT-- placeholder, which validateInputs rejects, so the user has to
        // pick a real entry before anything is sent.
        List<String> states = new ArrayList<String>();
        states.add("--SELECT--");
        states.add("Andra Pradesh");
        states.add("Arunachal Pradesh");
        states.add("Assam");
        states.add("Bihar");
        states.add("Chhattisgarh");
        states.add("Goa");
        states.add("Gujarat");
        states.add("Haryana");
        states.add("Himachal Pradesh");
        states.add("Jammu and Kashmir");
        states.add("Jharkhand");
        states.add("Karnataka");
        states.add("Kerala");
        states.add("Madya Pradesh");
        states.add("Maharashtra");
        states.add("Manipur");
        states.add("Meghalaya");
        states.add("Mizoram");
        states.add("Nagaland");
        states.add("Orissa");
        states.add("Punjab");
        states.add("Rajasthan");
        states.add("Sikkim");
        states.add("Tamil Nadu");
        states.add("Telangana");
        states.add("Tripura");
        states.add("Teritary Course Work");
        states.add("Uttaranchal");
        states.add("Uttar Pradesh");
        states.add("West Bengal");
        // Creating adapter for spinner
        stateAdapter = new ArrayAdapter(getActivity(),R.layout.spinner_item_profile, states);
        // Drop down layout style
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        stateSpinner.setAdapter(stateAdapter);
        // The listener is attached after the adapter, so onItemSelected fills selectedState for
        // the initial item as well as for later picks.
        stateSpinner.setOnItemSelectedListener(this);
        // Only edit mode prefills the fields from preferences; add and userprofile both start with
        // an empty form.
        if(!addressMode.equals("userprofile")){
            if(addressMode.equals("edit")){
                firstName.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"first_name"));
                lastName.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"last_name"));
                houseNumber.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"doorno"));
                landmark.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"landmark"));
                town.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"city"));
                mobileNumber.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"mobile_numbeer"));
                // The alternate number is hidden while editing. Its text, empty unless set
                // elsewhere, is still sent as alternateph by the update task.
                altMobileNumber.setVisibility(View.GONE);
                pincode.setText(com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"pincode"));
                String state=com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"state");
                if(state!=null){
                    // Matching is by exact string, so the saved state must equal a list entry
                    // character for character. Selecting it also updates selectedState through the
                    // listener.
                    int index = stateAdapter.getPosition(state);
                    stateSpinner.setSelection(index);
                }
            }else  if(addressMode.equals("add")){

            }

        }
        updateButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent unless validateInputs passes. Even then, a mode other than edit or add
        // starts no task.
        if (v.getId()==R.id.update){
            if(validateInputs()){
                if(addressMode.equals("edit")){
                    new UpdateAddressTask().execute();
                }else if(addressMode.equals("add")){
                    new AddAddressTask().execute();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner selection listener
        switch (parent.getId()) {
            case R.id.state:
                // Only the state spinner is handled. The item's text, not its index, is kept,
                // because the server receives the state name.
                selectedState = parent.getItemAtPosition(position).toString();
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks fields in a fixed order (house, state, town, landmark, pincode, mobile) and stops at
     * the first failure, so only one error shows at a time. Names and the alternate number are
     * never checked. Example: a blank landmark with a 5-character pincode reports only the
     * landmark error.
     */
    private boolean validateInputs() {
        if(houseNumber.getText().toString().equals("")){
            houseNumber.setError("Please Enter Your House number");
            return false;
        }else if(stateSpinner.getSelectedItem().toString().trim().equals("--SELECT--")){
            com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), "please select your state", false);
            return false;
        }else if(town.getText().toString().equals("")){
            town.setError("Please Enter Your town");
            return false;
        }
        else if(landmark.getText().toString().equals("")){
            landmark.setError("Please Enter Your Landmark");
            return false;
        }

        else if(pincode.getText().toString().equals("")||pincode.getText().length()<6){
            pincode.setError("Please Enter Valid pincode");
            return false;
        }
        else if(mobileNumber.getText().length()<10||mobileNumber.getText().equals("")){
            mobileNumber.setError("Please enter valid mobile number");
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Sends the edited address to UPDATE_ADDRESS_URL off the UI thread and reports the server's
     * reply. The address_id preference identifies which stored address is changed.
     */
    private class UpdateAddressTask extends AsyncTask<Void, Void,
            Hashtable<String,Object>>
    {
        @Override
        protected Hashtable<String,Object>
        doInBackground(Void... params) { return updateAddress(params );}

        @Override
        protected void onPostExecute(Hashtable<String,Object>
                                             result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Runs on the background thread and reads the EditText contents directly. The result stays
         * empty when postData returns null or the reply cannot be parsed, and showResult treats an
         * empty result as a generic failure.
         */
        protected  Hashtable<String,Object>updateAddress(Void... params) {

            Hashtable<String,Object> result = new
                    Hashtable<String,Object>();


            String userId =com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"UserId");
            String addressId =com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"address_id");
            // keys[i] pairs with values[i], so an entry added to or moved in one array must be
            // matched in the other. Here phone is fourth and address_id is last.
            String [] keys = {"userkey","fname","lname","phone","houseno","alternateph","landmark","state","pincode","city","address_id"};
            String [] values = {userId,firstName.getText().toString(),
                    lastName.getText().toString(),mobileNumber.getText().toString(),houseNumber.getText().toString(),altMobileNumber.getText().toString(),landmark.getText().toString(),
                    selectedState,pincode.getText().toString(),town.getText().toString(),addressId,
            };
            String jsonResponse =
                    com.lanvivo.pimember.utils.AppUtils.postData(com.lanvivo.pimember.utils.AppUtils.buildUrl(AppUrls.UPDATE_ADDRESS_URL), keys, values);

            if (jsonResponse != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonResponse);

                    // Success needs a status equal to Success, ignoring case, and a message. For
                    // example, {status:failed, message:Invalid} stores ERROR=Invalid. A reply
                    // without a message makes getString throw; the catch swallows it, and the
                    // empty result shows Unable to process Request.
                    if (jsonObj.has("status") && jsonObj.getString("status").equalsIgnoreCase("Success") && jsonObj.has("message")) {
                        result.put("SUCCESS", jsonObj.getString("message"));

                    } else {
                        result.put("ERROR", jsonObj.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        protected void showResult(Hashtable<String,Object> result)
        {
            super.onPostExecute( result );
            // The dialog is dismissed before any branch runs, so it closes whatever the outcome.
            if ( progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.containsKey("SUCCESS")) {
                String message = (String)result.get("SUCCESS");
                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), message, false);
                Toast.makeText(getContext(),"Profile updated Successfully",Toast.LENGTH_LONG).show();
                // After a successful update, the user is taken to the Address_adding activity once
                // both messages are shown.
                startActivity(new Intent(getActivity(),Address_adding.class));
            } else if (result.containsKey("ERROR")) {

                String message=(String) result.get("ERROR");
                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), message, false);
            } else {

                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), "Unable to process Request...", false);
            }
        }

    } // end class UpdateAddressTask

    /**
     * Posts a new address to ADD_ADDRESS_URL. Unlike the update task, it sends no address_id and
     * judges success by the exact message text rather than a status field.
     */
    private class AddAddressTask extends AsyncTask<Void, Void,
            Hashtable<String,Object>>
    {
        @Override
        protected Hashtable<String,Object>
        doInBackground(Void... params) { return addAddress(params );}

        @Override
        protected void onPostExecute(Hashtable<String,Object>
                                             result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        protected  Hashtable<String,Object>addAddress(Void... params) {

            Hashtable<String,Object> result = new
                    Hashtable<String,Object>();
            JSONObject jsonObj;
            String userId =com.lanvivo.pimember.utils.AppUtils.getPreference(getActivity(),"UserId");
            // The key order differs from the update task's, so each values array must stay aligned
            // with its own keys array, not with the other task's.
            String [] keys = {"userkey","fname","lname","houseno","landmark","city","state","phone","alternateph","pincode"};
            String [] values = {userId,firstName.getText().toString(),
                    lastName.getText().toString(),houseNumber.getText().toString(),landmark.getText().toString(),town.getText().toString(),
                    selectedState,mobileNumber.getText().toString(),altMobileNumber.getText().toString(),pincode.getText().toString(),
            };
            String jsonResponse =
                    com.lanvivo.pimember.utils.AppUtils.postData(com.lanvivo.pimember.utils.AppUtils.buildUrl(AppUrls.ADD_ADDRESS_URL), keys, values);
            if (jsonResponse != null) {
                try {
                    jsonObj = new JSONObject(jsonResponse);

                    // Success requires the message to be exactly Address added successfully, with
                    // case and spacing included. Any other text, or a missing message, is recorded
                    // as ERROR or leaves the result empty through the catch.
                    if (jsonObj.has("message")&&jsonObj.getString("message").equals("Address added successfully")) {

                            result.put("SUCCESS", jsonObj.getString("message"));
                            // Address_adding is started here, as soon as the reply is parsed,
                            // before showResult dismisses the dialog and shows the toast.
                            startActivity(new Intent(getActivity(),Address_adding.class));

                        }else {
                        result.put("ERROR", jsonObj.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        protected void showResult(Hashtable<String,Object> result)
        {
            super.onPostExecute( result );
            if ( progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success this shows only the server message and the fixed toast, because
            // navigation already took place in addAddress.
            if (result.containsKey("SUCCESS")) {
                String message = (String)result.get("SUCCESS");
                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), message, false);
                Toast.makeText(getContext(),"Profile updated Successfully",Toast.LENGTH_LONG).show();

            } else if (result.containsKey("ERROR")) {
                String message=(String) result.get("ERROR");
                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), message, false);
            } else {

                com.lanvivo.pimember.utils.AppUtils.showMessage(getActivity(), "Unable to process Request...", false);
            }

        }

    } // end class AddAddressTask
    }
