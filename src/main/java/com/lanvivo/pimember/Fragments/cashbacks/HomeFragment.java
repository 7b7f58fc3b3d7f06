/*
 * Shows a home screen with a wheel of fifteen spending categories and a panel of the member's
 * point totals, which are fetched from the server on each resume. onAttach stores the host
 * Activity in a field, and the other methods use it as their Context. onCreateView inflates the
 * layout, fills the category list, copies its icons into the wheel's drawable list, and wires the
 * wheel, image and status text so that only wheel positions 0 and 1 lead to the redeem screen.
 * onResume checks Play services, requests the profile, and builds the location API client once.
 * The profile callback writes the totals to the views and preferences and may show the
 * zero-credits dialog.
 */
package com.lanvivo.pimember.Fragments.cashbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.Fragments.redeem.RedeemProductsTabActivity;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.CategoryItem;
import com.lanvivo.pimember.response.user.UserDetails;
import com.lanvivo.pimember.response.user.UserDetailsResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.lanvivo.pimember.utils.SessionManager;
import com.lanvivo.pimember.utils.SwipeListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Loaded from the clockwise animation resource in onCreateView.
     */
    Animation wheelAnimation;
    WheelView wheelView;
    ImageView testImage;
    TextView statusText, itemNameText, pointsGainedText, pointsExpiredText, pointsForRedeemText, pointsRedeemedText;
    /**
     * Holds the icons in the same order as categories, so one wheel position indexes both lists.
     */
    private ArrayList<Drawable> wheelDrawables;
    /**
     * Filled by addCategories in a fixed order, so position 0 is Grocery and position 1 is
     * Electronics, the two positions the listeners treat as redeemable.
     */
    List<CategoryItem> categories;
    /**
     * Holds the last wheel position that was selected or clicked, starting at 0. The image and
     * status text click handlers open the redeem screen only when it is 0 or 1.
     */
    int selectedIndex = 0;
    TextView groceryText, transitText, healthcareText, educationText, professionText, apparelsText, electronicsText, moviesText, hospitalityText, medicalText, eventsText, partiesText, holidaysText, jewelleryText, othersText;
    private LoadingDialog progressDialog;
    /**
     * Holds the redemption points as text. It stays "0" until a profile response replaces it, and
     * the selection listener shows it after the category title.
     */
    String credits = "0";
    CartPreferences cartHelper;
    /**
     * Set in onAttach. Every Toast, Intent, dialog and preference call in this class passes it as
     * the Context.
     */
    Activity activity;
    int itemLimit;
    LinearLayout creditsLayout;
    Handler handler;
    ArrayList<Object> items;
    SessionManager prefs;
    /**
     * Set from the redemption credits of the profile. The zero-credits dialog compares this field
     * with "0". While it is empty, no dialog shows.
     */
    String availablePoints = "";
    /**
     * Cleared when OK is pressed on the zero-credits dialog, so later profile responses in this
     * instance skip the dialog.
     */
    boolean showZeroDialog = true;
    /**
     * Becomes true only when the "email_status" preference is "1" and false for any other value. A
     * null preference leaves it unchanged.
     */
    Boolean emailVerified = false;
    String emailStatus;
    /**
     * Built on a resume where the Play services check passes, and connected in onStart and
     * onResume whenever it is non-null.
     */
    private GoogleApiClient apiClient;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, null);
        prefs = new SessionManager(getActivity());
        statusText = (TextView) view.findViewById(R.id.status);
        testImage = (ImageView) view.findViewById(R.id.test_image);
        itemNameText = (TextView) view.findViewById(R.id.item_name);
        // requireNonNull throws a NullPointerException here if onAttach did not receive an
        // Activity.
        cartHelper = new CartPreferences(Objects.requireNonNull(activity));

        setHasOptionsMenu(true);
        pointsGainedText = (TextView) view.findViewById(R.id.tvpointsgained);
        pointsExpiredText = (TextView) view.findViewById(R.id.tvpointsexpired);
        pointsForRedeemText = (TextView) view.findViewById(R.id.tvpointsforredeption);
        pointsRedeemedText = (TextView) view.findViewById(R.id.tvpointsredeemed);
        creditsLayout = (LinearLayout) view.findViewById(R.id.credits_layout);
        groceryText = (TextView) view.findViewById(R.id.tvgrocery);
        transitText = (TextView) view.findViewById(R.id.tvtransit);
        healthcareText = (TextView) view.findViewById(R.id.tvhealthcare);
        educationText = (TextView) view.findViewById(R.id.tveducation);
        professionText = (TextView) view.findViewById(R.id.tvprofession);
        apparelsText = (TextView) view.findViewById(R.id.tvapparels);
        electronicsText = (TextView) view.findViewById(R.id.tvelectronics);
        moviesText = (TextView) view.findViewById(R.id.tvmovies);
        hospitalityText = (TextView) view.findViewById(R.id.tvhospitality);
        medicalText = (TextView) view.findViewById(R.id.tvmedical);
        eventsText = (TextView) view.findViewById(R.id.tvevents);
        partiesText = (TextView) view.findViewById(R.id.tvparties);
        holidaysText = (TextView) view.findViewById(R.id.tvholidays);
        jewelleryText = (TextView) view.findViewById(R.id.tvjewelery);
        othersText = (TextView) view.findViewById(R.id.tvothers);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);
        // Made new on each view creation, so the list holds exactly the fifteen entries from
        // addCategories and does not grow when the view is rebuilt.
        categories = new ArrayList<>();
        addCategories();
        wheelAnimation = AnimationUtils.loadAnimation(activity, R.anim.clockwise);
        wheelDrawables = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            wheelDrawables.add(categories.get(i).getIcon());
        }

        // Set from the drawable list size, which is 15.
        wheelView.setWheelItemCount(wheelDrawables.size());
        WheelView.OnWheelItemSelectListener listener;
        wheelView.setOnWheelItemSelectedListener(listener = new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(WheelView parent, Drawable child, int position) {

                // For example, selecting position 3 (Medical Stores) while credits is "120" sets
                // "Coming Soon...", shows the title followed by a colon, spaces, two tabs and 120,
                // and dims the image to alpha 0.3.
                selectedIndex = position;
                // only the first two categories can be redeemed
                if (position == 0 || position == 1) {
                    statusText.setText("Redeem now...");
                    itemNameText.setText(categories.get(position).getTitle() + " :    \t\t" + credits);
                    testImage.setAlpha(1f);
                } else {
                    Bitmap bitmap = ((BitmapDrawable) testImage.getDrawable()).getBitmap();
                    statusText.setText("Coming Soon...");
                    itemNameText.setText(categories.get(position).getTitle() + " :    \t\t" + credits);
                    testImage.setAlpha(0.3f);
                }
            }
        });


        // On the credits panel, a right swipe sets the same selection listener on the wheel again
        // and shows a toast. The other three directions only show a toast.
        creditsLayout.setOnTouchListener(new SwipeListener(activity) {
            @Override
            public void onSwipeRight() {
                wheelView.setOnWheelItemSelectedListener(listener);
                Toast.makeText(activity, "right", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeLeft() {
                Toast.makeText(activity, "left", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onSwipeUp() {
                Toast.makeText(activity, "top", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onSwipeDown() {
                Toast.makeText(activity, "bottom", Toast.LENGTH_SHORT).show();
            }
        });

        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {

                selectedIndex = position;
                // Position 0 opens the redeem activity with "set_tab" 0, and position 1 opens it
                // with "set_tab" 1. Any other position dims the image and shows "Coming Soon..."
                // without starting anything.
                if (position == 0 || position == 1) {

                    if(position == 0){

                        Intent intent = new Intent(activity,RedeemProductsTabActivity.class);
                        intent.putExtra("set_tab", 0);
                        startActivity(intent);
                    }
                    else {

                        Intent intent = new Intent(activity,RedeemProductsTabActivity.class);
                        intent.putExtra("set_tab", 1);
                        startActivity(intent);
                    }
                    testImage.setAlpha(1f);
                } else {
                    testImage.setAlpha(0.3f);
                    statusText.setText("Coming Soon...");
                }

            }

        });

        testImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the redeem activity without a "set_tab" extra, unlike the wheel click.
                if (selectedIndex == 0 || selectedIndex == 1) {

                    Intent intent = new Intent(activity, RedeemProductsTabActivity.class);
                    startActivity(intent);
                }
            }
        });

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedIndex == 0 || selectedIndex == 1) {

                    Intent intent = new Intent(activity, RedeemProductsTabActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The adapter reads wheelDrawables on each call, so the list must already be filled, which
        // the loop above ensures.
        wheelView.setAdapter(new WheelAdapter() {
            @Override
            public Drawable getDrawable(int position) {
                return wheelDrawables.get(position);
            }

            @Override
            public int getCount() {
                return wheelDrawables.size();
            }
        });


        // On the first view creation availablePoints is still "", so nothing shows. If the view is
        // rebuilt after a profile reported "0", the dialog shows here, because this call does not
        // check showZeroDialog.
        showZeroCreditsDialog();

        items = new ArrayList<>();
        // Pops from the host Activity's framework FragmentManager, not from the support manager
        // used with this support Fragment.
        activity.getFragmentManager().popBackStack();
        // The profile callbacks dismiss this dialog, and onResume runs after onCreateView, so it
        // exists by the time they run.
        progressDialog = new LoadingDialog(activity);
        itemLimit = 24;
        handler = new Handler();

        //check email verification status
        emailStatus = AppUtils.getPreference(activity, "email_status");
        if (emailStatus != null) {

            if (emailStatus.equals("1")) {

                emailVerified = true;
            } else {

                emailVerified = false;
            }
        }

        return view;
    }


    /**
     * Shows the dialog only when availablePoints equals "0" exactly, so "" or "0.0" show nothing.
     * The dialog cannot be cancelled, so OK is the only way to close it, and OK clears
     * showZeroDialog.
     */
    private void showZeroCreditsDialog() {


        if (availablePoints.equals("0")) {

            new AlertDialog.Builder(activity)
                    .setIcon(R.mipmap.app)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Your Redemption credits are zero")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showZeroDialog = false;
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * The order of these calls sets the wheel positions. Moving an entry changes which categories
     * the position checks for 0 and 1 treat as redeemable.
     */
    private void addCategories() {

        categories.add(new CategoryItem("Grocery", getResources().getDrawable(R.mipmap.grocery), true));
        categories.add(new CategoryItem("Electronics", getResources().getDrawable(R.mipmap.electronics), true));
        categories.add(new CategoryItem("Transit", getResources().getDrawable(R.mipmap.transit), true));
        categories.add(new CategoryItem("Medical Stores", getResources().getDrawable(R.mipmap.health), true));
        categories.add(new CategoryItem("Hospitals", getResources().getDrawable(R.mipmap.healthcare), true));
        categories.add(new CategoryItem("Education", getResources().getDrawable(R.mipmap.books), true));
        categories.add(new CategoryItem("Professionals", getResources().getDrawable(R.mipmap.professionals), true));
        categories.add(new CategoryItem("Apparels", getResources().getDrawable(R.mipmap.apparels), true));
        categories.add(new CategoryItem("Jewellery", getResources().getDrawable(R.mipmap.jewellery), true));
        categories.add(new CategoryItem("Hospitality", getResources().getDrawable(R.mipmap.hospitality), true));
        categories.add(new CategoryItem("Events", getResources().getDrawable(R.mipmap.events), true));
        categories.add(new CategoryItem("Others", getResources().getDrawable(R.mipmap.other), true));
        categories.add(new CategoryItem("Holidays", getResources().getDrawable(R.mipmap.holidays), true));
        categories.add(new CategoryItem("Movies/Entertainment", getResources().getDrawable(R.mipmap.movies), true));
        categories.add(new CategoryItem("Parties/Concerts", getResources().getDrawable(R.mipmap.partiesconcerts), true));
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildApiClient() {
        // Registers this fragment for both connection callbacks and adds the location services
        // API. Connecting happens later, in onStart or onResume.
        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .build();
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS. A recoverable error shows the Play services dialog with
        // request code 1000. Any other error shows a toast and finishes the host Activity. Both
        // failure paths return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        1000).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                activity.finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is first built in onResume, which runs after onStart, so the first start
        // connects nothing.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the client is still null, because it is built further down. Later
        // resumes connect the client built on the first resume.
        if (apiClient != null) {
            apiClient.connect();
        }

        // Checked once per resume, so on failure the error dialog or finish comes once.
        boolean playServices = checkPlayServices();
        loadUserProfile();

        // The client is built only after the connect attempt above, so a newly built client is
        // first connected on the next onStart or onResume.
        if (playServices && apiClient == null) {
            buildApiClient();
        }

        // Runs after the profile request has been queued. It only shows a message and does not
        // cancel the request.
        if (!AppUtils.isNetworkAvailable(activity)) {

            AppUtils.showMessage(activity, "Please check internet connectivity...", false);
        }


    }

    private void loadUserProfile() {
        // Reads the "UserId" preference and passes it to the profile call as it is.
        final String userId = AppUtils.getPreference(activity, "UserId");
        ApiClient.getInstance().getApiService().getUserProfile(userId).enqueue(new Callback<UserDetailsResponse>() {
            @Override
            public void onResponse(Call<UserDetailsResponse> call, Response<UserDetailsResponse> response) {
                // Dismisses the loading dialog for every response, successful or not.
                progressDialog.dismiss();

                // A response that failed, has no body, or has its error flag set is ignored
                // without any message.
                if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                    // Reads only the first element of the returned details list.
                    UserDetails details = response.body().getUserDetails().get(0).getUserDetails();

                    // "fullname" joins the first and last name with no separator, while "name"
                    // below joins them with a tab. For example, "Ann" and "Lee" are stored as
                    // "AnnLee" and "Ann\tLee".
                    prefs.saveString("fullname", details.getFirstName()+details.getLastName());
                    prefs.saveString("email", details.getEmail());
                    prefs.saveString("phone", details.getPhoneNum());

                    pointsGainedText.setText(String.valueOf(details.getPointsGained()));
                    pointsExpiredText.setText(String.valueOf(details.getPointsExpiry()));
                    pointsForRedeemText.setText(String.valueOf(details.getRedemptionPoints()));
                    pointsRedeemedText.setText(String.valueOf(details.getPointsRedeemed()));
                    // The same redemption value is shown in the panel, kept in credits for the
                    // wheel text, and saved as "picredits".
                    credits = String.valueOf(details.getRedemptionPoints());

                    AppUtils.savePreference(activity, "name", details.getFirstName()+"\t" +details.getLastName());
                    AppUtils.savePreference(activity,"picredits",credits);

                    AppUtils.savePreference(activity,"referral_code",details.getReferralCode());

                    // Copied so that showZeroCreditsDialog can compare the latest value with "0".
                    availablePoints = credits;

                    // If either name part is null, the greeting falls back to "Hello User". The
                    // greeting is written to a static view on HomeActivity.
                    if (details.getFirstName() == null || details.getLastName() == null){

                        HomeActivity.usernameView.setText("Hello User");
                    }
                    else {

                        HomeActivity.usernameView.setText(String.format("%s\t%s", details.getFirstName(), details.getLastName()));
                    }

                    // check for zero points
                    if (showZeroDialog){

                        showZeroCreditsDialog();
                    }

                    if (activity == null) {
                        return;

                    }else {

                        // Loads the profile picture path appended to a fixed base address into
                        // HomeActivity's navigation image, and falls back to user_icon if loading
                        // fails.
                        Picasso.with(activity)
                                .load("https://members.example/"+details.getProfilePic())
                                .error(R.drawable.user_icon)

                                .into(HomeActivity.navImageView);
                    }
                }
            }
            @Override
            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {
                progressDialog.dismiss();
                // The string concatenation turns a null exception message into the text "null"
                // instead of passing null to the Toast.
                Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

        // Asks the client to reconnect as soon as the connection is suspended.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For request code 100, a denial or an empty result array shows "Permission Denied", and a
        // grant does nothing. Other request codes are ignored.
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A Context that is not an Activity leaves the activity field null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


}
