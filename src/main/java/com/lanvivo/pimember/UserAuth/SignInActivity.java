/*
 * Sign-in screen that checks a typed mobile number and asks the server to send a one-time code to
 * it. The login button's click handler checks the number first, then network access, and only then
 * calls requestOtp, which sends the number through the shared ApiClient without blocking the
 * screen.
 */
package com.lanvivo.pimember.UserAuth;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import okhttp3.ResponseBody;

public class SignInActivity extends AppCompatActivity {

    Button loginButton;
    TextInputEditText mobileNumberInput;
    TextInputLayout mobileErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        loginButton = (Button) findViewById(R.id.login_btn);
        mobileNumberInput = (TextInputEditText) findViewById(R.id.mobile_number);
        mobileErrorLayout = (TextInputLayout) findViewById(R.id.mobile_error);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is reported; for example
                // "98765" is not empty but has length 5, so the second branch sets the "valid
                // mobile number" error and no request is made.
                if (mobileNumberInput.getText().toString().isEmpty()) {
                    mobileErrorLayout.setError("Please enter your mobile number");
                } else if (mobileNumberInput.getText().toString().length() != 10) {
                    mobileErrorLayout.setError("Please enter a valid  mobile number");

                } else if (AppUtils.isNetworkAvailable(SignInActivity.this)) {
                    requestOtp();
                } else {
                    Toast.makeText(SignInActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestOtp() {
        String mobileNumber = mobileNumberInput.getText().toString();
        // Retrofit's enqueue runs the call in the background and delivers onResponse or onFailure
        // on the main thread, which lets both callbacks show toasts directly.
        ApiClient.getInstance().getApiService().signIn(mobileNumber).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(SignInActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to makeText.
                Toast.makeText(SignInActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
