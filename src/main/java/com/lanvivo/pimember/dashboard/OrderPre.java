/*
 * Shows an order preview for one product whose details were stored earlier in app preferences. It
 * offers either a free booking, which places the order on the server, or a paid path, which works
 * out fees and opens the payment screen. onCreate reads the preferences, binds the views and, when
 * a network is available, starts RateFetchTask. That task loads the handling, GST and gateway
 * rates into static fields on a background thread, then fills the views on the UI thread.
 * computePgCharges and computeBookingFees read those rates and the quantity, and keep their
 * partial amounts in fields that the breakup dialog in onClick shows later.
 */
package com.lanvivo.pimember.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.CartTabActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderBean;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.model.CartItem;
import com.lanvivo.pimember.tasks.PlaceOrderTask;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPre extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code compared in onRequestPermissionsResult to pick out the location permission
     * answer from other requests.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    /**
     * Quantity is kept as text from preferences and parsed with Integer.parseInt in both fee
     * methods, so a non-numeric value throws there.
     */
    String quantity;

    int itemCount = 0;
    TextView storeNameView;
    TextView pointsView;
    ImageView productImage;
    TextView subTotalView;
    TextView internetHandlingView;
    TextView paymentGatewayView;
    TextView productNameView;
    TextView grandTotalView;

    Toolbar toolbar;
    GoogleApiClient apiClient;
    double defaultTaxRate = 9;
    LinearLayout itemLayout;
    LinearLayout bookLayout;
    LinearLayout payLayout;
    String productName;
    String storeName;
    String points;
    String prices;
    String productPicUrl;
    LinearLayout freeBookLayout;
    LinearLayout movieBreakupLayout;
    TextView payText;
    TextView serviceBreakupView;
    /**
     * Raw rate strings from the rate service response; being static, they belong to the class and
     * outlive this activity instance.
     */
    public static String handlingFeeText, gstText, pgRateText;
    String firstPrice;

    DecimalFormat priceFormat;

    /**
     * Parsed rates, with gstRate and pgRate used as percentages; they stay at zero until a fetch
     * succeeds.
     */
    public static double handlingFee, gstRate, pgRate;
    /**
     * Partial fee amounts written by computeBookingFees and computePgCharges and read back by the
     * service breakup dialog, so the dialog shows zeros if it is opened before the rates have
     * arrived.
     */
    double bookingFees, bookingFeesTotal, bookingTax, pgCharges, pgTax, pgTotal;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderprecontinue);

        // Product details arrive through preferences rather than the intent, so these keys must
        // match the ones used when the values were saved.
        productName = AppUtils.getPreference(getApplicationContext(), "pname");
        storeName = AppUtils.getPreference(getApplicationContext(), "Storename");
        points = AppUtils.getPreference(getApplicationContext(), "ppoints");
        prices = AppUtils.getPreference(getApplicationContext(), "pprices");
        productPicUrl = AppUtils.getPreference(getApplicationContext(), "ProductPic");
        quantity = AppUtils.getPreference(getApplicationContext(), "Quantity");
        firstPrice = AppUtils.getPreference(getApplicationContext(), "firstprice");

        bookLayout = (LinearLayout) findViewById(R.id.llbook);
        gson = new com.google.gson.GsonBuilder().create();
        new CartItem(productName, storeName, points, prices, productPicUrl, quantity, firstPrice);
        // cart preferences
        cartManager = new CartPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.OrderPreview);
        productNameView = (TextView) findViewById(R.id.prod_name);
        storeNameView = (TextView) findViewById(R.id.tv_storename);
        pointsView = (TextView) findViewById(R.id.tvpoints);
        productImage = (ImageView) findViewById(R.id.product_image);
        subTotalView = (TextView) findViewById(R.id.subtotamount);
        internetHandlingView = (TextView) findViewById(R.id.tvinternethandamt);
        paymentGatewayView = (TextView) findViewById(R.id.tvpaymentgatewayamt);
        grandTotalView = (TextView) findViewById(R.id.tvgrandtotalc);
        itemLayout = (LinearLayout) findViewById(R.id.liv);
        payLayout = (LinearLayout) findViewById(R.id.llpay);
        // freeBookLayout and bookLayout look up the same llbook id and so refer to the same view.
        freeBookLayout = (LinearLayout) findViewById(R.id.llbook);
        movieBreakupLayout = (LinearLayout) findViewById(R.id.llmoviebreakup);
        payText = (TextView) findViewById(R.id.tvpaytext);
        serviceBreakupView = (TextView) findViewById(R.id.tvservicebreakup);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 10.0 shows as "10" and
        // 12.5 as "12.5".
        priceFormat = new DecimalFormat("#.##");

        // All three click targets are handled by this activity's onClick, which switches on the
        // view id.
        freeBookLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        serviceBreakupView.setOnClickListener(this);

        // The toolbar up arrow goes through onBackPressed, so it also opens EarnpiProductsAct.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rates are fetched only when online; otherwise the views keep their layout defaults and
        // the fee fields stay at zero.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            new RateFetchTask().execute();
        } else {
            AppUtils.showMessage(this, "Please Check Internet Connectivity...", false);
        }

    }

    /**
     * Runs the rate request in doInBackground and hands the result to showResult in onPostExecute,
     * which runs on the UI thread where the views may be touched.
     */
    public class RateFetchTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {
        @Override
        protected Hashtable<String, Object> doInBackground(Void... params) {
            return fetchRates(params);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Hashtable<String, Object> result) {
            showResult(result);
        }

        /**
         * Returns a table holding "SUCCESS" when the status is Success, or "ERROR" when a status
         * is present but different. It is empty when the call returns null, when there is no
         * status key, or when the JSON fails to parse.
         */
        protected Hashtable<String, Object> fetchRates(Void... params) {
            Hashtable<String, Object> ratesHash = new Hashtable<String, Object>();
            String result = AppUtils.callService(AppUtils.buildUrl(AppUrls.GST_CHARGES_URL), null, null);
            if (result != null) {
                JSONObject resultJson = null;
                String status = null;
                try {
                    resultJson = new JSONObject(result);
                    if (resultJson.has("status")) {
                        status = resultJson.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            String successStatus = resultJson.getString("status");
                            handlingFeeText = resultJson.getString("cst");
                            // A non-numeric rate makes Double.parseDouble throw
                            // NumberFormatException, which the JSONException handler below does
                            // not catch.
                            handlingFee = Double.parseDouble(handlingFeeText);
                            // The handling fee text is also saved under "ihs" so other screens can
                            // read it from preferences.
                            AppUtils.savePreference((getApplicationContext()), "ihs", handlingFeeText);
                            gstText = resultJson.getString("gst");
                            gstRate = Double.parseDouble(gstText);
                            pgRateText = resultJson.getString("cst");
                            pgRate = Double.parseDouble(pgRateText);
                            ratesHash.put("SUCCESS", successStatus);
                        } else {
                            ratesHash.put("ERROR", "status error");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            return ratesHash;
        }

        /**
         * An empty table matches neither key and falls through to the generic "Unable to Process
         * Request..." message.
         */
        protected void showResult(Hashtable<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.containsKey("SUCCESS")) {
                    productNameView.setText(productName);
                    storeNameView.setText(storeName);
                    pointsView.setText(points);
                    grandTotalView.setText(prices);
                    subTotalView.setText("₹  " + prices);

                    // Spaces are replaced with %20 so Picasso gets a loadable URL; the dummy
                    // mipmap is shown if loading fails.
                    String imageUrl = productPicUrl.replaceAll(" ", "%20");
                    Picasso.with(getApplicationContext()).load(imageUrl).error(R.mipmap.dummy).into(productImage);

                    // Seat_type "0" selects free booking: it shows the book button and hides the
                    // pay button and the fee breakup. Any other value works out the fees and shows
                    // the pay button.
                    if (AppUtils.getPreference(OrderPre.this.getApplicationContext(), "Seat_type").equals("0")) {
                        freeBookLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.GONE);
                        movieBreakupLayout.setVisibility(View.GONE);
                    } else {
                        // Example with prices "100", quantity "2", handlingFee 10, gstRate 18 and
                        // pgRate 2: pg charges are (100 + 20) × 0.02 = 2.4, plus 0.432 tax, giving
                        // 2.832. Booking fees are 20 plus 3.6 tax, giving 23.6. finalPrice is
                        // 126.432, shown as "126.43". Each method recomputes quantity ×
                        // handlingFee itself, so calling them in the other order gives the same
                        // numbers.
                        double totalPrice = (Double.parseDouble(prices));
                        double pgAmount = OrderPre.this.computePgCharges(totalPrice);
                        double bookingAmount = OrderPre.this.computeBookingFees(totalPrice);
                        double price = Double.parseDouble(prices);
                        double finalPrice = price + pgAmount + bookingAmount;
                        // The stored amount is the rounded text, so it matches exactly what
                        // payText shows.
                        AppUtils.savePreference(OrderPre.this.getApplicationContext(), "TranAmount", String.valueOf(priceFormat.format(finalPrice)));

                        payText.setText("Pay₹  " + priceFormat.format(finalPrice));
                        payLayout.setVisibility(View.VISIBLE);
                        freeBookLayout.setVisibility(View.GONE);
                        movieBreakupLayout.setVisibility(View.VISIBLE);
                    }

                } else if (result.containsKey("ERROR")) {
                    AppUtils.showMessage(OrderPre.this, (String) result.get("ERROR"), false);
                } else {
                    AppUtils.showMessage(OrderPre.this, "Unable to Process Request...", false);
                }
            }

        }
    }

    /**
     * The result comes from quantity, handlingFee and gstRate; totalAmount does not enter the sum.
     * The method also writes the taxed total into internetHandlingView and leaves its parts in the
     * fields for the breakup dialog.
     */
    public double computeBookingFees(double totalAmount) {

        bookingFees = (Integer.parseInt(quantity)) * (handlingFee);
        Log.v("bookingfees", String.valueOf(bookingFees));

        bookingTax = ((gstRate * bookingFees) / 100);

        bookingFeesTotal = bookingFees + bookingTax;

        internetHandlingView.setText(String.valueOf(priceFormat.format(bookingFeesTotal)));

        return bookingFeesTotal;

    }


    /**
     * The gateway rate is applied to the item total plus the untaxed booking fee base, and GST is
     * then added on that charge. The taxed total goes into paymentGatewayView, and its parts stay
     * in the fields for the breakup dialog.
     */
    public double computePgCharges(double totalAmount) {

        pgCharges = (totalAmount + (Integer.parseInt(quantity)) * (handlingFee)) * (pgRate / 100);
        pgTax = ((gstRate * pgCharges) / 100);
        pgTotal = pgCharges + pgTax;

        paymentGatewayView.setText(String.valueOf(priceFormat.format(pgTotal)));

        return pgTotal;
    }

    private CartPreferences cartManager;
    private com.google.gson.Gson gson;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llbook:

                if (AppUtils.isNetworkAvailable(OrderPre.this)) {

                    // The anonymous PlaceOrderTask routes onPostExecute into deliverResult. A
                    // "SUCCESS" entry holds a List<OrderBean>; hasError on its first bean means
                    // the product is already in the cart. Otherwise the count is increased and the
                    // cart screen opens. The progress dialog is dismissed in every branch at the
                    // end.
                    new PlaceOrderTask(OrderPre.this) {
                        @Override
                        protected void onPostExecute(Hashtable<String, Object> result) {
                            deliverResult(result);

                        }

                        @Override
                        protected void deliverResult(Hashtable<String, Object> result) {

                            // String concatenation turns a missing "orderreview" entry into the
                            // text "null" rather than throwing.
                            Toast.makeText(OrderPre.this, "" + result.get("orderreview"), Toast.LENGTH_SHORT).show();
                            if (result.containsKey("SUCCESS")) {
                                List<OrderBean> orderBean = (List<OrderBean>) result.get("SUCCESS");
                                Log.e("result_values", orderBean.get(0).toString());
                                if (orderBean.get(0).hasError) {
                                    Toast.makeText(OrderPre.this, "Product already added to Cart", Toast.LENGTH_SHORT).show();
                                } else {
                                    cartManager.setProductCount(cartManager.getProductCount() + 1);
                                    // Invalidating the menu makes onCreateOptionsMenu run again,
                                    // so the cart icon is redrawn with the new count.
                                    invalidateOptionsMenu();
                                    Toast.makeText(getApplicationContext(), "product added to cart successfully", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(OrderPre.this, CartTabActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                AppUtils.showMessage(OrderPre.this, (String) result.get("ERROR"), false);
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }

                    }.execute();

                } else {
                    Toast.makeText(getApplicationContext(), "This Campaign is successfully completed.Please Try Again later", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llpay:
                // The paid path hands over to OrderAct, which can read the amount saved under
                // "TranAmount".
                Intent orderIntent = new Intent(this, OrderAct.class);
                startActivity(orderIntent);
                break;
            case R.id.tvservicebreakup:
                // The dialog shows whatever the fee fields held after the last compute calls,
                // formatted the same way as the main views.
                final Dialog dialog = new Dialog(OrderPre.this);
                dialog.setContentView(R.layout.breakup_details_layout);
                // set values for the breakup dialog
                TextView ihfees = (TextView) dialog.findViewById(R.id.tvihfees);
                TextView ihbamount = (TextView) dialog.findViewById(R.id.tvihbaseamount);
                TextView ihtax = (TextView) dialog.findViewById(R.id.tvihservicetax);
                TextView pgcharges = (TextView) dialog.findViewById(R.id.tvpgcharges);
                TextView pgcharge = (TextView) dialog.findViewById(R.id.tvpgcharges1);
                TextView pgamount = (TextView) dialog.findViewById(R.id.tvpgbaseamount);

                Button dialogButton = (Button) dialog.findViewById(R.id.btndialogclose);

                ihfees.setText(String.valueOf(priceFormat.format(bookingFeesTotal)));
                ihbamount.setText(String.valueOf(priceFormat.format(bookingFees)));
                ihtax.setText(String.valueOf(priceFormat.format(bookingTax)));
                pgcharges.setText(String.valueOf(priceFormat.format(pgTotal)));
                pgcharge.setText(String.valueOf(priceFormat.format(pgCharges)));
                pgamount.setText(String.valueOf(priceFormat.format(pgTax)));
                // if button is clicked, close the custom dialog
                dialog.show();
                // Attaching the close listener after show() still works, because clicks are
                // handled later on the UI thread.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted

                    Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access location data.", Toast.LENGTH_SHORT)
                            .show();

                } else {

                    // permission denied
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data.", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the product list is then started
        // explicitly, and finish() is called again to be sure.
        super.onBackPressed();
        Intent i = new Intent(this, EarnpiProductsAct.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects only when apiClient has been set; otherwise there is nothing to connect.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Set the counter icon
        MenuItem itemCart = menu.findItem(R.id.item);
        // The icon is rebuilt from the stored count each time the menu is created, including after
        // invalidateOptionsMenu.
        itemCart.setIcon(createCartIcon(cartManager.getProductCount(), R.drawable.carttt));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item) {
            Intent cartIntent = new Intent(this, CartTabActivity.class);
            startActivity(cartIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders the shopping_layout view into a bitmap for use as the menu icon: it inflates the
     * view, measures it with no size limits, lays it out at its measured size and captures its
     * drawing cache. A count of zero hides the counter panel.
     */
    private Drawable createCartIcon(int count, int iconId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewLayout = inflater.inflate(R.layout.shopping_layout, null);
        viewLayout.setBackgroundResource(iconId);
        TextView textView = (TextView) viewLayout.findViewById(R.id.count);
        // If zero then count is hidden
        if (count == 0)
            viewLayout.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
            // If one or more then counter is shown
        else
            textView.setText("" + count);

        viewLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewLayout.layout(0, 0, viewLayout.getMeasuredWidth(), viewLayout.getMeasuredHeight());

        viewLayout.setDrawingCacheEnabled(true);
        viewLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // The cache is copied into a new bitmap before caching is turned off, because turning it
        // off can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(viewLayout.getDrawingCache());
        viewLayout.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }
}
