/*
 * Lets the user change their password. The update button validates the three fields and then runs
 * ChangePasswordTask with the old and new passwords, while the reset button clears all three. On
 * success an alert shows the returned message, and its button opens HomeActivity and closes this
 * screen. On failure the error text is shown and the user stays on the screen. Back and the
 * toolbar's up arrow both go to HomeActivity.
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

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.tasks.ChangePasswordTask;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.Hashtable;

public class ChangepasswordAct extends AppCompatActivity implements View.OnClickListener{
    Toolbar toolbar;
    EditText oldPassword,newPassword,confirmPassword;
    Button updateButton,resetButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwdlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ChangePassword);

        oldPassword=(EditText)findViewById(R.id.etoldpwd);
        newPassword=(EditText)findViewById(R.id.etnewpwd);
        confirmPassword=(EditText)findViewById(R.id.etconfirmpwd);

        updateButton=(Button)findViewById(R.id.btn_update);
        resetButton=(Button)findViewById(R.id.btn_reset);
        // The activity itself handles both buttons and tells them apart by id in onClick.
        updateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
         finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_update:
                // Nothing is sent unless validateInputs passes, and it reports field errors or
                // messages itself.
                if (validateInputs()){
                    String oldPasswordText = oldPassword.getText().toString();
                    String newPasswordText = newPassword.getText().toString();
                    // The confirmation field is not sent; it only has to equal the new password.
                    new ChangePasswordTask(this, oldPasswordText, newPasswordText){
                        @Override
                        protected void onPostExecute(Hashtable<String, Object> result) {
                            dismissDialog(result);
                        }
                        @Override
                        protected void dismissDialog(Hashtable<String, Object> result) {
                            // Any result without a SUCCESS entry is treated as a failure and shown
                            // through its ERROR text.
                            if (result.containsKey("SUCCESS")) {
                                AppUtils.showAlert(ChangepasswordAct.this, (String) result.get("SUCCESS"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ChangepasswordAct.this, HomeActivity.class);
                                        startActivity(intent);
                                        ChangepasswordAct.this.finish();
                                    }
                                });

                            } else {
                                AppUtils.showMessage(ChangepasswordAct.this,(String)result.get("ERROR"), false);
                            }
                            // This override replaces the task's dismissDialog without calling
                            // super, so it closes the progress dialog itself.
                            if(progressDialog!=null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                        }
                    }.execute();
                }
                break;
            case R.id.btn_reset:
                oldPassword.setText("");
                newPassword.setText("");
                confirmPassword.setText("");
                break;
        }

    }

        /**
         * Checks the fields in a fixed order and stops at the first problem, reporting it on that
         * field or as a message. The order is: old password present, new password present and at
         * least 5 characters, confirmation present, new password matching the pattern,
         * confirmation equal to the new password, and new password different from the old one. It
         * returns true only when all of these pass.
         */
        private boolean validateInputs(){
        final int MINIMUM_PASSWORD_LENGTH = 5;
        boolean isValid=false;
        String newPasswordText=newPassword.getText().toString();
        if (oldPassword.getText().length()>0&&!oldPassword.getText().equals("")){
            if (newPassword.getText().length()>0&&!newPassword.getText().equals("")){
                if (newPassword.length() < MINIMUM_PASSWORD_LENGTH) {
                    newPassword.setError("Password too short");
                }else {
                    if (confirmPassword.getText().length()> 0 && !confirmPassword.getText().equals("")) {
                        // The lookaheads require at least 5 characters, a digit, a lowercase
                        // letter and one of @#$%^&+=. For example, "pass1@" passes, "password1"
                        // fails for lacking a symbol, and "PASS1@" fails for lacking a lowercase
                        // letter.
                        boolean validPassword = (newPasswordText.matches("^.*(?=.{5,})(?=.*\\d)(?=.*[a-z])(?=.*[@#$%^&+=]).*$"));

                        if (validPassword) {
                            if (!(newPassword.getText().toString().equals(confirmPassword.getText().toString()))) {
                                AppUtils.showMessage(this, "Password Mismatch...", false);
                            } else if (oldPassword.getText().toString().equals(newPassword.getText().toString())){
                                AppUtils.showMessage(this, "Password Mismatch...", false);
                            } else {
                                isValid=true;
                            }

                        } else {
                            newPassword.setError("Please Enter Alphanumeric Password");
                        }
                    } else{
                        confirmPassword.setError("Please Enter Confirm Password");
                    }




                }

            }else{
                newPassword.setError("Please Enter New Password");
            }


        }else{
            oldPassword.setError("Please Enter Password");
        }
        return isValid;
        }

    }
