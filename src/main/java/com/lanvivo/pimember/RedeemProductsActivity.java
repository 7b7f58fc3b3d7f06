/*
 * Lists the products for redeeming in a single-column list and shows a cart icon with a count
 * badge. The list is fetched in onResume rather than onCreate, so it is requested again each time
 * the activity comes back to the foreground. A 2xx reply without the error flag replaces the list
 * and installs a new RedeemProductAdapter. The badge count comes from CartPreferences and is
 * redrawn whenever the menu is created or invalidated.
 */
package com.lanvivo.pimember;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.shop.product.Product;
import com.lanvivo.pimember.response.shop.product.ProductsResponse;
import com.lanvivo.pimember.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RedeemProductsActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView productsRecycler;
    GridLayoutManager gridLayoutManager;

    List<Product> products;
    /**
     * Gives access to the shared cart count that the product details screen raises after each
     * successful add.
     */
    CartPreferences cartManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_products);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.app);
        products = new ArrayList<>();
        productsRecycler = findViewById(R.id.redeem_electronic_product_recycler);
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Products are laid out by a vertical LinearLayoutManager, one per row.
        productsRecycler.setLayoutManager(new LinearLayoutManager(this));
        cartManager = new CartPreferences(this);


        // The up arrow starts HomeActivity; this activity is not finished here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedeemProductsActivity.this, HomeActivity.class));
            }
        });
    }


    /**
     * Shows a progress dialog, enqueues the product request and dismisses the dialog in both
     * callbacks.
     */
    private void loadProducts() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();

        Call<ProductsResponse> productsResponseCall = ApiClient.getInstance().getApiService().getNdProducts();
        // request() builds the HTTP request without sending it, so its URL can be logged before
        // enqueue.
        Log.e("request", String.valueOf(productsResponseCall.request()));

        productsResponseCall.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                progressDialog.dismiss();
                Log.e("response", response.toString());
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    // When the error flag is set, any adapter installed by an earlier load stays
                    // in place.
                    if (!response.body().getError()) {
                        products = response.body().getProducts();
                        // A new adapter is made on every successful load, so the rows always come
                        // from the latest reply.
                        productsRecycler.setAdapter(new RedeemProductAdapter(RedeemProductsActivity.this, products));
                    }
                } else {
                    Toast.makeText(RedeemProductsActivity.this, "bad luck", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Log.e throws on a null message, so the message goes through String.valueOf.
                Log.e("error", String.valueOf(t.getMessage()));
                // The toast shows "null" after the prefix when the throwable has no message.
                Toast.makeText(RedeemProductsActivity.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        // A count of 0 hides the badge counter; any other count is written into it.
        menu.findItem(R.id.item).setIcon(createBadgeIcon(cartManager.getProductCount(), R.drawable.carttt));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item) {
            Intent i = new Intent(this, CartTabActivity.class);
            // Opens the cart screen with "pos" 1, while the product details screen passes 0.
            i.putExtra("pos", 1);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on each menu creation, so the badge image is rebuilt from the current count every
     * time.
     */
    private Drawable createBadgeIcon(int count, int imageResName) {
        // Inflate the layout
        View cartBadgeLayout = LayoutInflater.from(this).inflate(R.layout.shopping_layout, null);

        // Set the icon
        cartBadgeLayout.setBackgroundResource(imageResName);

        // Add/remove the badge count
        if (count == 0) {
            // Remove the counter
            View counterTextPanel = cartBadgeLayout.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            // Add the counter
            TextView counterTextView = cartBadgeLayout.findViewById(R.id.count);
            counterTextView.setText("" + count);
        }

        // Measure & layout the badge
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cartBadgeLayout.measure(measureSpec, measureSpec);
        cartBadgeLayout.layout(0, 0, cartBadgeLayout.getMeasuredWidth(), cartBadgeLayout.getMeasuredHeight());

        // Rebuild the whole icon.
        cartBadgeLayout.setDrawingCacheEnabled(true);
        cartBadgeLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(cartBadgeLayout.getDrawingCache());
        // The bitmap was copied first, because disabling the cache releases the one
        // getDrawingCache returned.
        cartBadgeLayout.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    protected void onResume() {
        // Both a first start and every return from another screen trigger a fresh request and
        // progress dialog.
        loadProducts();
        super.onResume();
        // Causes onCreateOptionsMenu to run again, so an add made on another screen shows on the
        // badge after returning.
        invalidateOptionsMenu();
    }
}
