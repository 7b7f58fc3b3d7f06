/*
 * Lets the user choose a variant and quantity of one product and add it to the cart. onCreate
 * binds the views, takes name, description, id and image URL from the intent and calls
 * loadProductDetails, which fills the variant spinner and builds quantity options from the first
 * variant's stock. Spinner changes go through onItemSelected, which recomputes the shown total
 * from the unit price. Clicks go through onClick, and each plus or minus step also calls
 * addToCart. A successful add raises the count kept in CartPreferences and invalidates the menu,
 * so onPrepareOptionsMenu redraws the cart icon with the new badge number.
 */
package com.lanvivo.pimember;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.Fragments.redeem.RedeemProductsTabActivity;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.shop.StatusResponse;
import com.lanvivo.pimember.response.shop.variant.ProductVariant;
import com.lanvivo.pimember.response.shop.variant.ProductVariantsResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RedeemProductDetails extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    Button addToCartButton, minusButton, plusButton;
    FloatingActionButton floatingActionButton;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView productImage;
    Spinner variantSpinner, quantitySpinner;
    TextView priceText, productDescription, quantityText, totalAmountText;
    /**
     * Replaced by the response list; onItemSelected indexes it by spinner position, so its order
     * must match variantLabels.
     */
    List<ProductVariant> variants;
    ArrayList<String> variantLabels;
    /**
     * The current selection that addToCart sends. price holds the unit price after a load or
     * variant pick, but the plus and minus paths overwrite it with unit price times quantity.
     */
    String productId = "", variantId = "", variantName = "", price = "", productImageUrl = "";
    /**
     * maxQuantity is the first variant's stock, parsed from its quantity string; it bounds the
     * plus button and the quantity options.
     */
    int maxQuantity, cartCount = 0;
    /**
     * Values shown in the quantity spinner, from 1 up to at most 10.
     */
    ArrayList<Integer> quantityOptions;
    /**
     * Last total from the quantity spinner: the chosen option times the unit price.
     */
    int selectedTotal = 0;
    private CartPreferences cartManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_product_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        productImage = findViewById(R.id.product_image);
        addToCartButton = findViewById(R.id.add_to_cart);
        addToCartButton.setOnClickListener(this);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        variantSpinner = findViewById(R.id.product_variant);
        priceText = findViewById(R.id.product_price);
        productDescription = findViewById(R.id.product_description);
        quantityText = findViewById(R.id.quantity);
        plusButton = findViewById(R.id.plus);
        minusButton = findViewById(R.id.minus);
        totalAmountText = findViewById(R.id.total_amount);
        quantitySpinner = findViewById(R.id.spnr_qty);
        floatingActionButton = findViewById(R.id.fab);
        variants = new ArrayList<>();
        variantLabels = new ArrayList<>();
        quantityOptions = new ArrayList<>();
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);
        variantSpinner.setOnItemSelectedListener(this);
        quantitySpinner.setOnItemSelectedListener(this);
        cartManager = new CartPreferences(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent()!=null){
            collapsingToolbar.setTitle(getIntent().getStringExtra("product_name"));
            productDescription.setText(getIntent().getStringExtra("product_description"));
            productId = getIntent().getStringExtra("product_id");
            productImageUrl = getIntent().getStringExtra("product_image");
            // Glide loads the passed image URL asynchronously into the header image.
            Glide.with(this).load(productImageUrl).into(productImage);
        }
        // Runs once from onCreate; productId is null if the intent lacked "product_id".
        loadProductDetails(productId);
    }

    private void loadProductDetails(String productId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        ApiClient.getInstance().getApiService().getNdProductVariants(productId).enqueue(new Callback<ProductVariantsResponse>() {
            @Override
            public void onResponse(Call<ProductVariantsResponse> call, Response<ProductVariantsResponse> response) {
                progressDialog.dismiss();
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    // A reply with the error flag set, or with no variants, leaves both spinners
                    // empty; addToCart then finds no selected quantity and stops with a toast.
                    if (!response.body().getError() && response.body().getProductVariants().size() > 0) {
                        variants = response.body().getProductVariants();
                        // Only a list with a variant gets here, so get(0) is in range.
                        price = variants.get(0).getProductPrice();
                        priceText.setText("₹ "+price);
                        variantName = variants.get(0).getWeight();
                        variantId = variants.get(0).getMpId();
                        // parseInt throws NumberFormatException if the stock string is not a plain
                        // integer.
                        maxQuantity = Integer.parseInt(variants.get(0).getQuantity());
                        // i+1 is added only while i is at most 9, so the options run from 1 to
                        // min(maxQuantity, 10). A stock of 3 gives 1, 2, 3; a stock of 15 gives 1
                        // to 10; a stock of 0 or less gives none.
                        for (int i = 0; i < maxQuantity; i++) {
                            if (i<=9){
                                quantityOptions.add(i+1);
                            }
                        }
                        quantitySpinner.setAdapter(new ArrayAdapter<>(RedeemProductDetails.this,
                                android.R.layout.simple_list_item_1, quantityOptions));
                        for (int i =0; i<variants.size(); i++ ) {
                            // Labels are built in response order; weight "500", type "g" and price
                            // "120" give "500 g- Rs 120".
                            String data = variants.get(i).getWeight() +" "+variants.get(i).getWeightType()
                                    +"- Rs " +variants.get(i).getProductPrice();
                            variantLabels.add(data);
                            variantSpinner.setAdapter(new ArrayAdapter<>(getApplicationContext(),
                                    android.R.layout.simple_list_item_1, variantLabels));
                        }
                    }
                } else {
                    Toast.makeText(RedeemProductDetails.this, "bad luck", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ProductVariantsResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(RedeemProductDetails.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The cart icon is drawn from the stored product count each time the menu is created.
        menu.findItem(R.id.item).setIcon(createBadgeIcon(cartManager.getProductCount(), R.drawable.carttt));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item) {
            Intent i = new Intent(this, CartTabActivity.class);
            // CartTabActivity gets "pos" 0 from this screen, while RedeemProductsActivity passes
            // 1.
            i.putExtra("pos", 0);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns the badge layout into a drawable. A count of 0 hides the counter panel, and any other
     * count is written into it. The view is then measured without limits, laid out at its own size
     * and copied out of its drawing cache.
     */
    private Drawable createBadgeIcon(int count, int imageResName) {
        View cartBadgeLayout = LayoutInflater.from(this).inflate(R.layout.shopping_layout, null);
        cartBadgeLayout.setBackgroundResource(imageResName);
        if (count == 0) {
            View counterTextPanel = cartBadgeLayout.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView counterTextView = cartBadgeLayout.findViewById(R.id.count);
            counterTextView.setText("" + count);
        }
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cartBadgeLayout.measure(measureSpec, measureSpec);
        cartBadgeLayout.layout(0, 0, cartBadgeLayout.getMeasuredWidth(), cartBadgeLayout.getMeasuredHeight());
        cartBadgeLayout.setDrawingCacheEnabled(true);
        cartBadgeLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The copy is made while the cache is still on, because turning it off releases the bitmap
        // that getDrawingCache returned.
        Bitmap bitmap = Bitmap.createBitmap(cartBadgeLayout.getDrawingCache());
        cartBadgeLayout.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onClick(View v) {
        // The add-to-cart button and the floating button both add the current selection.
        switch (v.getId()) {
            case R.id.add_to_cart:
            case R.id.fab:
                addToCart();
                break;
            case R.id.minus:
                decreaseQuantity();
                break;
            case R.id.plus:
                increaseQuantity();
                break;
        }

    }

    /**
     * Lowers the count in quantityText by one, shows unit price times the new count, stores that
     * product in price and calls addToCart; at 0 it returns without changes. For example, "₹ 120"
     * with count 3 gives count 2, total 240 and price "240".
     */
    private void decreaseQuantity() {
        int initialValue = Integer.parseInt(quantityText.getText().toString());
        if (initialValue == 0) return;
        initialValue--;
        quantityText.setText(String.valueOf(initialValue));
        // priceText holds "₹ " plus the price (set in the response); the sign is dropped before
        // parseInt.
        totalAmountText.setText(""+(Integer.parseInt(priceText.getText().toString().replace("₹", "").trim()) * initialValue));
        price = String.valueOf(initialValue * Integer.parseInt(priceText.getText().toString().replace("₹", "").trim()));
        addToCart();
    }
    /**
     * Sends user id, product id, variant id, price, variant name and the quantity selected in the
     * spinner; the count in quantityText is not what is sent. If the spinner has no selection, a
     * toast is shown and no request is made.
     */
    private void addToCart() {
        ApiService service = ApiClient.getInstance().getApiService();
        String userId = AppUtils.getPreference(this, "UserId"); // get userid

        String quantity = quantitySpinner.getSelectedItem() !=null? quantitySpinner.getSelectedItem().toString():"";
        if (quantity.isEmpty()) {
            Toast.makeText(this, "PLease Check your quantity", Toast.LENGTH_SHORT).show();
            return;
        }

        service.ndInsertCart(userId, productId, variantId, price, variantName, quantity).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (!response.body().getError()) {
                        Toast.makeText(RedeemProductDetails.this, "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                        // The stored cart count goes up by one for each successful add, whatever
                        // quantity was sent. invalidateOptionsMenu then leads to
                        // onPrepareOptionsMenu, which redraws the badge.
                        cartManager.setProductCount(cartManager.getProductCount()+1);
                        invalidateOptionsMenu();

                    } else {
                        Toast.makeText(RedeemProductDetails.this, "" + response.body().getMessage(), Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(RedeemProductDetails.this, "bad luck", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(RedeemProductDetails.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Stops with a toast when quantityText already equals maxQuantity. Otherwise it raises the
     * count by one, then shows and stores unit price times the new count before calling addToCart.
     * For example, "₹ 120" with count 1 gives count 2 and total 240.
     */
    private void increaseQuantity() {
        int initialValue = Integer.parseInt(quantityText.getText().toString());
        if (initialValue == maxQuantity){
            Toast.makeText(this, "maxmium quantity is"+maxQuantity, Toast.LENGTH_SHORT).show();
            return;
        }
        initialValue++;
        quantityText.setText(String.valueOf(initialValue));
        totalAmountText.setText(""+ (Integer.parseInt(priceText.getText().toString().replace("₹", "").trim()) * initialValue));
        price = String.valueOf(initialValue * Integer.parseInt(priceText.getText().toString().replace("₹", "").trim()));

        addToCart();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.product_variant:
                if (quantityOptions.size()>0){
                    price = variants.get(position).getProductPrice();
                    variantId = variants.get(position).getMpId();
                    variantName = variants.get(position).getWeight();
                    priceText.setText("₹  "+price);
                    totalAmountText.setText(String.format("%d",
                            (Integer.parseInt(quantitySpinner.getSelectedItem().toString())*Integer.parseInt(price))));
                }
                break;
            case R.id.spnr_qty:
                selectedTotal = quantityOptions.get(position) * Integer.parseInt(price);
                totalAmountText.setText(String.format("₹  %d",selectedTotal));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu, so the badge is rebuilt from the stored count
        // every time.
        menu.findItem(R.id.item).setIcon(createBadgeIcon(cartManager.getProductCount(), R.drawable.carttt));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(RedeemProductDetails.this, RedeemProductsTabActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the badge when the activity becomes visible again, for example after returning
        // from the cart.
        invalidateOptionsMenu();
        Log.e("status", "OnStart");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("status", "OnPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        cartCount = cartManager.getProductCount();
        cartCount-=1;
        // Redraws the badge from the stored count on every resume.
        invalidateOptionsMenu();
        Log.e("cart_count", String.valueOf(cartCount));

        Log.e("status", "OnResume");
    }
}
