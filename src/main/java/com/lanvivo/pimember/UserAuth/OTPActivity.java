/*
 * Reads the mobile number and user id from the "mobile" and "userid" extras and puts the number
 * into the info text. The verify button checks the input, then the network, then calls
 * submitUserOtp through Retrofit. The loading dialog is shown for the call and dismissed in both
 * callbacks. A body whose error flag is false sends the member to LoginActivity, while a true flag
 * puts the server's message on the OTP field. A failed or empty response, or a call failure, shows
 * a toast.
 */
package com.lanvivo.pimember.UserAuth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.LoginActivity;
import com.lanvivo.pimember.response.OtpVerifyResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Verifies the mobile number of a new member: the OTP sent after sign up is entered here and
 * checked by the server for the user id that sign up returned; the member then logs in.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    TextView otpInfoText;
    EditText otpInput;
    Button verifyButton;
    /**
     * Shown by verifyOtp and dismissed on every callback path, so it never stays up after a reply.
     */
    private LoadingDialog progressDialog;
    /**
     * Set once in onCreate from the intent; userId is sent with each code the member submits.
     */
    String mobile, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userid");

        otpInfoText = (TextView) findViewById(R.id.tv_otp_info);
        otpInput = (EditText) findViewById(R.id.et_otp);
        verifyButton = (Button) findViewById(R.id.btn_verify_otp);

        // Fills the otp_sent_to format string with the mobile number as its argument.
        otpInfoText.setText(getString(R.string.otp_sent_to, mobile));
        progressDialog = new LoadingDialog(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The empty check comes before the network check, so an empty code never starts a request.
        if (otpInput.getText().toString().isEmpty()) {
            otpInput.setError("Please enter the OTP");
        } else if (AppUtils.isNetworkAvailable(this)) {
            verifyOtp();
        } else {
            Toast.makeText(this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void verifyOtp() {
        progressDialog.show();
        ApiClient.getInstance().getApiService().submitUserOtp(userId, otpInput.getText().toString())
                .enqueue(new Callback<OtpVerifyResponse>() {
            @Override
            public void onResponse(Call<OtpVerifyResponse> call, Response<OtpVerifyResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().getError()) {
                        Toast.makeText(OTPActivity.this, "Your Mobile Number Verified successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and the screens below it,
                        // so Back from login cannot return to verification.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // When the code is rejected, the server's message appears on the field and
                        // the member stays here to try again.
                        otpInput.setError(response.body().getMessage());
                    }
                } else {
                    Toast.makeText(OTPActivity.this, "Server Error, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OtpVerifyResponse> call, Throwable t) {
                progressDialog.dismiss();
                // The empty-string concatenation turns a null message into the text "null".
                Toast.makeText(OTPActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
