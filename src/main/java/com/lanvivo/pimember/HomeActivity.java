/*
 * Builds the member app's main screen: a toolbar, a side drawer and a bottom navigation bar that
 * swap fragments from a fixed list into one container, plus a cart icon whose badge shows a cart
 * count fetched over the network. Bottom-bar taps record a position and tag that are saved with
 * the instance state and shown again in onResume, so the chosen tab survives recreation and
 * returning from other screens. onStart connects the Google sign-in client and fetches the cart
 * count, and onPause and onStop disconnect the client. A scan result arriving in onActivityResult
 * is stored as a short code, then background tasks are chained that decide whether to show the
 * product list or go back to the scan tab. Runtime permissions, a location-settings check and a
 * double-press exit are also handled here.
 */
package com.lanvivo.pimember;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.Fragments.cashbacks.CashbackFragment;
import com.lanvivo.pimember.Fragments.cashbacks.EarnPiFragment;
import com.lanvivo.pimember.Fragments.cashbacks.HomeFragment;
import com.lanvivo.pimember.Fragments.cashbacks.ScanFragment;
import com.lanvivo.pimember.Fragments.cashbacks.StoreLocatorFragment;
import com.lanvivo.pimember.Fragments.profile.ProfileFragment;
import com.lanvivo.pimember.Fragments.redeem.RedeemProductsTabActivity;
import com.lanvivo.pimember.dashboard.LoginActivity;
import com.lanvivo.pimember.beans.CreditScoreBean;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.dashboard.AboutusAct;
import com.lanvivo.pimember.dashboard.ContactusAct;
import com.lanvivo.pimember.dashboard.PrivacypolicyActivity;
import com.lanvivo.pimember.dashboard.ProductListFragment;
import com.lanvivo.pimember.dashboard.ProfileActivity;
import com.lanvivo.pimember.response.CartCountResponse;
import com.lanvivo.pimember.tasks.CampCreditTask;
import com.lanvivo.pimember.tasks.CampProductsTask;
import com.lanvivo.pimember.tasks.ScanLocationTask;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.BottomNavigationViewBehavior;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Drawer item clicks reach this class through the navigation-view listener interface it
 * implements; bottom-bar clicks go to navListener instead.
 */
public class HomeActivity extends AppCompatActivity 
        implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Request code sent with every runtime permission request made here;
     * onRequestPermissionsResult forwards results to fragments without checking it.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * The drawer header views are static, so they refer to the header of the most recently created
     * HomeActivity; setupDrawer overwrites them each time it runs.
     */
    public static TextView usernameView;
    public static ImageView navImageView;
    public static ImageView editProfileImage;
    /**
     * Private preferences file whose only key used here is the first permission name, set to true
     * once a permission has been found missing; requestPermissions reads it to choose between
     * asking directly and sending the user to app settings.
     */
    private SharedPreferences permissionPrefs;
    private LoadingDialog loadingDialog;
    Button logoutButton;
    Toolbar toolbar;
    /**
     * True for 2000 ms after a back press; a second press inside that window leaves the app.
     */
    boolean backPressedOnce;
    NavigationView navigationView;
    CoordinatorLayout coordinatorLayout;
    /**
     * Checked one index at a time in requestPermissions, indices 0 to 4, so adding an entry here
     * needs matching checks there as well.
     */
    String[] permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Filled once by initFragments; showFragment positions are 0 home, 1 cashbacks, 2 scan, 3
     * earn, 4 store locator, 5 product list, 6 profile. The same instances are reused on every
     * switch.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    GoogleApiClient googleApiClient;
    /**
     * Set in onCreate from the email_status preference, where only the string 1 makes it true. It
     * gates the profile, change-password and orders drawer items.
     */
    Boolean emailVerified = false;
    private TextView messageView;
    private ArrayList<CreditScoreBean> productList;
    IntentIntegrator scanner;
    private CartPreferences cartManager;
    /**
     * Parsed from the first credit result after a scan; zero means no product code came back.
     */
    int productId;
    private String productCode;
    private DrawerLayout drawerLayout;
    String emailStatus;
    /**
     * Index and tag of the last bottom-bar tab, saved and restored with the instance state and
     * shown again in onResume. Of the screen switches, only navListener changes them, so fragments
     * shown from the drawer or after a scan are not recorded.
     */
    int fragmentPosition = 0;
    /**
     * Starts at 0, so the badge stays hidden until fetchCartCount succeeds.
     */
    int cartItemCount = 0;
    String lastFragmentTag = "tag_frag_home";
    Fragment defaultFragment;
    /**
     * Maps each bottom-bar item to its fragment index and tag and records both for onResume.
     * Returning true lets the bar mark the item as selected; an unknown id returns false and
     * nothing changes.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.home:
                            showFragment(0, "tag_frag_home");
                            fragmentPosition = 0;
                            lastFragmentTag = "tag_frag_home";
                            return true;
                        case R.id.cashbacks:
                            showFragment(1, "tag_frag_cashbacks");
                            lastFragmentTag = "tag_frag_cashbacks";
                            fragmentPosition = 1;
                            return true;
                        case R.id.find:
                            fragmentPosition = 4;
                            lastFragmentTag = "tag_frag_find";
                            showFragment(4, "tag_frag_find");
                            return true;
                        case R.id.earnpi:
                            fragmentPosition = 3;
                            lastFragmentTag = "tag_frag_earnpi";
                            showFragment(3, "tag_frag_earnpi");
                            return true;
                        case R.id.scan:
                            fragmentPosition = 2;
                            showFragment(2, "tag_frag_scan");
                            lastFragmentTag = "tag_frag_scan";
                            return true;
                    }
                    return false;
                }
            };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.e("onCreate","is called");
        // On recreation the saved tab is read back here so the first onResume shows it instead of
        // home; onRestoreInstanceState later reads the same keys again.
        if (savedInstanceState != null) {

            fragmentPosition = savedInstanceState.getInt("fragment_position");
            lastFragmentTag=  savedInstanceState.getString("last_fragment_tag");
            Log.e("on restore in on create","is called");
            Log.e("retrieve_position",""+fragmentPosition);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        com.b.g.a(getApplicationContext());

        // Must run after setSupportActionBar, because the drawer toggle is attached to the toolbar
        // field set above.
        setupDrawer();
        logoutButton = (Button) findViewById(R.id.Logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);

        cartManager = new CartPreferences(this);
        // The field is always null on a fresh instance, so the client is built here; an exception
        // while building is only printed, leaving the field null.
        if(googleApiClient==null || !googleApiClient.isConnected()){

            try{
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        loadingDialog = new LoadingDialog(this);
        // Opened before requestPermissions, which both reads and writes this file.
        permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        requestPermissions();
        emailStatus = AppUtils.getPreference(this,"email_status");
        // A missing preference leaves emailVerified at its default of false.
        if(emailStatus !=null)

        {
            if (emailStatus.equals("1")) emailVerified = true;
            else  emailVerified = false;

        }
        // The first child of the bottom bar is its menu view, whose item views each hold an icon
        // view that the loop resizes.
        BottomNavigationView navView = (BottomNavigationView)findViewById(R.id.nav_view);
        BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) navView.getChildAt(0);

        // shrink the bottom navigation icons to 20dp
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            int h = 20;
            int w = 20;
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // applyDimension multiplies the dp value by the display density; at density 3.0, 20 dp
            // gives 60 px, and the int cast drops any fraction.
            layoutParams.height =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, displayMetrics);
            layoutParams.width =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
        messageView = (TextView)findViewById(R.id.message);
        scanner =new IntentIntegrator(HomeActivity.this);

        // Nothing is shown in onCreate; onResume calls showFragment with the restored or default
        // position, so initFragments below must fill the list before then.
        navView.setOnNavigationItemSelectedListener(navListener);

        //initialize all the fragments in the activity
        initFragments();
        ((CoordinatorLayout.LayoutParams)navView.getLayoutParams()).setBehavior(new BottomNavigationViewBehavior());



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current tab so onCreate and onRestoreInstanceState can show it again after
        // the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt("fragment_position", fragmentPosition);
        outState.putString("last_fragment_tag", lastFragmentTag);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs between onStart and onResume on recreation, so the values read here are the ones
        // onResume shows.
        fragmentPosition = savedInstanceState.getInt("fragment_position");
        lastFragmentTag=  savedInstanceState.getString("last_fragment_tag");
        Log.e("on restore","is called");
        Log.e("retrieve_position",""+fragmentPosition);

    }

    private  void logout(){
        // Removes the login keys, empties the cart store, then clears every app preference. The
        // login screen is started with NEW_TASK and CLEAR_TASK, so the whole task, this activity
        // included, is removed and back cannot return here.
        AppUtils.removePreference(this, "UserId");
        AppUtils.removePreference(this, "IsLogged");
        AppUtils.removePreference(this, "phone");
        AppUtils.removePreference(this, "password");
        cartManager.clear();
        AppUtils.clearPreferences(this);

        Intent homeIntent = new Intent(HomeActivity.this, LoginActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();

        com.b.c.c.a().b();
    }

    public void setupDrawer(){
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; the overridden open and
        // close callbacks only defer to the base class, and syncState sets the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // A null tint list shows the drawer item icons in their own colors instead of one shared
        // tint.
        navigationView.setItemIconTintList(null);
        //header views
        View header = navigationView.getHeaderView(0);
        // The header is taken from index 0, the first header view of the navigation view.
        usernameView = (TextView)header.findViewById(R.id.username);

        //profile image
        navImageView = (ImageView)header.findViewById(R.id.ivnavimage);
        editProfileImage = (ImageView)header.findViewById(R.id.btn_edit_proflie);
        // Opens the profile screen and closes the drawer; this path does not check emailVerified,
        // unlike the My profile drawer item.
        editProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(HomeActivity.this,ProfileActivity.class);
                startActivity(in);
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        // Drawer item clicks go to onNavigationItemSelected of this activity.
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Runs on every resume, so coming back from the location settings screen checks again and
        // shows the dialog again while location is still off. The recorded tab is then shown; on a
        // first start that is index 0 with the home tag.
        checkLocationEnabled();
        showFragment(fragmentPosition, lastFragmentTag);
        Log.e("onResume","is called");
    }

    @Override
    protected void onStart(){

        super.onStart();
        // Paired with the disconnect calls in onPause and onStop.
        googleApiClient.connect();
        // The menu is rebuilt at once from the count kept in cartManager, and again when
        // fetchCartCount gets its reply.
        refreshOptionsMenu();
        fetchCartCount();


        // The drawer's home item is marked checked on each start, whatever tab is on screen.
        navigationView.setCheckedItem(R.id.home);

        Log.e("onstart","is called");

    }

    private void fetchCartCount(){

        // The request is keyed by the stored UserId; enqueue runs it off the main thread, and
        // Retrofit on Android delivers the callbacks on the main thread, so the field and menu are
        // updated directly in them.
        Call<CartCountResponse> getCartCountCall = ApiClient.getInstance().getApiService().getCartCount(AppUtils.getPreference(HomeActivity.this, "UserId"));
        getCartCountCall.enqueue(new Callback<CartCountResponse>() {
            @Override
            public void onResponse(Call<CartCountResponse> call, Response<CartCountResponse> response) {
                Log.e("response", response.toString());
                // Only a successful response with a body changes the count; any other response
                // leaves the badge as it was.
                if(response.isSuccessful() && response.body()!=null){
                    cartItemCount = response.body().getTotalCartCount();
                    cartManager.setProductCount(cartItemCount);
                    // Makes onCreateOptionsMenu run again, which redraws the badge with the new
                    // count.
                    invalidateOptionsMenu();

                }
            }

            @Override
            public void onFailure(Call<CartCountResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(HomeActivity.this, " failure bad luck"+t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    protected void onStop(){
        super.onStop();
        googleApiClient.disconnect();

        Log.e("onStop","is called");
    }

    @Override
    protected void onPause() {
        // Always call the superclass method first
        super.onPause();
        // The client is disconnected on pause as well as on stop.
        googleApiClient.disconnect();
        Log.e("onPause","is called");
    }

    private void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }


    /**
     * Returns true when location is on. Otherwise it shows a dialog that back and outside taps
     * cannot dismiss, where Enable opens the location source settings and No finishes this
     * activity; it returns false as soon as the dialog is shown, before the user answers.
     */
    private boolean checkLocationEnabled(){
        // getting GPS status
        if(!isLocationEnabled(this)){
            android.app.AlertDialog.Builder mAlertDialog = new android.app.AlertDialog.Builder(this);
            // Setting Dialog Title
            mAlertDialog.setTitle(R.string.gps_not_found_title);
            // Setting Dialog Message
            mAlertDialog.setMessage(R.string.gps_not_found_message);
            // call to this dialog not cancelable by anything on screen
            mAlertDialog.setCancelable(false);
            // On pressing the enable button open the location settings
            mAlertDialog.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });

            // On pressing cancel button
            mAlertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Showing Alert Message
            mAlertDialog.create().show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * From KitKat on, reads the location mode setting, where any mode other than off counts as
     * enabled and a missing setting counts as disabled. Before KitKat it reads the
     * allowed-providers setting and counts location as enabled when that string is neither null
     * nor empty.
     */
    public boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Replaces whatever is in the fragment holder with the fragment at position, under tag, and
     * adds the change to the back stack. commit throws IllegalStateException once the activity
     * state is saved; that is caught and printed, so the switch is skipped. A position outside 0
     * to 6 throws IndexOutOfBoundsException, which is not caught.
     */
    private void showFragment(int position, String tag){
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.frame_fragmentholder, fragments.get(position), tag)
                    .commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * The order of the adds defines the indices used by showFragment and navListener, so inserting
     * an entry shifts every later index. defaultFragment is a separate home instance that is not
     * in the list.
     */
    private void initFragments(){
        fragments.add(new HomeFragment());
        fragments.add(new CashbackFragment());
        fragments.add(new ScanFragment());
        fragments.add(new EarnPiFragment());
        fragments.add(new StoreLocatorFragment());
        fragments.add(new ProductListFragment());
        fragments.add(new ProfileFragment());
        defaultFragment =  new HomeFragment();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(googleApiClient!=null && googleApiClient.isConnected()){
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results, such as the one from the app settings screen started with code 101, fall to the
        // last else and show the home tab. A cancelled scan does the same.
        IntentResult result =IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && resultCode != RESULT_CANCELED) {
            // handle scan result
            String content = result.getContents();
            Log.e("content",content);

            // Null or empty content shows the home tab instead of starting the tasks.
            if(content!=null && !content.equals("") ){
                // Only the first six characters of the scanned text (all of a shorter one) are
                // stored as the QR code, and the tasks below run after this value is stored.
                AppUtils.savePreference(HomeActivity.this, "qrcode",content.substring(0,Math.min(6,content.length())));
                // onPostExecute hands the result table to dismissDialog. A SUCCESS key holds a
                // list of CreditScoreBean whose first entry's creditScore is the product code; a
                // non-zero code starts CampProductsTask, and a null or zero code goes straight to
                // the product list at index 5. Without SUCCESS, the ERROR text is shown.
                new CampCreditTask( HomeActivity.this) {
                    @Override
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    protected void onPostExecute(Hashtable<String, Object> result) {
                        dismissDialog(result);
                    }

                    @Override
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    protected void dismissDialog(Hashtable<String, Object> data) {
                        if (data.containsKey("SUCCESS")){
                            productList =(ArrayList<CreditScoreBean>)data.get("SUCCESS");
                            productCode = productList.get(0).creditScore;
                            if (productCode != null) {

                                // parseInt expects a decimal integer string; for example 42 gives
                                // productId 42 and goes on to the product task, while 0 takes the
                                // else branch below.
                                productId = Integer.parseInt(productCode);

                            }else {
                                productId =0 ;
                            }
                            if (productId != 0) {

                                productList.clear();


                                // SUCCESS shows the product list fragment; ERROR returns to the
                                // scan tab and shows the message, and a table with neither key
                                // changes nothing on screen. Neither branch updates
                                // fragmentPosition, so the next onResume shows the last bottom-bar
                                // tab.
                                new CampProductsTask(HomeActivity.this) {

                                    @Override
                                    protected void onPostExecute(Hashtable<String, Object> result) {
                                        dismissDialog(result);
                                    }

                                    @Override
                                    protected void dismissDialog(Hashtable<String, Object> data) {

                                        if (data.containsKey("SUCCESS")) {
                                            showFragment(5, "tag_frag_product_scan");

                                        } else  if (data.containsKey("ERROR")){
                                            showFragment(2, "tag_frag_scan");
                                            AppUtils.showMessage(HomeActivity.this, (String) data.get("ERROR"), false);

                                        }
                                        // The task's progress dialog is closed after either
                                        // outcome, but only if it exists and is still showing.
                                        if (progressDialog!=null && progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }

                                    }

                                }.execute();
                            }else {
                                showFragment(5, "tag_frag_product_scan");
                            }
                        }else{
                            AppUtils.showMessage(HomeActivity.this, (String) data.get("ERROR"), false);
                        }

                        // The same closing step for the credit task's dialog, reached on success
                        // and error alike.
                        if (progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                }.execute();

                //Tasks

                new ScanLocationTask(this) {
                    // This task is started right after the credit task, not from its result;
                    // onPostExecute passes the table to deliverResult, and the override below only
                    // calls the base version.
                    @Override
                    protected void onPostExecute(Hashtable<String, Object> result) {
                        deliverResult(result);
                    }

                    @Override
                    protected void deliverResult(Hashtable<String, Object> data) {
                        super.deliverResult(data);
                    }

                }.execute();


            }else {
                showFragment(0, "tag_frag_home");
            }
        } else {
            showFragment(0, "tag_frag_home");
        }
    }
    /**
     * Returns false, so the drawer does not mark the tapped item itself; handleMenuItem checks
     * home and profile explicitly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        handleMenuItem(item.getItemId());
        return false;
    }
    /**
     * Most items open a separate activity. Home and profile swap fragments in place without
     * updating fragmentPosition, so the next onResume goes back to the last bottom-bar tab.
     * Profile, change password and orders need emailVerified; otherwise only a message is shown.
     * An unknown id just closes the drawer.
     */
    private void handleMenuItem(final int menuItemId){

        switch (menuItemId){
            case R.id.Aboutus:
                Intent about = new Intent(this,AboutusAct.class);
                startActivity(about);
                break;
            case R.id.privacyPolicy:
                Intent policy = new Intent(this,PrivacypolicyActivity.class);
                startActivity(policy);
                break;
            case R.id.ContactUs:
                Intent contact = new Intent(this, ContactusAct.class);
                startActivity(contact);
                break;
            case R.id.home:
                showFragment(0, "tag_frag_home");
                navigationView.setCheckedItem(R.id.home);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.addresses:
                Intent addressIntent = new Intent(this, Addresses_listActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.my_profile:
                if (emailVerified) {
                    showFragment(6, "Profile");
                    navigationView.setCheckedItem(R.id.my_profile);
                }
                else  AppUtils.showMessage(HomeActivity.this, "Please Verify Your Registered Email id To continue", false);
                break;

            case R.id.invite:
                Intent inviteIntent = new Intent(this, InviteEarnActivity.class);
                startActivity(inviteIntent);
                break;

            case R.id.ledger:
                Intent lintent = new Intent(this, LedgerActivity.class);
                startActivity(lintent);
                break;
            case R.id.change_pwd:
                if (emailVerified) {
                Intent passIntent = new Intent(getApplication(), ChangePasswordActivity.class);
                startActivity(passIntent);
                }
                else  AppUtils.showMessage(HomeActivity.this, "Please Verify Your Registered Email id To continue", false);
                break;
            case R.id.MyOrders:
                if (emailVerified) {
                Intent int_order=new Intent(getApplication(),OrderTabbedActivity.class);
                 startActivity(int_order);
                }
                else  AppUtils.showMessage(HomeActivity.this, "Please Verify Your Registered Email id To continue", false);
                break;
            case R.id.redeem_products:
                Intent redeemIntent=new Intent(HomeActivity.this,RedeemProductsTabActivity.class);
                startActivity(redeemIntent);
                break;

        }

        // Runs for every id, including logout after the activity has been finished.
        drawerLayout.closeDrawer(Gravity.START);
    }


    @Override
    public void onBackPressed() {
        if(backPressedOnce){
            Intent intent= new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
        backPressedOnce = true;

        Toast.makeText(this, "Press Back Button again to exit", Toast.LENGTH_SHORT).show();
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Press Back Button again to exit", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        // The Handler is created on the main thread, so the flag reset runs there too, on the same
        // thread as the back presses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Does nothing when all five permissions are granted. If the system wants a rationale for any
     * of them, a dialog asks first and Grant requests all five. With no rationale, the stored flag
     * decides: after an earlier attempt the dialog sends the user to this app's settings screen,
     * and with no earlier attempt all five are requested directly.
     */
    public void requestPermissions(){
        if(ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissions[3]) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, permissions[4]) != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[3]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[4])){
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(HomeActivity.this, permissions, REQUEST_PERMISSIONS);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }else{
                if (permissionPrefs.getBoolean(permissions[0], false)) {
                    //Previously permission request was cancelled with 'Dont Ask Again',
                    // Redirect to Settings after showing Information about why you need the permission

                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("This app needs Camera and Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent,  101);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS );
                }
            }
            // Written on every call that found a missing permission, whatever the user then picks,
            // so the next such call without a rationale takes the settings branch.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(permissions[0], true);
            editor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.item);
        // The badge number comes from cartItemCount, which fetchCartCount updates before it
        // invalidates the menu.
        item.setIcon   (createCartIcon(cartManager.getProductCount(), R.drawable.carttt));

        return true;
    }

    /**
     * Only the cart item is handled here; all other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item) {
            startActivity(new Intent(this, CartTabActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // renders the cart layout with its count badge into a bitmap for the menu icon
    private Drawable createCartIcon(int productCount, int bgDrawable) {
        // Inflated with no parent, it is measured with UNSPECIFIED specs so it takes its natural
        // size. The badge reads cartItemCount, not the productCount argument: a count of 0 hides
        // the counter panel, and 3 sets the text to 3.
        final View countView = LayoutInflater.from(this).inflate(R.layout.shopping_layout, null);
        countView.setBackgroundResource(bgDrawable);
        if(cartItemCount == 0)
            countView.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        else
            ((TextView) countView.findViewById(R.id.count)).setText("" + cartItemCount);
        // measure and layout give the detached view a size, so the drawing cache has something to
        // draw.
        countView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        countView.layout(0, 0, countView.getMeasuredWidth(), countView.getMeasuredHeight());

        countView.setDrawingCacheEnabled(true);
        countView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is made from the cache before caching is switched off on the next line, and
        // the drawable wraps that bitmap.
        Bitmap bmCount = Bitmap.createBitmap(countView.getDrawingCache());
        countView.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bmCount);
    }
}
