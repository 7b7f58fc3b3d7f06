/*
 * Runs the checkout screen for a cart of two item lists: it shows the total, lets the user pick a
 * delivery address, applies credits and wallet money, and places the order. onCreate reads the
 * cart from the launching intent and loads addresses, and for the "redeem" cart type it also loads
 * the wallet and credits. The credit step, the wallet checkbox and the payment radio group all
 * rewrite the shared payableAmount and paymentType fields, then refresh the shown final amount.
 * Tapping the bottom bar either sends a cod or wallet order directly or opens the PayU flow. After
 * a successful payment, onActivityResult sends the same item arrays with the payment id.
 */
package com.lanvivo.pimember;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.response.StatusMessageResponse;
import com.lanvivo.pimember.response.RedeemPointsResponse;
import com.lanvivo.pimember.response.address.Address;
import com.lanvivo.pimember.response.address.AddressListResponse;
import com.lanvivo.pimember.response.cart.item.CartItem;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.PayUMoney.BaseApplication;
import com.lanvivo.pimember.utils.PayUMoney.PayUConfig;
import com.lanvivo.pimember.utils.PayUMoney.PayUMoneyHelper;
import com.lanvivo.pimember.utils.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckoutActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Items of the first cart list; each contributes its getOid() to the "pidata" array sent at
     * checkout.
     */
    List<CartItem> piList;
    /**
     * ndList holds the second cart list from the intent; each item contributes its getOrderId() as
     * "orid".
     */
    List<com.lanvivo.pimember.response.shop.cart.CartItem> ndList, cartItems;
    List<Address> addresses;
    RecyclerView addressRecycler, addressList;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout bottomSheet;
    Toolbar toolbar;
    Button changeAddressButton, addAddressButton;
    TextView addressText;
    /**
     * amount is the cart total from the intent and is never changed afterwards. payableAmount is
     * what remains after credits (redeemPoints) and wallet money (ndWalletUsed) are taken off.
     * walletBalance and availableCredits come from the server in loadWallet.
     */
    int walletBalance = 0, availableCredits = 0, amount = 0, payableAmount = 0, ndWalletUsed = 0, earnPiAmount = 0, redeemAmount = 0, redeemPoints = 0;
    /**
     * addressId stays empty until loadAddresses picks the first address or the user taps one;
     * checkout refuses to go on while it is empty. paymentType is one of "", "online", "cod" or
     * "wallet".
     */
    String userId = "", addressId = "", paymentType = "";
    Integer redeemPercent = 0;
    /**
     * Stays 0,0 unless fetchLocation gets a last known location. It is sent as
     * "latitude,longitude" with every order.
     */
    double latitude = 0, longitude = 0;
    private FusedLocationProviderClient locationClient;
    LinearLayout noRecordsLayout, bottomLayout, paymentLayout;
    String cartType = "";
    TableRow ndWalletRow, creditsRow;
    TextView ndWalletText, piCreditsText, totalAmountText, creditsUsedText, finalAmountText;
    CheckBox ndWalletCheckBox, piCreditsCheckBox;
    TableLayout table;
    SessionManager session;
    Double extraAmount = 0.0;
    private PayUMoneyHelper payUMoneyHelper;
    private PayUmoneySdkInitializer.PaymentParam paymentParams;
    String paymentId = "";
    /**
     * Rebuilt on each checkout tap and kept in fields, because placeOrderPayU runs later from
     * onActivityResult and needs the arrays built before the payment flow opened.
     */
    JSONArray piJson = new JSONArray(), ndJson = new JSONArray();
    RadioGroup payRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        table = findViewById(R.id.table);
        paymentLayout = findViewById(R.id.linearpayment);
        // cart_type decides what the screen shows: "earnpi" hides the deductions table and the
        // payment choices, and "redeem" shows the table and fetches wallet and credits. Any other
        // value changes neither.
        if (getIntent() != null && getIntent().hasExtra("cart_type")) {
            cartType = getIntent().getStringExtra("cart_type");
        }
        if (cartType.equalsIgnoreCase("earnpi")) {
            table.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
        } else if (cartType.equalsIgnoreCase("redeem")) {
            table.setVisibility(View.VISIBLE);
            // The wallet request is enqueued before amount is read from the intent further down.
            // This works because Retrofit on Android delivers the callback on the main thread,
            // which happens only after onCreate returns, so applyCredits already sees the parsed
            // amount.
            loadWallet();
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CheckOut");
        piList = new ArrayList<>();
        ndList = new ArrayList<>();
        addresses = new ArrayList<>();
        cartItems = new ArrayList<>();
        addressText = findViewById(R.id.address_txt);
        ndWalletRow = findViewById(R.id.nd_wallet_row);
        creditsRow = findViewById(R.id.credits_row);
        bottomSheet = findViewById(R.id.bottom_sheet);
        addressRecycler = findViewById(R.id.address_recyclerview);
        noRecordsLayout = findViewById(R.id.no_records_found);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The address sheet starts hidden and is opened by the change-address button. Picking an
        // address in the adapter hides it again.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(340);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomLayout = findViewById(R.id.bottom_layout);
        ndWalletText = findViewById(R.id.nd_wallet_tv);
        creditsUsedText = findViewById(R.id.picredits_used_amount);
        piCreditsText = findViewById(R.id.pi_credits_tv);
        session = new SessionManager(this);
        payUMoneyHelper = new PayUMoneyHelper();
        totalAmountText = findViewById(R.id.total_amount);
        finalAmountText = findViewById(R.id.final_amount);
        ndWalletCheckBox = findViewById(R.id.nd_wallet_cb);
        piCreditsCheckBox = findViewById(R.id.pi_credits_cb);
        changeAddressButton = findViewById(R.id.change_address);
        addAddressButton = findViewById(R.id.add_address_btn);
        addressList = findViewById(R.id.address_list);
        payRadioGroup = findViewById(R.id.pay_radio);
        payRadioGroup.setOnCheckedChangeListener(this);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Location is looked up one second after creation, and only when AppUtils reports that
        // location access is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.canAccessLocation(CheckoutActivity.this)) {
                    fetchLocation();
                }
            }
        },1000);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        userId = AppUtils.getPreference(this, "UserId");

        if (getIntent() != null) {
            // amount arrives as a String extra and must hold an integer. A missing or non-numeric
            // value makes parseInt throw, so the screen cannot open without it.
            amount = Integer.parseInt(getIntent().getStringExtra("amount"));
            piList = (List<CartItem>) getIntent().getSerializableExtra("pilist");
            ndList = (List<com.lanvivo.pimember.response.shop.cart.CartItem>) getIntent().getSerializableExtra("ndlist");
            // Starts with no deductions. For the redeem cart, applyCredits later lowers this value
            // once the wallet response arrives.
            payableAmount = amount;
            earnPiAmount = getIntent().getIntExtra("earn_pi_amount", 0);
            redeemAmount = getIntent().getIntExtra("redeem_amount", 0);
        }
        getSharedPreferences("points", MODE_PRIVATE);
        showTotal(amount);
        showFinalAmount(payableAmount);
        // Listeners are attached after the initial amounts are shown, so setting up the views does
        // not trigger wallet handling.
        ndWalletCheckBox.setOnCheckedChangeListener(this);
        piCreditsCheckBox.setOnCheckedChangeListener(this);
        loadAddresses();
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty addressId means no address has been loaded or chosen yet, so nothing is
                // sent.
                if (addressId.length() <= 0) {
                    Toast.makeText(CheckoutActivity.this, "Please Select an Address", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                // Both arrays start empty on each tap, so tapping again does not add duplicate
                // entries. Every entry carries the currently selected addressId.
                piJson = new JSONArray();
                ndJson = new JSONArray();
                try {
                    if (piList != null && piList.size() > 0) {
                        for (int i = 0; i < piList.size(); i++) {
                            JSONObject itemObject = new JSONObject();
                            itemObject.put("oid", piList.get(i).getOid());
                            itemObject.put("address_id", addressId);
                            piJson.put(itemObject);
                        }
                        jsonObject.put("pidata", piJson);
                    }
                    if (ndList != null && ndList.size() > 0) {
                        for (int i = 0; i < ndList.size(); i++) {
                            JSONObject itemObject = new JSONObject();
                            itemObject.put("orid", ndList.get(i).getOrderId());
                            itemObject.put("address_id", addressId);
                            ndJson.put(itemObject);
                        }
                        jsonObject.put("nddata", ndJson);
                    }
                    jsonObject.put("nd_wallet_used", ndWalletUsed);
                    jsonObject.put("redem_points", redeemPoints);
                    jsonObject.put("transid", "0");
                    jsonObject.put("userid", userId);
                    jsonObject.put("wallet_nd_amount", walletBalance);
                    jsonObject.put("total_paid_amt", finalAmountText.getText());
                    jsonObject.put("location", latitude + "," + longitude);
                    Log.e("request", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The order goes straight to placeOrder when the type is cod or wallet, or when
                // nothing is left to pay. If money is owed, PayU opens for "online" or for the
                // earnpi cart, which has no payment choices; otherwise the user is asked to pick a
                // type. For example, amount 500 with no deductions and no radio chosen on a redeem
                // cart shows the toast.
                if (!paymentType.equals("cod") && !paymentType.equals("wallet") && payableAmount != 0) {
                    if (!paymentType.equals("online") && !cartType.equalsIgnoreCase("earnpi")) {
                        Toast.makeText(CheckoutActivity.this, "Please Select a Payment Type", Toast.LENGTH_SHORT).show();
                    } else {
                        startPayment();
                    }
                } else {
                    try {
                        jsonObject.put("payment_type", "wallet");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // paymentType, not the JSON object built above, decides which request
                    // placeOrder builds.
                    placeOrder(piJson, ndJson, paymentType);
                }
            }
        });
        changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sheet between expanded and collapsed. Once hidden by an address
                // pick, the next tap expands it again.
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckoutActivity.this, Addresses_listActivity.class);
                startActivity(i);
            }
        });
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the unchanged cart total, prefixed with the currency string resource.
     */
    private void showTotal(int amount) {

        totalAmountText.setText(String.format("%s%s", getResources().getString(R.string.Rs), amount));
    }

    /**
     * Sends the checkout for cod and wallet orders. Both the pay_type check and the server status
     * are compared ignoring case, and a reply of "success" clears the stack to
     * OrderSuccessActivity. The server's message is shown in every successful HTTP reply, whatever
     * its status.
     */
    private void placeOrder(JSONArray piJson, JSONArray ndJson, String pay_type) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        ApiService apiService = ApiClient.getInstance().getApiService();
        String userId = AppUtils.getPreference(this, "UserId");
        Call<StatusMessageResponse> call = null;
        String PI = String.valueOf(piJson);
        String ND = String.valueOf(ndJson);
        // A cod order sends zero credits and zero wallet use along with the wallet balance and
        // payableAmount, which the cod radio has reset to the full amount. The last argument,
        // which placeOrderPayU fills with the PayU payment id, gets AppUrls.generateOtp() here.
        if (pay_type.equalsIgnoreCase("cod")) {
            call = apiService.piCheckout(userId, String.valueOf(0), String.valueOf(walletBalance), String.valueOf(0), String.valueOf(payableAmount), PI, ND, pay_type, latitude + "," + longitude, AppUrls.generateOtp());

        } else if (pay_type.equalsIgnoreCase("wallet")) {
            // A wallet order sends the credits and wallet money actually applied. When the wallet
            // covered everything, payableAmount is 0 here.
            call = apiService.piCheckout(userId, String.valueOf(redeemPoints), String.valueOf(walletBalance), String.valueOf(ndWalletUsed), String.valueOf(payableAmount), PI, ND, pay_type, latitude + "," + longitude, AppUrls.generateOtp());
        }
        // call stays null for any other pay_type, and then no request is sent and the progress
        // dialog stays up.
        if (call != null) {
            call.enqueue(new Callback<StatusMessageResponse>() {
                @Override
                public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                    Log.e("response", response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            Intent intent = new Intent(getApplicationContext(), OrderSuccessActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        Toast.makeText(CheckoutActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CheckoutActivity.this, "bad luck", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(CheckoutActivity.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void loadWallet() {
        // Fetches credits, wallet balance and redeem percentage for the logged-in user. A response
        // with a null body changes nothing.
        ApiClient.getInstance().getApiService().getRedeemPointsPer(AppUtils.getPreference(CheckoutActivity.this, "UserId")).enqueue(new Callback<RedeemPointsResponse>() {
            @Override
            public void onResponse(Call<RedeemPointsResponse> call, Response<RedeemPointsResponse> response) {
                if (response.body() != null) {
                    availableCredits = response.body().getCredits();
                    // An empty wallet amount string counts as 0; any other value must parse as an
                    // integer.
                    walletBalance = !response.body().getWalletAmount().isEmpty() ? Integer.parseInt(response.body().getWalletAmount()) : 0;
                    ndWalletText.setText(getResources().getString(R.string.Rs) + " " + walletBalance);
                    piCreditsText.setText(String.valueOf(availableCredits));
                    redeemPercent = response.body().getRedeemPercentage();
                    // Non-negative credits go through applyCredits. A negative value only shows
                    // "0", and the payable amount stays untouched.
                    if (availableCredits >= 0) {
                        applyCredits();
                    } else {
                        piCreditsText.setText("0");
                    }
                }
            }

            @Override
            public void onFailure(Call<RedeemPointsResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(CheckoutActivity.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Caps the credits for this order at redeemPercent of amount and takes them off, then shows
     * the result. For example, amount 1000 at 10 percent allows 100. With 250 credits available,
     * 100 are used and 900 is payable; with 60 available, 60 are used and 940 is payable. When the
     * credits exactly equal the cap, the else branch applies and the result is the same.
     */
    private void applyCredits() {
        Log.e("redeemption", String.valueOf(redeemPercent));
        Log.e("payable", String.valueOf(amount));
        redeemPoints = 0;
        // A percentage of 0 leaves redeemPoints at 0, so every credit branch below removes nothing
        // unless availableCredits is below zero.
        if (redeemPercent != 0) {
            redeemPoints = (amount * redeemPercent) / 100;
        }
        if (availableCredits > redeemPoints) {
            creditsUsedText.setText("Credits that you can use in this order \u20B9 " + redeemPoints);
            payableAmount = amount - redeemPoints;
        } else {
            creditsUsedText.setText("Credits that you can use in this order \u20B9  " + availableCredits);
            payableAmount = amount - availableCredits;
            redeemPoints = availableCredits;
        }
        showFinalAmount(payableAmount);
    }

    private void loadAddresses() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        ApiClient.getInstance().getApiService().getAddresses(AppUtils.getPreference(CheckoutActivity.this, "UserId")).enqueue(new Callback<AddressListResponse>() {
            @Override
            public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {
                progressDialog.dismiss();
                if (response.body() != null) {
                    addresses = new ArrayList<>();
                    addresses = response.body().getUserAddress();
                    if (addresses.size() > 0) {
                        noRecordsLayout.setVisibility(View.GONE);
                        addressText.setText(addresses.get(0).getDoorNo() + " " + addresses.get(0).getCity() + " " + addresses.get(0).getLandmark() + " " + addresses.get(0).getPincode());
                        addressId = addresses.get(0).getId();
                    } else {
                        noRecordsLayout.setVisibility(View.VISIBLE);
                        addressText.setText("No Address Found");
                    }
                    addressRecycler.setAdapter(new AddressAdapter(CheckoutActivity.this, addresses));
                }
            }

            @Override
            public void onFailure(Call<AddressListResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                Toast.makeText(CheckoutActivity.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.nd_wallet_cb) {
            if (b) {
                applyNdWallet(walletBalance);
            } else {
                restoreNdWallet(ndWalletUsed);
            }
        }
    }

    /**
     * Adds the removed wallet amount back, so a check then uncheck returns payableAmount to its
     * earlier value, for example 600 + 300 = 900. A "wallet" payment type is cleared because money
     * is owed again, and the payment choices reappear.
     */
    private void restoreNdWallet(int w_amount) {
        payableAmount = payableAmount + w_amount;
        showFinalAmount(payableAmount);
        ndWalletUsed = 0;
        if (paymentType.equals("wallet")) paymentType = "";
        paymentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the smaller of the balance and what is still owed. With 900 owed, a balance of 1200
     * uses 900 and leaves 0, which switches the type to "wallet" and hides the payment choices. A
     * balance of 300 uses 300 and leaves 600. A zero or negative balance uses nothing.
     */
    private void applyNdWallet(int w_amount) {
        if (w_amount > 0) {
            if (w_amount > payableAmount) {
                ndWalletUsed = payableAmount;
            } else {
                ndWalletUsed = w_amount;
            }
            payableAmount = payableAmount - ndWalletUsed;
            if (payableAmount <= 0) {
                paymentType = "wallet";
                paymentLayout.setVisibility(View.GONE);
                showFinalAmount(0);
            } else {
                showFinalAmount(payableAmount);
            }
        } else {
            ndWalletUsed = 0;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The passed id is replaced by the group's checked button, so the branches below follow
        // the button that is actually checked.
        id = radioGroup.getCheckedRadioButtonId();
        if (id == R.id.pay_online_radio) {
            Log.e("temp_amount", String.valueOf(redeemPoints));
            paymentType = "online";
            // Recomputed from the fixed total rather than adjusted, so switching back from cod
            // restores both deductions. For example, 1000 - 100 credits - 300 wallet = 600.
            payableAmount = (amount - redeemPoints) - ndWalletUsed;
            ndWalletCheckBox.setEnabled(true);
            ndWalletCheckBox.setVisibility(View.VISIBLE);
            showFinalAmount(payableAmount);
            creditsUsedText.setText("Credits that you can use in this order Rs " + redeemPoints);
        } else if (id == R.id.cod_radio) {
            // paymentType is set before the checkbox is unchecked. Unchecking fires
            // restoreNdWallet, which clears only a "wallet" type, so "cod" survives that call.
            paymentType = "cod";
            ndWalletCheckBox.setChecked(false);
            ndWalletCheckBox.setEnabled(false);
            ndWalletCheckBox.setVisibility(View.INVISIBLE);
            // Overwrites whatever restoreNdWallet added back, because a cod order pays the full
            // amount with no credits or wallet.
            payableAmount = amount;
            showFinalAmount(amount);
            creditsUsedText.setText("Credits that you can use in this order Rs 0");
        }
    }

    /**
     * Reads the last location the fused provider knows, without asking for a new fix. It returns
     * early when neither fine nor coarse location permission is granted, and a null location
     * leaves the coordinates at 0,0.
     */
    public void fetchLocation() {

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the given value, not necessarily payableAmount; applyNdWallet passes 0 when the wallet
     * covers everything.
     */
    public void showFinalAmount(int amounts) {
        finalAmountText.setText(String.format("%s%s", getResources().getString(R.string.Rs), String.valueOf(amounts)));
    }

    /**
     * Lists the user's addresses in the bottom sheet. Tapping the radio button or the card stores
     * that address's id in the activity's addressId and shows the address text.
     */
    public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
        Context context;
        List<Address> addressItems;
        /**
         * Holds the adapter position of the chosen row. Each bind checks only the radio whose
         * position equals it, so -1 leaves all rows unchecked.
         */
        private int selectedPosition = -1; // no selection by default

        public AddressAdapter(Context context, List<Address> addressItems) {
            this.context = context;
            this.addressItems = addressItems;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.address_layout2, parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            Address address = addressItems.get(position);
            holder.firstName.setText(String.format("%s\t  %s", address.getFirstName(), address.getLastName()));
            holder.mobile.setText(String.format("%s,\t %s", address.getDoorNo(), address.getLandmark()));
            holder.street.setText(String.format("%s,\t%s", address.getCity(), address.getState()));
            holder.city.setText(String.format("Pincode :%s", address.getPincode()));
            holder.pincode.setText(address.getPincode());
            holder.selectRadio.setChecked(position == selectedPosition);
            // The position is stored as a tag on both the radio and the card, so the click
            // handlers read the row they belong to from the clicked view.
            holder.selectRadio.setTag(position);
            holder.cardView.setTag(position);
            holder.selectRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = (int) v.getTag();
                    addressId = addressItems.get(selectedPosition).getId();
                    // A full rebind unchecks the previously chosen radio, since only one row can
                    // match selectedPosition.
                    notifyDataSetChanged();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // Reads from the activity's addresses list, which is the same list
                    // loadAddresses handed to this adapter, so the same position gives the same
                    // address.
                    addressText.setText(addresses.get(position).getDoorNo() + " " + addresses.get(position).getCity() + " " + addresses.get(position).getLandmark() + " " + addresses.get(position).getPincode());
                }
            });
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = (int) v.getTag();
                    Log.e("position", String.valueOf(selectedPosition));
                    addressId = addressItems.get(selectedPosition).getId();
                    Log.e("id", addressId);
                    notifyDataSetChanged();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    addressText.setText(addresses.get(position).getDoorNo() + " " + addresses.get(position).getCity() + " " + addresses.get(position).getLandmark() + " " + addresses.get(position).getPincode());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty sheet instead of failing.
            return addressItems != null ? addressItems.size() : 0;
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder {
            public TextView firstName;
            public TextView lastName;
            public TextView mobile;
            public TextView houseNo;
            public TextView street;
            public TextView landmark;
            public TextView city;
            public TextView state;
            public TextView pincode;
            public RadioButton selectRadio;
            CardView cardView;

            public AddressViewHolder(View itemView) {
                super(itemView);
                firstName = itemView.findViewById(R.id.fname);
                lastName = itemView.findViewById(R.id.lname);
                mobile = itemView.findViewById(R.id.mobi);
                cardView = itemView.findViewById(R.id.card_view);
                houseNo = itemView.findViewById(R.id.hous_no);
                street = itemView.findViewById(R.id.street);
                landmark = itemView.findViewById(R.id.ln_mark);
                city = itemView.findViewById(R.id.cityy);
                state = itemView.findViewById(R.id.statee);
                pincode = itemView.findViewById(R.id.pincodee);
                selectRadio = itemView.findViewById(R.id.check_it);
            }
        }
    }

    /**
     * Opens the PayU payment screen for payableAmount. The transaction id is the current time in
     * milliseconds, and payer details come from the session. Errors from building the parameters
     * or fetching the hash are shown as a toast, and then the flow is not opened.
     */
    private void startPayment() {

        PayUmoneyConfig.getInstance();
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        String txnId = "" + System.currentTimeMillis();
        String phone = session.getString("phone");
        String productName = payUMoneyHelper.getProductInfoKey();
        String firstName = session.getString("fullname");
        String email = session.getString("email");
        PayUConfig config = ((BaseApplication) getApplication()).getPayUConfig();
        builder.setAmount(String.valueOf(payableAmount))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(config.surl())
                .setfUrl(config.furl())
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(config.debug())
                .setKey(config.merchant_Key())
                .setMerchantId(config.merchant_ID());

        try {
            paymentParams = builder.build();
            paymentParams = addHashToParams(paymentParams);
            // PayUMoneyHelper.unsetId is used as the theme when it is not -1; otherwise the app's
            // default style is passed.
            if (PayUMoneyHelper.unsetId != -1) {
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, CheckoutActivity.this, PayUMoneyHelper.unsetId, payUMoneyHelper.isEnabled());
            } else {
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, CheckoutActivity.this, R.style.AppTheme_default, payUMoneyHelper.isEnabled());
            }
        } catch (Exception e) {
            Toast.makeText(CheckoutActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Hash over key|txnid|amount|productInfo|firstName|email|udf1..udf5, six empty fields and the salt, signed by the members server
    private PayUmoneySdkInitializer.PaymentParam addHashToParams(PayUmoneySdkInitializer.PaymentParam params) throws Exception {
        // The field names read here (key, txnid, amount, productInfo, firstName, email, udf1 to
        // udf5) are the keys the built PaymentParam exposes through getParams.
        HashMap<String, String> params_map = params.getParams();
        String hashString = params_map.get("key") + "|" + params_map.get("txnid") + "|" + params_map.get("amount") + "|" + params_map.get("productInfo") + "|" + params_map.get("firstName") + "|" + params_map.get("email") + "|" + params_map.get("udf1") + "|" + params_map.get("udf2") + "|" + params_map.get("udf3") + "|" + params_map.get("udf4") + "|" + params_map.get("udf5") + "||||||";
        String hash = PayUMoneyHelper.serverHash(hashString);
        params.setMerchantHash(hash);
        return params;
    }

    public static String sha512(String input) {
        StringBuilder sb;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-512");
            byte[] result = mDigest.digest(input.getBytes());
            sb = new StringBuilder();

            for (byte aResult : result) {
                sb.append(Integer.toString((aResult & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
        return sb.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("Pay U Checkout", "request code " + requestCode + " resultcode " + resultCode);

        // Only a PayU request that returned OK with data is examined; other results fall through
        // to the cancel check below.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    String payuResponse = transactionResponse.getPayuResponse();
                    String merchantResponse = transactionResponse.getTransactionDetails();
                    try {
                        JSONObject payuResponseJson = new JSONObject(payuResponse);
                        JSONObject payment = payuResponseJson.getJSONObject("result");
                        // The payment id is read from the "result" object of PayU's JSON reply. If
                        // that object or key is missing, a JSONException is printed and no order
                        // is placed.
                        paymentId = payment.getString("paymentId");

                        // When PayU returns an empty payment id, the transaction details string is
                        // sent in its place.
                        if (paymentId.equals(""))
                            paymentId = merchantResponse;
                        placeOrderPayU();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //Failure Transaction
                    Intent intent = new Intent(getApplicationContext(), CartTabActivity.class);
                    // Clears back to the cart screen so the user can try again with the same cart.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Toast.makeText(this, "Transaction failed, Please try Again", Toast.LENGTH_SHORT).show();
                }
                // Response from Payumoney
                String payuResponse = transactionResponse.getPayuResponse();

                String merchantResponse = transactionResponse.getTransactionDetails();
                Log.e("success_res", payuResponse);
                Log.e("success_res_details", merchantResponse);

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d("Checkout", "Error response : " + resultModel.getError().getMessage());
            } else {
                Log.d("Checkout", "Both objects are null!");
            }
        }

        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Transaction cancelled by User",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the order after a successful PayU payment, using the arrays built on the last checkout
     * tap, the credit and wallet amounts applied then, and paymentId as the final argument. The
     * pay type is fixed to "payu".
     */
    private void placeOrderPayU() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        ApiService apiService = ApiClient.getInstance().getApiService();
        String userId = AppUtils.getPreference(this, "UserId");
        String PI = String.valueOf(piJson);
        String ND = String.valueOf(ndJson);
        apiService.piCheckout(userId, String.valueOf(redeemPoints), String.valueOf(walletBalance), String.valueOf(ndWalletUsed), String.valueOf(payableAmount), PI, ND,"payu", latitude + "," + longitude, paymentId).enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                Log.e("response", response.toString());
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        Toast.makeText(CheckoutActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), OrderSuccessActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        // A non-success reply after a recorded payment id tells the user the
                        // payment went through but the order was not placed, and the screen stays
                        // open.
                        if (paymentId.length()>0)
                            Toast.makeText(CheckoutActivity.this,"Payment successful but Order not Placed",Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(CheckoutActivity.this, "bad luck", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
                Toast.makeText(CheckoutActivity.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
