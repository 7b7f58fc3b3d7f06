/*
 * Shows the member's profile in an editable form and sends it back as a multipart update. Loading
 * is chained: loadProfile fills the text fields and the drawer name, then loadLists requests the
 * profession and qualification lists together. Each list, when it arrives, fills its own spinner
 * with the member's saved choice selected. The update sends the current text of every field and
 * both spinner selections as text parts. A reply without error starts the whole load chain again.
 * One LoadingDialog is shared by loading and updating.
 */
package com.lanvivo.pimember.Fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.response.ErrorMessageResponse;
import com.lanvivo.pimember.response.profession.ProfessionListResponse;
import com.lanvivo.pimember.response.qualification.Qualification;
import com.lanvivo.pimember.response.qualification.QualificationResponse;
import com.lanvivo.pimember.response.user.UserDetails;
import com.lanvivo.pimember.response.user.UserDetailsResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My Profile, in the home drawer and in ProfileActivity: the member's profile from myprofile, in a
 * form of the fields that updateprofile takes. Profession and qualification are chosen from the
 * server's lists. Update sends the form with no picture and shows the server's message; a saved
 * profile is loaded again, and the drawer header shows the new name.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    EditText firstName, lastName, gender, address, mobileNumber, alternateEmail, languagesKnown, dob, age,
            workAddress, incomeGroup, familyType, pincode, houseNumber;
    Spinner professionSpinner, qualificationSpinner;
    /**
     * Shared by loading and updating; each of their callbacks dismisses it, including the
     * early-return path.
     */
    private LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        progressDialog = new LoadingDialog(getActivity());
        firstName = rootView.findViewById(R.id.et_firstname);
        lastName = rootView.findViewById(R.id.et_lastname);
        gender = rootView.findViewById(R.id.et_gender);
        address = rootView.findViewById(R.id.et_address);
        mobileNumber = rootView.findViewById(R.id.mobile_number);
        alternateEmail = rootView.findViewById(R.id.et_alternate_email);
        languagesKnown = rootView.findViewById(R.id.et_languages);
        dob = rootView.findViewById(R.id.et_dob);
        age = rootView.findViewById(R.id.et_age);
        workAddress = rootView.findViewById(R.id.et_work_address);
        incomeGroup = rootView.findViewById(R.id.et_income_group);
        familyType = rootView.findViewById(R.id.et_family_type);
        pincode = rootView.findViewById(R.id.pincode);
        houseNumber = rootView.findViewById(R.id.house_number);
        professionSpinner = rootView.findViewById(R.id.profession);
        qualificationSpinner = rootView.findViewById(R.id.qualification);
        // Only the Update button uses this fragment as its listener, so onClick does not check
        // which view was tapped.
        rootView.findViewById(R.id.update).setOnClickListener(this);
        loadProfile();
        return rootView;
    }

    /** Fills the form from myprofile, then the two lists with the member's choices selected. */
    private void loadProfile() {
        progressDialog.show();
        ApiClient.getInstance().getApiService().getUserProfile(AppUtils.getPreference(getActivity(), "UserId"))
                .enqueue(new Callback<UserDetailsResponse>() {
            @Override
            public void onResponse(Call<UserDetailsResponse> call, Response<UserDetailsResponse> response) {
                progressDialog.dismiss();
                // A detached fragment, an HTTP error, a missing body and a server error flag all
                // return silently once the dialog is closed; the form then stays as it was.
                if (getActivity() == null || !response.isSuccessful() || response.body() == null || response.body().getError()) {
                    return;
                }
                // Uses the first element of the returned details list; every field shown comes
                // from its nested UserDetails.
                UserDetails details = response.body().getUserDetails().get(0).getUserDetails();
                firstName.setText(details.getFirstName());
                lastName.setText(details.getLastName());
                gender.setText(details.getGender());
                address.setText(details.getAddress());
                mobileNumber.setText(details.getPhoneNum());
                alternateEmail.setText(details.getAlternateEmail());
                languagesKnown.setText(details.getLanguagesKnown());
                dob.setText(details.getDob());
                age.setText(details.getAge());
                workAddress.setText(details.getWorkAddress());
                incomeGroup.setText(details.getIncomeGroup());
                familyType.setText(details.getFamilyType());
                pincode.setText(details.getPincode());
                houseNumber.setText(details.getHouseNo());
                // usernameView is a static view on HomeActivity and may be null, in which case the
                // drawer name is left alone; the two names are joined with a tab.
                if (HomeActivity.usernameView != null) {
                    HomeActivity.usernameView.setText(String.format("%s\t%s", details.getFirstName(), details.getLastName()));
                }
                // The lists are requested only now, so the saved profession and qualification are
                // known when the spinners are filled.
                loadLists(details.getProfession(), details.getQualification());
            }

            @Override
            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadLists(final String profession, final String qualification) {
        // Both list requests are enqueued together and may finish in either order; each fills only
        // its own spinner.
        ApiClient.getInstance().getApiService().getProfessionsList().enqueue(new Callback<ProfessionListResponse>() {
            @Override
            public void onResponse(Call<ProfessionListResponse> call, Response<ProfessionListResponse> response) {
                // A null body or list, like a failure, leaves the spinner without an adapter;
                // getSelectedItem then returns null, and the update sends an empty profession.
                if (response.body() != null && response.body().getProfessionsList() != null) {
                    fillSpinner(professionSpinner, response.body().getProfessionsList(), profession);
                }
            }

            @Override
            public void onFailure(Call<ProfessionListResponse> call, Throwable t) {
            }
        });
        ApiClient.getInstance().getApiService().getQualificationList().enqueue(new Callback<QualificationResponse>() {
            @Override
            public void onResponse(Call<QualificationResponse> call, Response<QualificationResponse> response) {
                // The list may be null as well as empty.
                if (response.body() != null && response.body().getQualificationList() != null) {
                    // Only the names reach the spinner, so the saved qualification is matched
                    // against names.
                    List<String> names = new ArrayList<>();
                    for (Qualification q : response.body().getQualificationList()) {
                        names.add(q.getName());
                    }
                    fillSpinner(qualificationSpinner, names, qualification);
                }
            }

            @Override
            public void onFailure(Call<QualificationResponse> call, Throwable t) {
            }
        });
    }

    private void fillSpinner(Spinner spinner, List<String> items, String chosen) {
        // Either list reply can arrive after the fragment has left its activity, which the adapter
        // needs as its context.
        if (getActivity() == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_profile, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf gives -1 when the saved value is null or not in the list, and max turns that
        // into 0: a saved "Doctor" missing from ["Engineer", "Teacher"] selects "Engineer".
        spinner.setSelection(Math.max(0, items.indexOf(chosen)));
    }

    @Override
    public void onClick(View v) {
        progressDialog.show();
        // Parts follow updateProfile's parameter order: the member id, the form fields with
        // profession after languages and qualification after pincode, then null in the last place.
        ApiClient.getInstance().getApiService().updateProfile(AppUtils.getPreference(getActivity(), "UserId"),
                part(firstName.getText()), part(lastName.getText()), part(gender.getText()), part(address.getText()),
                part(mobileNumber.getText()), part(alternateEmail.getText()), part(languagesKnown.getText()),
                part(professionSpinner.getSelectedItem()), part(dob.getText()), part(age.getText()),
                part(workAddress.getText()), part(incomeGroup.getText()), part(familyType.getText()),
                part(pincode.getText()), part(qualificationSpinner.getSelectedItem()), part(houseNumber.getText()), null)
                .enqueue(new Callback<ErrorMessageResponse>() {
            @Override
            public void onResponse(Call<ErrorMessageResponse> call, Response<ErrorMessageResponse> response) {
                progressDialog.dismiss();
                // Retrofit leaves body null for non-2xx replies, so HTTP errors also end here.
                if (response.body() == null) {
                    AppUtils.showMessage(getActivity(), "Unable to process Request...", false);
                    return;
                }
                // The server's message is shown whether or not it reports an error.
                AppUtils.showMessage(getActivity(), response.body().getMessage(), false);
                // Reloading also requests both lists again and replaces the spinners' adapters.
                if (!response.body().getError()) {
                    loadProfile();
                }
            }

            @Override
            public void onFailure(Call<ErrorMessageResponse> call, Throwable t) {
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A text part of the form; an unchosen list item goes out empty. */
    private static RequestBody part(Object value) {
        // Editable.toString gives the typed text, and a spinner item gives its own string; every
        // part is sent as plain text.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value.toString());
    }
}
