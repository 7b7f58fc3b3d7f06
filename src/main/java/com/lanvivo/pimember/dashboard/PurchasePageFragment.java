/*
 * Shows one product, lets the member pick a store and a quantity (or, for movie stores, a seat
 * type and quantity), and checks the member's point balance before opening OrderPre. onCreate
 * fills the preview from either a ProductBean list or a single EarnPiProduct, chosen by the
 * calling-activity extra. It then starts a CampCreditTask for the balance and calls loadStores.
 * loadStores fills a store spinner, and each store selection rebuilds the quantity and seat
 * spinners; those selections recompute the totals and write them into shared preferences. onClick
 * reads the displayed points, fetches the balance again, and when it covers them and stock allows,
 * saves the order details and moves to OrderPre.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.response.campaign.EarnPiProduct;
import com.lanvivo.pimember.beans.ProductBean;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.stores.Store;
import com.lanvivo.pimember.stores.StoreListResponse;
import com.lanvivo.pimember.beans.CreditScoreBean;
import com.lanvivo.pimember.tasks.CampCreditTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as the listener for the continue layout and for all five spinners, telling them apart by
 * view id in onClick and onItemSelected.
 */
public class PurchasePageFragment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Index taken from the "Position" extra; only the 1001 path uses it to pick an entry from
     * productDetailsList.
     */
    private int position;
    private ImageView productImage;
    private ArrayList<Object> pendingItems = null;
    private Context appContext;
    /**
     * List from the latest CampCreditTask; its first element's creditScore becomes
     * availablePoints. It is cleared before the balance is fetched again in onClick.
     */
    private ArrayList<CreditScoreBean> campaigns;
    private Spinner storeSpinner;
    private LinearLayout continueLayout;
    private static int maxQuantity = 10;
    private static int maxAmount = 10000;
    private static int maxLimit = 5000;

    TextView productIdText, orderButton;
    TextView pointsText, priceText, titleText, descriptionText, moviePointsText, moviePriceText;
    /**
     * Set only on the 1002 path, from the "EarnpiProductDetails" extra.
     */
    private EarnPiProduct earnpiProduct = null;
    /**
     * quantity holds the text of the selected quantity item: a count such as "3", or one of the
     * markers "No stock" or "Product/Service Out of stock". onClick branches on these markers, and
     * null means nothing has been selected yet. seatType holds the chosen seat label, whose first
     * space-separated token is the seat price.
     */
    String quantity, productImageUrl, seatType;
    /**
     * Balance as text, later parsed with Integer.parseInt, so it must hold a whole number.
     */
    String availablePoints;
    /**
     * Decides how onCreate reads the product: 1001 reads a ProductDetails list, 1002 reads one
     * EarnpiProductDetails object. A missing extra gives 0, which matches no case, so the preview
     * stays unfilled.
     */
    int callingActivity;
    String storeId, storeStock, videoUrl = "https://media.example/dj.mp4";
    String categoryCode;
    /**
     * An out-of-stock order only goes ahead in onClick when this is neither "" nor "select"; it
     * starts as "".
     */
    String quantitySelection = "";
    /**
     * Filled by loadStores in the same order as the store spinner items, so a spinner position
     * indexes it directly. It is empty until the request succeeds.
     */
    List<Store> stores;
    int points = 0;
    /**
     * Starts as the unit price string and becomes the unit price times the quantity once a numeric
     * quantity is chosen in the normal layout.
     */
    String price = "0";
    CoordinatorLayout coordinatorLayout;

    VideoView videoView;
    LinearLayout videoContainer;
    Toolbar toolbar;
    private boolean isLoading = false;
    Spinner movieStoreSpinner, movieSeatTypeSpinner, quantitySpinner, movieQuantitySpinner;
    LinearLayout movieLayout;
    LinearLayout normalLayout;
    String storeName;
    ArrayList<ProductBean> productDetailsList = null;
    /**
     * Per-unit values parsed in onCreate. percent is the earn percentage that updateTotals applies
     * to a seat price to derive movie points.
     */
    int unitPrice, unitPoints;
    int percent;

    /**
     * Binds views and listeners, fills the preview from the intent extras, then starts the balance
     * fetch and calls loadStores. loadStores must run after the switch, because it sends the
     * product id text that the switch sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.orderpreview);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        stores = new ArrayList<>();
        pendingItems = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ProductPreview);
        callingActivity = getIntent().getIntExtra("calling-activity", 0);


        pointsText = findViewById(R.id.data3);
        priceText = findViewById(R.id.data4);
        moviePointsText = findViewById(R.id.moviedata3);
        moviePriceText = findViewById(R.id.moviedata4);
        titleText = findViewById(R.id.prod_title);
        descriptionText = findViewById(R.id.prod_desp);
        productImage = findViewById(R.id.orderimage);
        storeSpinner = findViewById(R.id.sporder);
        movieStoreSpinner = findViewById(R.id.moviesporder);
        orderButton = findViewById(R.id.orderbutton);
        productIdText = findViewById(R.id.prodid);
        quantitySpinner = findViewById(R.id.spquantity);
        movieQuantitySpinner = findViewById(R.id.moviespquantity);
        movieSeatTypeSpinner = findViewById(R.id.moviespseattype);
        coordinatorLayout = findViewById(R.id.orpreviewcoordi);
        continueLayout = findViewById(R.id.llcontinue);
        movieLayout = findViewById(R.id.llmovie);
        normalLayout = findViewById(R.id.llnormal);
        continueLayout.setOnClickListener(this);
        appContext = getApplicationContext();
        storeSpinner.setOnItemSelectedListener(this);
        quantitySpinner.setOnItemSelectedListener(this);
        movieStoreSpinner.setOnItemSelectedListener(this);
        movieSeatTypeSpinner.setOnItemSelectedListener(this);
        movieQuantitySpinner.setOnItemSelectedListener(this);
        videoContainer = findViewById(R.id.youfragment);
        videoView = findViewById(R.id.video);

        switch (callingActivity) {
            case 1001:
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // Both paths read getExtras() without a null check, so the 1001 and 1002 callers
                // must pass extras.
                position = bundle.getInt("Position");
                productDetailsList = (ArrayList<ProductBean>) intent.getSerializableExtra("ProductDetails");
                if (productDetailsList != null) {
                    // price keeps the raw string for the arithmetic below, while priceText shows
                    // it with a rupee sign in front.
                    String firstPrice = productDetailsList.get(position).price;
                    price = firstPrice;
                    priceText.setText("\u20b9 " + firstPrice);
                    String cashbackPoints = productDetailsList.get(position).cashback;
                    pointsText.setText(cashbackPoints);
                    String productTitle = AppUtils.formatText(productDetailsList.get(position).productName);
                    titleText.setText(productTitle);
                    String productDescription = productDetailsList.get(position).description;
                    descriptionText.setText(productDescription);
                    String productId = productDetailsList.get(position).productId;
                    productIdText.setText(productId);
                    productImageUrl = productDetailsList.get(position).productImage;
                    // Spaces in the image URL are percent-encoded before loading, e.g. "img/red
                    // shoe.png" becomes "img/red%20shoe.png". If the load fails, the dummy mipmap
                    // is shown instead.
                    String prodImage = productImageUrl.replaceAll(" ", "%20");
                    Picasso.with(appContext).load(prodImage).error(R.mipmap.dummy).into(productImage);

                    AppUtils.savePreference(this, "prodid", productIdText.getText().toString());
                    priceText.getText().toString();
                    // The unit values are parsed as whole numbers: unitPoints from the cashback
                    // text just shown, percent from earnPiPercentage, and unitPrice from price. A
                    // decimal such as "99.50" makes Integer.parseInt throw NumberFormatException.
                    unitPoints = Integer.parseInt(pointsText.getText().toString());
                    percent = Integer.parseInt(productDetailsList.get(position).earnPiPercentage);
                    unitPrice = Integer.parseInt(price);
                    String prodVideo = productDetailsList.get(position).productVideo;
                    // A non-empty video URL hides the image and shows the video view. Errors while
                    // setting up playback are only logged, and focus is requested either way.
                    if (!prodVideo.isEmpty()) {
                        productImage.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.VISIBLE);
                        try {
                            MediaController mediaController = new MediaController(this);
                            mediaController.setAnchorView(videoView);
                            Uri uri = Uri.parse(prodVideo);
                            videoView.setMediaController(mediaController);
                            videoView.setVideoURI(uri);
                            videoView.seekTo(100);
                            mediaController.show(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoView.requestFocus();
                    } else {
                        productImage.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                    }

                }


                break;
            case 1002:
                Intent earnPiIntent = getIntent();
                Bundle earnPiExtras = earnPiIntent.getExtras();
                position = earnPiExtras.getInt("Position");
                earnpiProduct = (EarnPiProduct) earnPiIntent.getSerializableExtra("EarnpiProductDetails");
                if (earnpiProduct != null) {
                    // Unlike the 1001 path, this path also saves the raw price under "firstprice".
                    price = earnpiProduct.getProductPrice();
                    priceText.setText("\u20B9 " + price);

                    pointsText.setText(String.valueOf(earnpiProduct.getEarnPi()));
                    AppUtils.savePreference(appContext, "firstprice", earnpiProduct.getProductPrice());
                    String productTitle = AppUtils.formatText(earnpiProduct.getProductName());
                    titleText.setText(productTitle);
                    String productDescription = earnpiProduct.getProductDescription();
                    // The description is shown in sentence case, e.g. "FRESH JUICE" becomes "Fresh
                    // juice".
                    String lowerCased = productDescription.toLowerCase();
                    String firstLetter = lowerCased.substring(0, 1).toUpperCase();
                    String capitalized = firstLetter + lowerCased.substring(1);
                    descriptionText.setText(capitalized);
                    String productId = earnpiProduct.getProdId();
                    productIdText.setText(productId);
                    productImageUrl = earnpiProduct.getProductImage();
                    String prodImage = productImageUrl.replaceAll(" ", "%20");

                    Picasso.with(appContext).load(prodImage).error(R.mipmap.dummy).into(productImage);

                    AppUtils.savePreference(this, "prodid", productIdText.getText().toString());
                    priceText.getText().toString();
                    // Parses the unit values the same way as the 1001 path, so the same
                    // whole-number rule applies.
                    unitPoints = Integer.parseInt(pointsText.getText().toString());
                    percent = Integer.parseInt(earnpiProduct.getEarnPiPercentage());
                    unitPrice = Integer.parseInt(price);
                    String prodVideo = earnpiProduct.getProdVideo();
                    if (!prodVideo.isEmpty()) {
                        productImage.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.VISIBLE);
                        try {
                            MediaController mediaController = new MediaController(this);
                            mediaController.setAnchorView(videoView);
                            Uri uri = Uri.parse(prodVideo);
                            videoView.setMediaController(mediaController);
                            videoView.setVideoURI(uri);
                            videoView.seekTo(100);
                            mediaController.show(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoView.requestFocus();
                    } else {
                        productImage.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.GONE);
                    }

                }

                break;
        }
        // Fetches the user's available points. Until this returns, availablePoints stays null and
        // a tap on continue does nothing.
        new CampCreditTask(this) {
            @Override
            protected void dismissDialog(Hashtable<String, Object> result) {
                // The progress dialog is closed before the result is read. On success the first
                // entry's credit score becomes the balance; otherwise the ERROR text is shown and
                // availablePoints stays null.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result.containsKey("SUCCESS")) {
                    campaigns = (ArrayList<CreditScoreBean>) result.get("SUCCESS");
                    availablePoints = campaigns.get(0).creditScore;
                } else {
                    AppUtils.showMessage(PurchasePageFragment.this, (String) result.get("ERROR"), false);
                }
            }

            @Override
            protected void onPostExecute(Hashtable<String, Object> result) {
                dismissDialog(result);
            }
        }.execute();
        loadStores();
        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Runs in two steps. It first compares the displayed points with the balance loaded at
        // start, then fetches the balance again and only proceeds to OrderPre if the fresh value
        // also covers the points.
        if (view.getId() == R.id.llcontinue) {
            if (availablePoints == null) {
                return;
            }
            // This uses the balance loaded in onCreate, which can be older than the one fetched
            // below.
            int mPoints = Integer.parseInt(availablePoints);
            // a movie's points are those updateTotals computed for its seats and quantity
            final TextView chosenPoints = moviePointsText.length() > 0 ? moviePointsText : pointsText;
            points = Integer.parseInt(chosenPoints.getText().toString());
            if (points <= mPoints) {
                // Clears the old list before the refetch; the callback replaces it with the new
                // result.
                campaigns.clear();
                new CampCreditTask(this) {
                    @Override
                    protected void dismissDialog(Hashtable<String, Object> result) {
                        if (result.containsKey("SUCCESS")) {
                            campaigns = (ArrayList<CreditScoreBean>) result.get("SUCCESS");
                            availablePoints = campaigns.get(0).creditScore;
                            // These preferences are written before any stock check, so they change
                            // even when the order does not go ahead.
                            String prodTitle = titleText.getText().toString();
                            String pointsValue = chosenPoints.getText().toString();
                            String price = priceText.getText().toString();
                            AppUtils.savePreference(appContext, "pname", prodTitle);
                            String userId = AppUtils.getPreference(appContext, "UserId");
                            String campId = AppUtils.getPreference(appContext, "qrcode");
                            AppUtils.savePreference(appContext, "userid", userId);
                            AppUtils.savePreference(appContext, "points", pointsValue);
                            AppUtils.savePreference(appContext, "campaigncode", campId);
                            AppUtils.savePreference(appContext, "productid", productIdText.getText().toString());
                            AppUtils.savePreference(appContext, "ProductPic", productImageUrl);

                            int mPoints = Integer.parseInt(availablePoints);

                            points = Integer.parseInt(pointsValue);

                            // Branches on quantity. "No stock" shows a toast. Any other non-null
                            // value except the out-of-stock marker goes ahead with reqcheck "0".
                            // The out-of-stock marker also needs quantitySelection set and goes
                            // ahead with reqcheck "1". A null quantity matches no branch, so
                            // nothing further happens.
                            if (quantity != null && quantity.equals("No stock")) {
                                Toast.makeText(getApplicationContext(), "There are no stores assigned to this product", Toast.LENGTH_SHORT).show();
                            } else if (quantity != null && !quantity.equals("Product/Service Out of stock")) {
                                if (points <= mPoints) {
                                    campaigns.clear();
                                    AppUtils.savePreference(getApplicationContext(), "reqcheck", "0");
                                    // OrderPre is started and this activity finishes, so going
                                    // back does not return to this preview.
                                    Intent orderIntent = new Intent(PurchasePageFragment.this, OrderPre.class);
                                    startActivity(orderIntent);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "This Campaign is successfully completed.Please Try Again later", Toast.LENGTH_SHORT).show();
                                }

                            } else if (quantity != null && quantity.equals("Product/Service Out of stock")) {
                                if (!quantitySelection.equals("select") && !quantitySelection.equals("")) {
                                    if (points <= mPoints) {
                                        campaigns.clear();
                                        AppUtils.savePreference(getApplicationContext(), "reqcheck", "1");
                                        Intent orderIntent = new Intent(PurchasePageFragment.this, OrderPre.class);
                                        startActivity(orderIntent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "This Campaign is successfully completed.Please Try Again later", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please Select Required quantity", Snackbar.LENGTH_LONG);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    snackbar.show();

                                }
                            }
                        } else {
                            AppUtils.showMessage(PurchasePageFragment.this, (String) result.get("ERROR"), false);
                        }
                        // Like the load-time callback, this one dismisses the dialog on both
                        // success and error.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onPostExecute(Hashtable<String, Object> result) {
                        dismissDialog(result);
                    }
                }.execute();
            } else {
                // Reached when the displayed points exceed the loaded balance, e.g. 120 needed
                // with 100 available; no refetch is made.
                Toast.makeText(getApplicationContext(), "This Campaign is successfully completed.Please Try Again later", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Store selections rebuild the dependent quantity and seat spinners. Quantity and seat
     * selections recompute the totals and save them to preferences.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sporder:
                List<String> stock = new ArrayList<>();
                // Position i indexes stores because the store spinner items were built from that
                // list in the same order.
                if (stores.size() != 0) {
                    storeName = adapterView.getSelectedItem().toString();
                    AppUtils.savePreference(appContext, "Storename", storeName);
                    storeId = stores.get(i).getStoreId();
                    AppUtils.savePreference(appContext, "Storeid", storeId);
                    storeStock = stores.get(i).getStock();
                    int minStock = Integer.parseInt(storeStock);

                    // The quantity choices are capped at ten. A stock of 25 gives "1" to "10", a
                    // stock of 4 gives "1" to "4", and a stock of 0 gives the single out-of-stock
                    // marker.
                    if (minStock >= 10) {
                        for (int itt = 1; itt <= 10; itt++) {
                            stock.add(String.valueOf(itt));
                        }
                    } else if (minStock == 0) {
                        stock.add("Product/Service Out of stock");

                    } else {
                        for (int itt = 1; itt <= minStock; itt++) {
                            stock.add(String.valueOf(itt));
                        }
                    }

                } else {
                    // With no stores loaded, the single "No stock" item is what onClick later
                    // matches for its no-store toast.
                    stock.add("No stock");
                }

                // The new adapter replaces the earlier choices, so a store change resets the
                // quantity list for that store.
                ArrayAdapter<String> quantityAdapter = new ArrayAdapter<String>(PurchasePageFragment.this, R.layout.support_simple_spinner_dropdown_item, stock);
                quantitySpinner.setAdapter(quantityAdapter);
                break;
            case R.id.moviesporder:
                List<String> stocks = new ArrayList<>();
                if (stores.size() != 0) {
                    storeName = adapterView.getSelectedItem().toString();
                    AppUtils.savePreference(appContext, "Storename", storeName);
                    storeId = stores.get(i).getStoreId();
                    AppUtils.savePreference(appContext, "Storeid", storeId);
                    storeStock = stores.get(i).getStock();
                    int minStock = Integer.parseInt(storeStock);
                    // Same cap of ten as the normal layout, but a stock of 0 leaves the list empty
                    // here instead of adding the out-of-stock marker.
                    if (minStock >= 10) {
                        for (int itt = 1; itt <= 10; itt++) {
                            stocks.add(String.valueOf(itt));
                        }
                    } else if (minStock != 0) {
                        for (int itt = 1; itt <= minStock; itt++) {
                            stocks.add(String.valueOf(itt));
                        }
                    }

                } else {
                    stocks.add("No stock");
                }
                ArrayAdapter<String> quantityAdaptor = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, stocks);

                movieQuantitySpinner.setAdapter(quantityAdaptor);
                movieSeatTypeSpinner.setOnItemSelectedListener(this);
                List<String> seatTypes = new ArrayList<>();
                // Seat types come as comma-separated prices and are labelled: "60" as First Class,
                // "250" as VIP, anything else as Balcony. For example, "60,150" gives "60  - First
                // Class" and "150  - Balcony". A store with no seat types hides the continue
                // layout.
                if (stores.get(i).getSeatType() != null) {
                    continueLayout.setVisibility(View.VISIBLE);
                    String[] seatValues = stores.get(i).getSeatType().split(",");
                    for (int it = 0; it < seatValues.length; it++) {
                        if (seatValues[it].equals("60")) {
                            seatTypes.add(seatValues[it] + "  - First Class");

                        } else if (seatValues[it].equals("250")) {
                            seatTypes.add(seatValues[it] + "  - VIP");

                        } else {
                            seatTypes.add(seatValues[it] + "  - Balcony");
                        }
                    }

                } else {
                    continueLayout.setVisibility(View.GONE);
                }
                ArrayAdapter<String> seatAdaptor = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, seatTypes);
                movieSeatTypeSpinner.setAdapter(seatAdaptor);
                break;
            case R.id.spquantity:

                // A numeric choice recomputes the totals from the unit values, e.g. "3" with
                // unitPrice 250 and unitPoints 20 gives price 750 and 60 points, saved under
                // "Price", "ppoints" and "pprices". A marker choice leaves the totals as they
                // were.
                quantity = adapterView.getSelectedItem().toString();
                if (quantity.matches("[0-9]+")) {
                    AppUtils.savePreference(getApplicationContext(), "Quantity", quantity);
                    int count = Integer.parseInt(quantity);
                    price = String.valueOf(unitPrice * count);
                    priceText.setText("\u20B9 " + price);
                    int totalPoints = unitPoints * count;

                    pointsText.setText(String.valueOf(totalPoints));
                    AppUtils.savePreference(appContext, "Price", price);
                    AppUtils.savePreference(appContext, "ppoints", pointsText.getText().toString());
                    AppUtils.savePreference(appContext, "pprices", price);
                } else {
                    quantity.equals("Product/Service Out of stock");
                }
                break;
            case R.id.moviespquantity:
                // Saved as given, then updateTotals parses it once a seat type is also known.
                quantity = adapterView.getSelectedItem().toString();
                AppUtils.savePreference(getApplicationContext(), "Quantity", quantity);
                updateTotals();
                break;
            case R.id.moviespseattype:
                seatType = adapterView.getSelectedItem().toString();
                // A label such as "250  - VIP" splits to "250" as its first token, which is saved
                // under "product_price".
                String[] seatParts = seatType.split(" ");
                AppUtils.savePreference(getApplicationContext(), "product_price", seatParts[0]);
                updateTotals();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Needs both quantity and seatType, so it is called after either selection and does nothing
     * until both are set. Points are computed per seat with integer division, then multiplied by
     * the quantity. For example, seat 60, percent 7 and quantity 3 gives 60*7/100 = 4 points per
     * seat (4.2 truncated), so 12 points and a price of 180.
     */
    public void updateTotals() {
        if (quantity != null) {
            int qty = 0;
            qty = Integer.parseInt(quantity);
            if (seatType != null) {
                String rawSeatValue = seatType.split(" ")[0];
                int seatPrice = Integer.parseInt(rawSeatValue);
                String totalPrice = String.valueOf((qty * seatPrice));
                moviePriceText.setText("\u20B9 " + totalPrice);
                String mPoints = "";
                mPoints = String.valueOf((qty * (seatPrice * percent / 100)));
                moviePointsText.setText((mPoints));
                // Stores the displayed text including the rupee sign under "Seat_type", and the bare
                // total under "pprices", which OrderPre parses. "Price" is forced to "0" for movie orders.
                AppUtils.savePreference(getApplicationContext(), "Seat_type",  moviePriceText.getText().toString());
                AppUtils.savePreference(appContext, "Price", "0");
                AppUtils.savePreference(appContext, "ppoints", moviePointsText.getText().toString());
                AppUtils.savePreference(appContext, "pprices", totalPrice);
            }
        }
    }

    /**
     * Requests the stores for the shown product id and the "qrcode" preference, and fills the
     * spinner of the layout that matches the store category. The callback replaces stores, so
     * onItemSelected only indexes it once this has succeeded.
     */
    public void loadStores() {
        ApiClient.getInstance().getApiService().getProductStores(productIdText.getText().toString(), AppUtils.getPreference(appContext, "qrcode")).enqueue(new Callback<StoreListResponse>() {
            @Override
            public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert (response.body() != null);
                    // When the body's error flag is set, nothing is shown and the spinners stay
                    // empty.
                    if (!response.body().getError()) {
                        stores = response.body().getStores();
                        if (stores.size() > 0) {
                            List<String> storeNames = new ArrayList<>();
                            for (int i = 0; i < stores.size(); i++) {
                                storeNames.add(stores.get(i).getStoreName());

                            }
                            // The first store's category decides the layout for the whole list.
                            categoryCode = stores.get(0).getStoreCategory();
                            // category 15 uses the movie layout with seat types
                            if ((categoryCode.equals("15"))) {
                                movieLayout.setVisibility(View.VISIBLE);
                                normalLayout.setVisibility(View.GONE);
                                ArrayAdapter<String> storeAdapter = new ArrayAdapter<String>(PurchasePageFragment.this, R.layout.support_simple_spinner_dropdown_item, storeNames);
                                movieStoreSpinner.setAdapter(storeAdapter);
                            } else {
                                normalLayout.setVisibility(View.VISIBLE);
                                movieLayout.setVisibility(View.GONE);
                                ArrayAdapter<String> storeAdapter = new ArrayAdapter<String>(PurchasePageFragment.this, R.layout.support_simple_spinner_dropdown_item, storeNames);
                                storeSpinner.setAdapter(storeAdapter);
                                // Normal products store "0" as the seat type. price is still the
                                // unit price here, because the quantity spinner is only filled
                                // once a store selection follows this adapter.
                                AppUtils.savePreference(getApplicationContext(), "Seat_type", "0");
                                AppUtils.savePreference(appContext, "product_price", price);
                            }
                        } else {
                            // With an empty store list, the continue layout is hidden so no order
                            // can be started.
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "There are no stores assigned to this product", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(R.color.snackerror));
                            snackbar.show();
                            continueLayout.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // A non-successful HTTP status only shows a toast and leaves the spinners
                    // empty.
                    Toast.makeText(PurchasePageFragment.this, "Server error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StoreListResponse> call, Throwable t) {
                // Network or parsing failures are logged and shown with the exception message.
                Log.e("error", t.getMessage());
                Toast.makeText(PurchasePageFragment.this, "Error \t" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
