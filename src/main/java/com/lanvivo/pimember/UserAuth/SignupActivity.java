/*
 * Registration screen that gathers mobile, email, password, a "latitude,longitude" location
 * string, a referral code and terms acceptance, then posts them with a stored token and app hash
 * to the register API. On a reply without the error flag it saves the user id, email status and
 * otp to preferences and opens OTPActivity. Location comes from GpsTracker once a Google API
 * client built in onCreate connects (connected in onStart, disconnected in onStop), and again on
 * each onResume. Without location permission it requests it, and with GPS off it shows a settings
 * dialog. The static shown field holds the resumed instance so fillOtp can be called from outside
 * while the screen is visible, and the OTP button runs a SendOtpTask whose result is shown here.
 */
package com.lanvivo.pimember.UserAuth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.UserAuth.otp.OtpStore;
import com.lanvivo.pimember.response.OtpVerifyResponse;
import com.lanvivo.pimember.dashboard.LoginActivity;
import com.lanvivo.pimember.dashboard.TermsAndCondition;
import com.lanvivo.pimember.helper.GpsTracker;
import com.lanvivo.pimember.tasks.SendOtpTask;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.Hashtable;

public class SignupActivity extends AppCompatActivity implements
		View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	TextInputLayout mobileInputLayout, emailInputLayout, passwordInputLayout, referralInputLayout;
	TextView locationTextView;
	Toolbar toolbar;
	CheckBox termsCheckBox;
	LinearLayout otpLayout, signupLayout;
	Button otpButton, copyRightsButton, loginButton;
	CoordinatorLayout coordinatorLayout;
	private Button registerButton;
	private EditText referralEditText;



	private EditText emailEditText;

	private EditText passwordEditText;
	private TextView termsTextView;
	private Location lastLocation;
	private LoadingDialog progressDialog;
	OtpStore otpHelper;
	/**
	 * Filled in onCreate from the "token_preferences" file; stays "" when nothing is saved there,
	 * and is sent as the last argument of register.
	 */
	String token = "";

	GoogleApiClient googleApiClient;
	/**
	 * First value held by OtpStore, or "" when getValues returns null; passed to register just
	 * before the token.
	 */
	String appHash= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_screen);

		loginButton = (Button) findViewById(R.id.login);

		mobileInputLayout = (TextInputLayout) findViewById(R.id.mobile_input);
		emailInputLayout = (TextInputLayout) findViewById(R.id.email_input);
		passwordInputLayout = (TextInputLayout) findViewById(R.id.password_input);
		referralInputLayout = (TextInputLayout) findViewById(R.id.referral_input);
		token = getSharedPreferences("token_preferences", MODE_PRIVATE).getString("token", "");


		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		otpHelper = new OtpStore(this);
		if(otpHelper.getValues() != null)
			appHash=otpHelper.getValues().get(0);
		setSupportActionBar(toolbar);

		registerButton =  (Button)findViewById(R.id.register);
		copyRightsButton = (Button) findViewById(R.id.tv_copy_rights);
		registerButton.setOnClickListener(this);

		copyRightsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SignupActivity.this,TermsAndCondition.class);
				startActivity(i);
			}
		});
		progressDialog = new LoadingDialog(this);

		emailEditText = (EditText) findViewById(R.id.et_email);
		mobileEditText = (EditText) findViewById(R.id.et_mobile);
		referralEditText = (EditText) findViewById(R.id.referral_code);

		passwordEditText   = (EditText) findViewById(R.id.password);
		locationTextView = (TextView) findViewById(R.id.etlocation);
		termsTextView = (TextView) findViewById(R.id.tv_terms_n_conds);
		termsCheckBox = (CheckBox) findViewById(R.id.checkbx);
		otpLayout=(LinearLayout)findViewById(R.id.otplinear);
		signupLayout=(LinearLayout)findViewById(R.id.signuplinear);

		otpEditText=(EditText)findViewById(R.id.etotpreg);
		otpButton=(Button)findViewById(R.id.btn_otp);

		termsTextView.setOnClickListener (this);
		otpButton.setOnClickListener(this);
		// Keeps the checkbox's error in step with its state: unchecking shows the error, checking
		// clears it.
		termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					termsCheckBox.setError(null);

				}
				else{
					termsCheckBox.setError("Please check Checkbox");
				}
			}
		});

		// Tapping the location text re-reads the position, so the user can retry after granting
		// permission or turning GPS on.
		locationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateLocation();
			}
		});

		// When Play services are missing, checkPlayServices has already shown a dialog or finished
		// the activity, and googleApiClient stays null, which onStart and onStop test for.
		if (checkPlayServices()) {
			buildGoogleApiClient();
		}
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The activity finishes after starting LoginActivity, so it is no longer in the
				// back stack.
				Intent i = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	private EditText otpEditText;
	private EditText mobileEditText;
	/** The sign-up screen the member sees (set while resumed), for SmsReceiver. */
	public static SignupActivity shown;


	/**
	 * Writes the given text into the OTP field; any exception is logged under the tag
	 * "SmsReceiver" and not rethrown, so the caller never sees a failure.
	 */
	public void fillOtp(String text) {
		try{
			otpEditText.setText(text);

		}
		catch(Exception e){
			Log.e("SmsReceiver", "Exception smsReceiver" +e);

		}
	}


	/**
	 * Finishes the screen without calling super.
	 */
	public void onBackPressed() {
		Intent i=new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
	}
	/**
	 * When Android says a rationale should be shown, only a toast is shown and no request is made;
	 * otherwise fine-location access is requested with request code 1.
	 */
	private void requestLocationPermission () {
		// Provide an additional rationale to the user. This would happen if the user denied the
		// request previously, but didn't tick the "Don't ask again" checkbox.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			Toast.makeText (
					getApplicationContext(),
					"GPS permission allows us to access location data. Please allow in App Settings for " +
							"additional functionality.",
					Toast.LENGTH_LONG
			).show();
		} else {
			ActivityCompat.requestPermissions(
					this,
					new String [] { Manifest.permission.ACCESS_FINE_LOCATION },
					1
			);
		}
	}

	@Override
	public void onRequestPermissionsResult (
			int requestCode, String [] permissions, int [] grantResults) {
		// The permission result is not handled here.
	}


	private boolean validateInput() {
		String emailString = emailEditText.getText().toString();

		boolean status = false;
		if (mobileEditText.getText().length() <10 || mobileEditText.getText().equals("")) {
			showSnackbar("Please Enter Valid Mobile Number");
			mobileInputLayout.requestFocus();
		} else if (!emailString.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {

			showSnackbar("Please Enter Valid Email id");
			emailInputLayout.requestFocus();
		} else if (passwordEditText.getText().toString().isEmpty()) {
			showSnackbar("Please enter password");
			passwordInputLayout.requestFocus();
		} else if (locationTextView.getText().length() <=0 || locationTextView.getText().equals("")) {
			showSnackbar("Your Location is not reachable, please enable your GPS");
		} else if (!termsCheckBox.isChecked()) {
			showSnackbar("Please accept Terms and Conditions");
		} else {
			status = true;
		}
		return status;




	}

	@Override
	public void onClick(View view) {
		// Handles the three views that registered this activity as their listener: the terms text,
		// the OTP button and the register button.
		switch (view.getId()) {

			case R.id.tv_terms_n_conds:
				startActivity(new Intent(this, TermsAndCondition.class));
				break;

			case R.id.btn_otp:
				// The OTP text is saved under "Otptext" before the network check, so it is stored
				// even when offline.
				AppUtils.savePreference(this, "Otptext", otpEditText.getText().toString());
				if (AppUtils.isNetworkAvailable(SignupActivity.this)) {
					// onPostExecute forwards to deliverResult, which shows the ERROR message, a
					// success toast with a new SignupActivity, or a fallback message, and then
					// calls the parent's deliverResult for every result, null included.
					SendOtpTask sendOtpTask = new SendOtpTask(this) {


						@Override
						protected void onPostExecute(Hashtable<String, Object> result) {
							deliverResult(result);
						}

						@Override
						protected void deliverResult(Hashtable<String, Object> result) {
							if (result != null) {
								if (result.containsKey("ERROR")) {
									AppUtils.showMessage(SignupActivity.this, (String) result.get("ERROR"), false);

								} else if (result.containsKey("SUCCESS")) {
									Toast.makeText(getApplicationContext(),"Your Mobile Number Verified successfully", Toast.LENGTH_LONG).show();
									startActivity(new Intent(SignupActivity.this,SignupActivity.class));
								} else {
									AppUtils.showMessage(SignupActivity.this, "hello this is wrong", false);


								}
							}
							super.deliverResult(result);
						}
					};
					sendOtpTask.execute();
				} else {
					AppUtils.showMessage(SignupActivity.this, "Please check internet connectivity...", false);
				}
				break;
			case R.id.register:
				if (AppUtils.isNetworkAvailable(this)) {
					// The mobile number is saved under "Rnum" before validation, so it is stored
					// even when validation fails.
					AppUtils.savePreference(this, "Rnum", mobileEditText.getText().toString());
					if (validateInput()) {
						submitRegistration();
					}
				} else {
					showSnackbar("Check Your Internet Connection");
				}
				break;



		}
	}

	/**
	 * Shows the progress dialog, then sends email, mobile, password, location text, referral code,
	 * appHash and token in that order; both callbacks dismiss the dialog before doing anything
	 * else.
	 */
	public void submitRegistration () {
		progressDialog.show();
		ApiClient.getInstance().getApiService().register(
				emailEditText.getText().toString(),
				mobileEditText.getText().toString(),
				passwordEditText.getText().toString(),
				locationTextView.getText().toString(),
				referralEditText.getText().toString(),
				appHash,token
		).enqueue(new Callback<OtpVerifyResponse> () {
			@Override
			public void onResponse(Call<OtpVerifyResponse> call, Response<OtpVerifyResponse> response) {
				progressDialog.dismiss();

				if(response.isSuccessful()){
					assert response.body() != null;
					// A false error flag means the registration was accepted; the three saved
					// values and the two extras come from the same response body.
					if(!response.body().getError()){
						AppUtils.savePreference(SignupActivity.this, "UserId", response.body().getUserId());
						AppUtils.savePreference(SignupActivity.this, "email_status", response.body().getEmailStatus());
						AppUtils.savePreference(SignupActivity.this, "otp", response.body().getOtp());
						Intent i = new Intent(SignupActivity.this,OTPActivity.class);
						i.putExtra("mobile",mobileEditText.getText().toString());
						i.putExtra("userid",response.body().getUserId());
						startActivity(i);
					}else {
						// With the error flag set, the server's own message is shown.
						showSnackbar(response.body().getMessage());
					}
				}else{
					// A non-2xx reply shows a snackbar and a long toast.
					showSnackbar("Server Error, Please Try Again ");
					Toast.makeText( SignupActivity.this,"bad luck",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<OtpVerifyResponse> call, Throwable t) {
				progressDialog.dismiss();
				// Transport failures such as no route or a timeout show the throwable's message.
				showSnackbar(t.getMessage());
			}
		});
	}



		/**
		 * Returns with no message when neither fine nor coarse location is granted. With a fix of
		 * latitude 12.5 and longitude 77.25 the text becomes "12.5,77.25"; without one,
		 * ensureGpsEnabled may show the settings dialog.
		 */
		private void updateLocation() {
			// Get the User's location if Permission is granted
			if ((ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
					(ActivityCompat.checkSelfPermission (this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				return;
			}

			// We have obtained permission
			GpsTracker gps = new GpsTracker(this);

			if (gps.canGetLocation()) {
				double latitude = gps.getLatitude();
				double longitude = gps.getLongitude();

				locationTextView.setText(latitude + "," + longitude);

			} else {
				ensureGpsEnabled();
			}
		}

		/**
		 * Registers this activity for connection and failure callbacks with the Location API; the
		 * client connects only when onStart calls connect.
		 */
		protected synchronized void buildGoogleApiClient() {
			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
					.addApi(LocationServices.API)
					.build();
		}


		// To check if Location Permission is granted
		private boolean checkLocationPermission () {
			// Only fine location is tested here; when it is missing a request (or the rationale
			// toast) is issued at once and false is returned.
			if (ContextCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				requestLocationPermission();
			}
			return false;
		}

		// To check if Location is Enabled
		private boolean ensureGpsEnabled () {
			// The dialog cannot be dismissed by tapping outside or pressing back: "enable" opens
			// the system location settings and "no" finishes the activity. The return is false
			// whenever the dialog is shown.
			if (!isLocationEnabled (this)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (this);
				alertDialogBuilder.setTitle(R.string.gps_not_found_title);

				alertDialogBuilder.setMessage(R.string.gps_not_found_message);

				alertDialogBuilder.setCancelable(false);

				alertDialogBuilder.setPositiveButton(R.string.enable,
													 new DialogInterface.OnClickListener () {
														 public void onClick (DialogInterface dialog, int id) {
															 startActivity (
																	 new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS)
															 );
														 }
													 });
				alertDialogBuilder.setNegativeButton(R.string.no,
													 new DialogInterface.OnClickListener () {
														 public void onClick (DialogInterface dialog, int id) {
															 finish();
														 }
													 });
				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
				return false;
			}
			return true;
		}

		public boolean isLocationEnabled (Context context) {
			int locationMode = 0;
			// From KitKat on, location mode is read; if the setting is missing locationMode stays
			// 0, which equals LOCATION_MODE_OFF, so the result is false. On older versions any
			// non-empty allowed-providers list counts as enabled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					locationMode = Settings.Secure.getInt (
							context.getContentResolver(),
							Settings.Secure.LOCATION_MODE
					);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}

				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} else {
				String locationProviders = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED
				);
				return !TextUtils.isEmpty(locationProviders);
			}
		}

		private boolean checkPlayServices () {
			// Both failure paths return false: a recoverable error shows Google's error dialog
			// with request code 1000, and any other error shows a toast and finishes the activity.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError (resultCode)) {
					GooglePlayServicesUtil.getErrorDialog (resultCode, this, 1000).show();
				} else {
					Toast.makeText (
							getApplicationContext(),
							"This device is not supported.",
							Toast.LENGTH_LONG
					).show();
					finish();
				}
				return false;
			}
			return true;
		}

		@Override
		protected void onStart () {
			super.onStart();
			// googleApiClient is null when Play services were unavailable in onCreate.
			if (googleApiClient != null) {
				googleApiClient.connect();
			}
		}

		@Override
		protected void onStop () {
			super.onStop();
			if (googleApiClient != null) {
				googleApiClient.disconnect();
			}
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			// Once connected with google api, get the location
			if (checkLocationPermission()) {
				updateLocation();
			} else {
				requestLocationPermission();
			}
		}

		@Override
		public void onConnectionSuspended(int cause) {
			// Reconnects right away after a suspension, so onConnected runs again and refreshes
			// the location.
			googleApiClient.connect();
		}

		@Override
		public void onConnectionFailed (ConnectionResult connectionResult) {
			Log.i("failed", "conectionfailed");
			Log.d("failed", "conectionfailed");
			Log.e("failed", "conectionfailed");
		}

		@Override
		protected void onResume () {
			super.onResume();
			// shown is non-null only between onResume and onPause.
			shown = this;
			// Runs on every resume, so returning from the location settings or a permission dialog
			// checks Play services again and refreshes the location.
			checkPlayServices ();
			if(checkLocationPermission()) {
				updateLocation();
			}
		}

		@Override
		protected void onPause () {
			super.onPause();
			shown = null;
		}

		private void showSnackbar(String message){
			// The snackbar is attached to coordinatorLayout and stays for Snackbar.LENGTH_LONG.
			Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

			snackbar.show();
		}

	}
