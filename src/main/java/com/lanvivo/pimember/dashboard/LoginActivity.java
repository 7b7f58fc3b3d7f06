/*
 * Runs a two-step login: a 10-digit mobile number is checked with the server, then a one-time
 * password (OTP) sent by SMS confirms it. The login button stores the number as the "phone"
 * preference and runs LoginTask, which posts it and saves the returned user id and status flags to
 * preferences. Unless the email is unverified, an OtpLoginTask follows, and its success swaps the
 * number layout for the OTP layout. The OTP button runs SendOtpTask; on success it registers the
 * device token, opens HomeActivity and marks the user as logged in. Steps pass values through
 * preferences, and on first start the SMS and location permissions are asked for one after the
 * other.
 */
package com.lanvivo.pimember.dashboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.g;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.UserAuth.SignupActivity;
import com.lanvivo.pimember.tasks.OtpLoginTask;
import com.lanvivo.pimember.tasks.SendOtpTask;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.Hashtable;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * It is Login Activity to provide the user login screen and send the login request to server and get response from server to perform action on success login call or failure login call
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Log tag used both by the activity and by the inner LoginTask.
     */
    public static final String TAG = "LoginActivity";
  private Button otpButton;
    private LinearLayout otpLayout;
    private EditText mobileInput;
    RelativeLayout loginLayout;
    LinearLayout otpLoginLayout;
    private EditText otpLoginInput;
    /**
     * The activity's own dialog, created in onCreate, dismissed in the device-token callbacks and
     * in onPause, and cancelled in onDestroy. LoginTask has a field with the same name that hides
     * this one inside its subclasses.
     */
    public LoadingDialog progressDialog;
    private EditText otpRegInput;
    Button loginButton;
    private Button otpLoginButton;
    private TextView signupLink;
    /**
     * Set from the "email_status1" preference after a successful LoginTask; the value "0" stops
     * the flow with a request to verify the email.
     */
    String emailStatus;
    private RelativeLayout mobileLayout;
    private LinearLayout  mainLayout;
    private TextView dontHaveText;
    /** The login screen the member sees (set while resumed), for SmsReceiver. */
    static LoginActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a(getApplicationContext());
        setContentView(R.layout.activity_login_screen);
        initViews();
        // Created in onCreate so that onPause and onDestroy always find a dialog to dismiss or
        // cancel.
        progressDialog=new LoadingDialog(this);
       // Runs on every creation of the screen, but asks for nothing once SMS reading is granted.
       checkPermissions();
    }

    /** Requests the SMS permission, and the location permission once that one is answered, when
     * reading SMS is not granted yet.
     */
    public void checkPermissions(){

            // When SMS is already granted the method returns here, so the location permission is
            // not requested from this path.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED){
                return;
            } else{

                 // The location request is not made here; it follows from the SMS result in
                 // onRequestPermissionsResult or from the rationale branch.
                 requestSmsPermission();
            }

    }

    /** Requests the SMS permission, or explains in a toast why it is needed when a rationale
     * should be shown for the accounts or SMS permission and then asks for location.
     */
    private  void  requestSmsPermission(){

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.GET_ACCOUNTS)
                || ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                Manifest.permission.READ_SMS)) {

            // In this branch no SMS request is made, so request code 1 never comes back. Location
            // is therefore asked for straight away instead.
            Toast.makeText(getApplicationContext(),"Need Sms Permission.Please allow in App Settings for additional functionality.", Toast.LENGTH_SHORT).show();
            // Safe to call here because no other permission request is pending in this branch.
            requestLocationPermission();

        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.READ_SMS},
                    1);

        }
    }
    /** Requests the location permission, or explains in a toast why it is needed when a rationale
     * should be shown.
     */
    private  void  requestLocationPermission(){

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {


            // Only a toast is shown in this branch; location is not requested until the user
            // changes it in settings.
            Toast.makeText(getApplicationContext(),"GPS permission allows us to access location data. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();

        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    2);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Request codes 1 and 2 match the codes passed to requestPermissions for SMS and location.
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, falls into the denial branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                    Toast.makeText(getApplicationContext(),"Permission Denied",Toast.LENGTH_SHORT).show();

                }
                // asked only now: a request made while another one is pending is refused at once
                requestLocationPermission();
                return;
            case 2:
                // Location is the last request in the chain, so this case only reports the
                // outcome.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(),"Permission Granted, Now you can access location data.",Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getApplicationContext(),"Permission Denied, You cannot access location data.",Toast.LENGTH_LONG).show();

                }
                return;
            default:
                break;

        }
    }
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Back closes the login screen with finish().
        finish();
    }

    /**
     * Binds the views used across the screen. The four clickable views (login, sign-up, OTP and
     * OTP login) all route to onClick, which tells them apart by view id.
     */
    private void initViews() {
        mobileInput =(EditText) findViewById(R.id.et_mobile_number);
     otpRegInput = (EditText) findViewById(R.id.etotpreg);
        otpButton=(Button)findViewById(R.id.btn_otp);
        otpLayout=(LinearLayout)findViewById(R.id.otplinear1);
        signupLink = (TextView) findViewById(R.id.btn_signup);
        mobileLayout =(RelativeLayout)findViewById(R.id.rl_mobile_number_layout);
        loginButton = (Button) findViewById(R.id.rlloginlay);
        loginButton.setOnClickListener(this);
        mainLayout =(LinearLayout)findViewById(R.id.rl);
        dontHaveText  = (TextView) findViewById(R.id.tvdonthave);
        loginLayout =(RelativeLayout)findViewById(R.id.rllogin);
        otpLoginLayout =(LinearLayout)findViewById(R.id.otploginlinear);

        otpLoginButton = (Button) findViewById(R.id.btn_otp_login);
        otpLoginInput = (EditText) findViewById(R.id.etotplogin);

        signupLink.setOnClickListener(this);

        otpLoginButton.setOnClickListener(this);
        otpButton.setOnClickListener(this);
    }

    /** Shows an OTP received by SMS in the OTP login field.
     */

    public void onSmsReceived(String otpReceived)
    {
        try{
            // The text is placed in the OTP login field, which only becomes visible after a
            // successful OtpLoginTask. Any error is logged rather than thrown.
            otpLoginInput.setText(otpReceived);//Setting Received OTP text on EditText
        }
        catch(Exception e)
        {
            Log.e("SmsReceiver", "Exception smsReceiver" +e);
        }
    }


    @Override
    public void onClick(View v) {


        // Each case matches one of the view ids given this listener in initViews.
        int id = v.getId();
        switch (id) {
            case R.id.btn_otp:
                // The code typed in the registration OTP field is stored under "Otptext" before
                // SendOtpTask starts.
                AppUtils.savePreference(LoginActivity.this, "Otptext", otpRegInput.getText().toString());
                if (AppUtils.isNetworkAvailable(this)) {
                    new SendOtpTask(LoginActivity.this) {
                        @Override
                        protected void deliverResult(Hashtable<String, Object> result) {
                            // A null result shows no message, but super.deliverResult is still
                            // called.
                            if (result != null) {
                                if (result.containsKey("ERROR")) {

                                    AppUtils.showMessage(LoginActivity.this, (String) result.get("ERROR"), false);
                                } else if (result.containsKey("SUCCESS")) {

                                    Toast.makeText(getApplicationContext(),"Your Mobile Number Verified successfully",Toast.LENGTH_LONG).show();
                                    Intent completeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                    // CLEAR_TOP removes any activities above an existing
                                    // HomeActivity instead of stacking a new one over them.
                                    completeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(completeIntent);
                                  finish();

                                } else {

                                    AppUtils.showMessage(LoginActivity.this, getResources().getString(R.string.unable_to_process_request), false);
                                }
                            }
                            super.deliverResult(result);
                        }
                    }.execute();
                } else {

                    AppUtils.showMessage(LoginActivity.this, "Please check internet connectivity...", false);
                }
                break;

            case R.id.btn_otp_login:
                // the server checks the OTP against the one it texted to the number
                AppUtils.savePreference(LoginActivity.this, "Rnum", AppUtils.getPreference(LoginActivity.this, "phone"));
                // Overwrites "Otptext" with the code from the OTP login field, so the same
                // preference key serves both OTP buttons.
                AppUtils.savePreference(LoginActivity.this, "Otptext", otpLoginInput.getText().toString());
                new SendOtpTask(LoginActivity.this) {
                    @Override
                    protected void deliverResult(Hashtable<String, Object> result) {
                        // Any result without a "SUCCESS" key, including one with only "ERROR",
                        // gets the same message asking for the latest OTP.
                        if (result.containsKey("SUCCESS")) {
                            registerDeviceToken();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();

                            // finish() does not end the method, so the flag is still saved after
                            // the home screen has been started.
                            AppUtils.saveBoolean(LoginActivity.this, "IsLogged", true);
                        }else{

                            AppUtils.showMessage(LoginActivity.this, "Please enter the latest received OTP", false);
                        }
                        super.deliverResult(result);
                    }
                }.execute();

                break;
            case R.id.btn_signup:
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                break;
            case R.id.rlloginlay:
               // Only the length is checked. For example, "9876543210" (10 characters) passes,
               // while a 9- or 11-character entry sets the field error instead.
               if(!mobileInput.getText().toString().isEmpty() && mobileInput.getText().toString().length() ==10) {
                    String mobileNumber =mobileInput.getText().toString();
                    // Saved before the task runs because LoginTask.verifyMobile reads the number
                    // back from the "phone" preference rather than taking it as a parameter.
                    AppUtils.savePreference(LoginActivity.this, "phone",mobileNumber);
                    if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                        new LoginTask(LoginActivity.this) {
                            @Override
                            protected void showResult(Hashtable<String, Object> result) {
                                // SUCCESS is present only when the server's status was "Success".
                                // Every other outcome, including an empty result from bad JSON,
                                // goes to the else branch below.
                                if (result.containsKey("SUCCESS")){
                                    emailStatus=AppUtils.getPreference(LoginActivity.this,"email_status1");
                                    Log.i(TAG, emailStatus);
                                    // An email status of "0" stops the flow here with a message,
                                    // and no OTP is requested.
                                    if (emailStatus.equals("0")) {

                                        AppUtils.showMessage(LoginActivity.this, "Please Verify your email", false);


                                    }else{
                                        // Asks for an OTP. On success the number entry layout is
                                        // hidden and the OTP entry layout is shown.
                                        new OtpLoginTask(LoginActivity.this) {
                                            @Override
                                            protected void dismissDialog(Hashtable<String, Object> result) {
                                                if (result.containsKey("SUCCESS")) {
                                                    loginLayout.setVisibility(View.GONE);
                                                    otpLoginLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    AppUtils.showMessage(LoginActivity.this, (String) result.get("ERROR"), false);
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }.execute();

                                    }
                                } else {

                                    // When the status check did not succeed, an OTP is still
                                    // requested, with the same layout swap on success.
                                    new OtpLoginTask(LoginActivity.this) {
                                        @Override
                                        protected void dismissDialog(Hashtable<String, Object> result) {
                                            if (result.containsKey("SUCCESS")) {
                                                loginLayout.setVisibility(View.GONE);
                                                otpLoginLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                AppUtils.showMessage(LoginActivity.this, (String) result.get("ERROR"), false);
                                            }
                                            if ( progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }.execute();
                                }

                                // Inside this LoginTask subclass, the name refers to the task's
                                // own dialog, shown in onPreExecute, not to the activity's field.
                                // Overriding showResult skips the base dismissal, so it is done
                                // here.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        }.execute();
                    }
                }else{
                    mobileInput.requestFocus();
                    // The error appears on the number field, which has just taken focus so the
                    // user can correct it.
                    mobileInput.setError("Enter your 10 digit mobile number");

                }
                break;
        }
    }
    /**
     * Sends the stored device token together with the user id to the server.
     */
    private void registerDeviceToken(){

        // Reads the "UserId" preference stored by LoginTask.verifyMobile when the server returned
        // a userid.
        String userId= AppUtils.getPreference(this,"UserId");

        SharedPreferences sharedPreferences = this.getSharedPreferences("token_preferences", MODE_PRIVATE);
        // Falls back to "" when no token has been stored under "token" in "token_preferences".
        String deviceToken = sharedPreferences.getString("token", "");
        // The call is queued asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, where they dismiss the activity's dialog and touch the UI.
        ApiClient.getInstance().getApiService().registerDevice(userId,deviceToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                Log.e("response",response.toString());
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // On a network failure, the exception message is shown as a toast.
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Posts the stored phone number to the user-status endpoint off the main thread. The task
     * shows its own dialog in onPreExecute, runs verifyMobile in doInBackground, and passes the
     * result to showResult, which callers override to act on the outcome.
     */
    public class LoginTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {

        private Context context;
        /**
         * Created per task in the constructor, separate from the activity's dialog of the same
         * name.
         */
        public LoadingDialog progressDialog;

        public LoginTask(Context context) {
            this.context = context;
            this.progressDialog=new LoadingDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog!=null){
                progressDialog.show();
            }
        }

        @Override
        protected Hashtable<String, Object> doInBackground(Void... params) {

            // Runs on the AsyncTask worker thread, so the network post does not block the UI.
            return verifyMobile(params);
        }

        @Override
        protected void onPostExecute(Hashtable<String, Object> result) {

            // Forwards to showResult on the main thread, so subclasses only need to override that
            // one method.
            showResult(result);
        }

        /**
         * Builds the result table from the server reply. A "Success" status gives SUCCESS; any
         * other status gives ERROR with the server's message; a null response gives ERROR with the
         * connection text. A reply without "status", or one that is not valid JSON, leaves the
         * table empty.
         */
        protected Hashtable<String, Object> verifyMobile(Void... params) {

            String mobile = AppUtils.getPreference(context, "phone");
            Log.i(TAG,mobile);

            Hashtable<String, Object> result = new Hashtable<String, Object>();
            String[] keys = {"phone"};
            String[] values = {mobile};

            String response = AppUtils.postData(AppUtils.buildUrl(AppUrls.USER_STATUS_URL), keys, values);

            if (null != response) {

                try {

                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.has("status")) {
                        // The comparison ignores case, so "success" and "SUCCESS" both count as
                        // success.
                        if (responseObject.getString("status").equalsIgnoreCase("Success")) {

                            result.put("SUCCESS", responseObject.getString("status"));
                            if (responseObject.has("userid")) {
                                // Only stored when present, so an earlier user id stays in
                                // preferences if the reply omits it.
                                AppUtils.savePreference(context, "UserId", responseObject.getString("userid"));
                            }
                            if (responseObject.has("email_status")) {
                                // Stored under "email_status1", the key onClick reads to decide
                                // whether the email is verified.
                                AppUtils.savePreference(context,"email_status1", responseObject.getString("email_status"));

                                 String emailStatus=AppUtils.getPreference(context,"email_status1");
                                Log.i(TAG, emailStatus);
                            }
                            if (responseObject.has("phone_status")) {
                                AppUtils.savePreference(context, "phone_status", responseObject.getString("phone_status"));
                            }

                        } else {
                            // Throws JSONException if "message" is absent, which the catch below
                            // turns into an empty result.
                            result.put("ERROR", responseObject.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                    // Parsing errors are only printed. The table returned may then be empty or
                    // hold just the values put before the failure.
                    e.printStackTrace();
                }
            } else {
                // A null response from postData is reported as a connection problem.
                result.put("ERROR", context.getResources().getString(R.string.check_internet_connection));
            }

            return result;
        }

        /**
         * This default only dismisses the task's dialog; subclasses that override it take over
         * that job.
         */
        protected void showResult(Hashtable<String, Object> result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.b.c.c.a().b();
        // Cancels the activity's dialog so it is not left attached to a destroyed window.
        progressDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that the screen currently in front is the one handed an incoming
        // OTP.
        shown = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared when the screen leaves the foreground, so a paused screen is not written to.
        shown = null;
        // Dismisses the activity's dialog on pause; a LoginTask's own dialog is not affected here.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
