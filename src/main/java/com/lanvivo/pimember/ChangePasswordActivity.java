/*
 * Lets the signed-in user change their password using a form with the current password, a new one
 * and its confirmation. The change button checks connectivity, then runs validatePasswordForm,
 * then calls submitPassword, which sends the "UserId" preference with the old and new passwords. A
 * reply with error false opens HomeActivity and finishes this screen, and the server message is
 * toasted either way. The clear button empties all three fields. Both the back key and the
 * toolbar's up arrow lead to a fresh HomeActivity.
 */
package com.lanvivo.pimember;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.response.CartCountResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText newPasswordField,oldPasswordField,confirmPasswordField;
    Button changeButton,clearButton;
    Toolbar toolbar;
    LoadingDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        oldPasswordField = findViewById(R.id.etoldpassword);
        newPasswordField = findViewById(R.id.etnewpassword);
        confirmPasswordField = findViewById(R.id.etconfimrpassword);
        changeButton = findViewById(R.id.btnchangepass);
        clearButton  = findViewById(R.id.btnchangeclear);

        progressDialog = new LoadingDialog(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routed through onBackPressed so the up arrow and the system back key behave the
                // same.
                ChangePasswordActivity.this.onBackPressed();
            }
        });
        changeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts HomeActivity after the default back handling, so leaving this screen always lands
        // on a new Home screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btnchangepass:
            {
                // While offline, validation is skipped and only the connectivity message is shown.
                if(AppUtils.isNetworkAvailable(this))
                {
                    if(validatePasswordForm())
                    {
                        submitPassword();
                    }
                }
                else
                {
                    AppUtils.showMessage(this,"Please check internet connectivity...",false);
                }

               break;
            }
            case R.id.btnchangeclear:
            {
                oldPasswordField.setText("");
                newPasswordField.setText("");
                confirmPasswordField.setText("");
               break;
            }
        }
    }

    private void submitPassword() {
        String currentPassword,newPassword,userId;
        currentPassword = oldPasswordField.getText().toString();
        newPassword = newPasswordField.getText().toString();
        // Read at submit time rather than stored in a field.
        userId = AppUtils.getPreference(this,"UserId");
        // Only getError and getMessage of this response are read.
        ApiClient.getInstance().getApiService().changePassword(userId,currentPassword,newPassword).enqueue(new Callback<CartCountResponse>() {
            @Override
            public void onResponse(Call<CartCountResponse> call, Response<CartCountResponse> response) {
                // A non-success status or an empty body does nothing: no toast, and the form stays
                // open.
                if(response.isSuccessful() && response.body()!=null)
                {

                    if(response.body().getError()==false)
                    {
                       Intent intent = new Intent(ChangePasswordActivity.this,HomeActivity.class);
                       startActivity(intent);
                       ChangePasswordActivity.this.finish();
                    }
                    // Shown for both outcomes, so a wrong current password gets the server's own
                    // message.
                    Toast.makeText(ChangePasswordActivity.this, ""+response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CartCountResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private boolean validatePasswordForm() {
        // Stays false unless every check passes. Each failing check marks one field and moves
        // focus to it, and the later checks are skipped.
        boolean isValidated=false;

        // The current password is only checked for being non-empty; whether it is correct is left
        // to the server.
        if (oldPasswordField.getText().length() <= 0 || oldPasswordField.getText().equals("")) {
            oldPasswordField.setError("Please Enter Password");
            oldPasswordField.requestFocus();
        } else {
            if (newPasswordField.getText().length() <= 0 || newPasswordField.getText().equals("")) {
                newPasswordField.setError("Please Enter New Password");
                newPasswordField.requestFocus();
            } else {
                // Checked before the pattern so a short password gets the more specific message;
                // "abcd" fails here.
                if (newPasswordField.length() < 5) {
                    newPasswordField.setError("Password too short");
                    newPasswordField.requestFocus();

                } else {
                    if ( confirmPasswordField.getText().length() <= 0 || confirmPasswordField.getText().equals("")) {
                        confirmPasswordField.setError("Please Enter Confirm Password");
                        confirmPasswordField.requestFocus();
                    } else {
                            String s = newPasswordField.getText().toString();
                            // ^ represents starting character of the string.
                            // (?=.*[0-9]) represents a digit must occur at least once.
                            // (?=.*[a-zA-Z]) represents a letter that must occur at least once.
                            // .{5,} at least 5 characters
                        if(!s.matches("^(?=.*?[a-zA-Z])(?=.*?[0-9]).{5,}$"))
                        {
                            // Reached for a password such as "abcde" or "12345", which has five
                            // characters but lacks either a letter or a digit.
                            newPasswordField.setError("Please Enter Alphanumeric Password");
                            newPasswordField.requestFocus();
                        }
                         else
                         {
                            // The confirmation is compared only with the new password, so it needs
                            // no pattern check of its own; "abc12" against "abc13" fails here.
                            if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                                newPasswordField.requestFocus();
                                // The last focus request wins, so the confirmation field ends up
                                // focused while both fields show the error.
                                confirmPasswordField.requestFocus();
                                newPasswordField.setError("New password and Confirm password must be same");
                                confirmPasswordField.setError("New password and Confirm password must be same");
                                // Besides marking both fields, a message is shown through
                                // AppUtils.
                                AppUtils.showMessage(ChangePasswordActivity.this,"New password and Confirm password must be same",false);
                            }
                            else
                            {

                                isValidated=true;
                            }

                        }
                    }
                }
            }
        }



        return isValidated;
    }

}
