/*
 * Lets the user send a message to the store whose name was saved under the "contactstorenme"
 * preference, which DivisionDetailsActivity stores before opening this screen. onCreate wires the
 * toolbar, shows that store name and routes the submit button to onClick. onClick stores the
 * subject and requirement text in preferences. Then, when a network is available and
 * validateInputs passes, it runs a ContactSubmitTask and turns the result table into an alert or a
 * message. Both back paths and both alert buttons lead to HomeActivity.
 */
package com.lanvivo.pimember.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.tasks.ContactSubmitTask;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.Hashtable;

public class ContactStoreAct extends AppCompatActivity implements View.OnClickListener {
    TextView storeNameText;
    Toolbar toolbar;
    EditText subjectInput,requirementInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactstorepage);
        toolbar=findViewById(R.id.toolbar);
        storeNameText=findViewById(R.id.tvcontactstorename);
        subjectInput=findViewById(R.id.etsubject);
        requirementInput=findViewById(R.id.etlooking_for);
        submitButton=findViewById(R.id.btncontactstoresubmit);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ConatctStore);
        String storeName= AppUtils.getPreference(this,"contactstorenme");
        storeNameText.setText(storeName);

        submitButton.setOnClickListener(this);
        // The toolbar's up arrow reuses onBackPressed, so the arrow and the device back key take
        // the same path to HomeActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactStoreAct.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen first. HomeActivity is then started, so back
        // leads there whichever screen opened this one.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btncontactstoresubmit:
                String subject=subjectInput.getText().toString();
                String requirement= requirementInput.getText().toString();
                // The text is saved before the network and validation checks, so the preferences
                // hold it even when no request is sent.
                AppUtils.savePreference(getApplicationContext(),"ContactSubject",subject);
                AppUtils.savePreference(getApplicationContext(),"ContactLookfor",requirement);
                // Validation runs only when a network is present. Offline, the user sees the
                // connection message and no field errors.
                if ((AppUtils.isNetworkAvailable(this))) {
                    if (validateInputs()) {
                        new ContactSubmitTask(this) {
                            @Override
                            protected void onPostExecute(Hashtable<String, Object> result) {
                                dismissDialog(result);
                            }

                            @Override
                            protected void dismissDialog(Hashtable<String, Object> data) {
                                // A null table shows nothing but still reaches super.dismissDialog
                                // below. ERROR is checked before SUCCESS, so a table holding both
                                // keys shows the error.
                                if (data != null) {
                                    if (data.containsKey("ERROR")) {
                                        AppUtils.showAlert(ContactStoreAct.this, (String) data.get("ERROR"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The alert button opens HomeActivity, and nothing
                                                // here finishes this screen.
                                                startActivity(new Intent(ContactStoreAct.this, HomeActivity.class));
                                            }
                                        });
                                    } else if (data.containsKey("SUCCESS")) {

                                        AppUtils.showAlert(ContactStoreAct.this, (String) data.get("SUCCESS"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                startActivity(new Intent(ContactStoreAct.this, HomeActivity.class));
                                            }
                                        });
                                    } else {
                                        // A non-null table with neither key gets the generic
                                        // unable-to-process message.
                                        AppUtils.showMessage(ContactStoreAct.this, getResources().getString(R.string.unable_to_process_request), false);
                                    }
                                }
                                // Runs for every result, after any alert has been shown.
                                super.dismissDialog(data);
                            }
                        }.execute();
                    }
                } else{
                    AppUtils.showMessage(this,getResources().getString(R.string.check_internet_connection),false);
                }
                break;

        }
    }

    /**
     * Checks the subject first and stops there. An empty subject marks only that field, and the
     * requirement is checked only once the subject has text. A field passes when its text length
     * is above zero, so a single space counts as filled. Returns true only when both fields pass.
     */
    private boolean validateInputs() {
        boolean valid=false;
        if(subjectInput.getText().length()>0 && !subjectInput.getText().equals("")){
            if(requirementInput.getText().length()>0&&!requirementInput.getText().equals("")){
                valid=true;
            }else {
                requirementInput.requestFocus();
                requirementInput.setError("Please Enter Your requirements");
            }

        }else {
            subjectInput.setError("Please Enter Subject");
            subjectInput.requestFocus();
        }
        return valid;
    }
}
