/*
 * Lists the cart items stored as JSON in CartPreferences in a RecyclerView, lets the user change
 * quantities or remove items, and keeps a running total on the checkout button. onCreate turns the
 * stored JSON into a list, builds CheckoutAdapter over it and computes the total. Each row's plus,
 * minus and remove listeners edit that shared list, recompute the total with calculateTotal and
 * write the list back as JSON, so the stored cart matches the screen. Removing a row also updates
 * the stored product count and invalidates the options menu, so the toolbar cart icon is redrawn.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.adapter.CartViewHolder;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.helper.DividerItemDecoration;
import com.lanvivo.pimember.model.CartItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PICheckoutActivity extends AppCompatActivity {

    private static final String TAG = PICheckoutActivity.class.getSimpleName();

    private Gson gson;
    Toolbar toolbar;

    private TextView subTotalView;

    private RecyclerView checkoutList;

    /**
     * Sum of the row prices, recomputed after every quantity change or removal.
     */
    private double total = 0;
    private CartPreferences cartManager;

    Button checkoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        checkoutButton = (Button) findViewById(R.id.checkout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Over Cart");
        setRequestedOrientation(

                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gson = new GsonBuilder().create();

        // Getting the sub total view
        subTotalView = (TextView) findViewById(R.id.sub_total);

        // cart preferences
        cartManager = new CartPreferences(this);

        // Getting the reference of the RecyclerView
        checkoutList = (RecyclerView) findViewById(R.id.checkout_list);

        // defining of layout manager to the RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        checkoutList.setLayoutManager(manager);

        // Fixed size tells RecyclerView that item changes do not alter its own size, so it can
        // skip a relayout of the parent.
        checkoutList.setHasFixedSize(true);

        checkoutList.addItemDecoration(new DividerItemDecoration(this));

        // get product preferences for this application
        CartPreferences prefs = new CartPreferences(PICheckoutActivity.this);

        // The stored JSON is read as a CartItem array and then copied into a mutable list, because
        // the adapter removes entries from it.
        List<CartItem> cartItems = toList(new GsonBuilder().create().fromJson(prefs.getCartItemsJson(), CartItem[].class));
        CheckoutAdapter checkoutAdapter = new CheckoutAdapter(PICheckoutActivity.this, cartItems);

        // binding the adapter to the RecyclerView
        checkoutList.setAdapter(checkoutAdapter);

        // calculating the total amount which we want to pay
        total = calculateTotal(cartItems);

        // String.valueOf on a double always shows a decimal part, so a total of 250 appears as
        // "250.0".
        checkoutButton.setText("Total pay: " + String.valueOf(total) + " $");
        Button shoppingButton = (Button) findViewById(R.id.shopping);
        assert shoppingButton != null;

        Button checkoutLocal = (Button) findViewById(R.id.checkout);
        assert checkoutLocal != null;
        checkoutLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The up arrow reuses onBackPressed, so it returns to OrderPre as well.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Converting shopping item array to list
     */
    private List<CartItem> toList(CartItem[] cartItems) {
        // An ArrayList is built, rather than a fixed-size view of the array, so that items.remove
        // in the adapter is supported.
        List<CartItem> cartItemList = new ArrayList<CartItem>();
        Collections.addAll(cartItemList, cartItems);
        return cartItemList;
    }

    /**
     * Calculating the total cost
     */
    private double calculateTotal(List<CartItem> cartItems) {
        // Each row price already includes its quantity, so plain addition gives the total; rows
        // "200" and "150" give 350.0. A price that is not an integer string makes Integer.parseInt
        // throw.
        double total = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            double price = Integer.parseInt(cartItems.get(i).getPrice());
            total = total + price;

        }
        return total;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Set the counter icon
        MenuItem itemCart = menu.findItem(R.id.item);
        itemCart.setIcon(createCartIcon(cartManager.getProductCount(), R.drawable.carttt));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Choosing the cart item here is consumed without opening another screen.
        if (id == R.id.item) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the shopping cart icon with the item count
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
        Bitmap bitmap = Bitmap.createBitmap(viewLayout.getDrawingCache());
        viewLayout.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * Adapter class for the cart items
     */

    public class CheckoutAdapter extends RecyclerView.Adapter<CartViewHolder> {

        /**
         * This is the same list instance built in onCreate; the row listeners change it in place
         * and write it back to preferences.
         */
        private List<CartItem> items;
        private Context context;

        /**
         * Constructor of the {@link CheckoutAdapter} class
         */
        public CheckoutAdapter(Context context, List<CartItem> itemList) {
            this.context = context;
            this.items = itemList;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflate the item layout to the view
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_layout, viewGroup, false);

            // View Holder object
            return new CartViewHolder(view);
        }

        /**
         * Holding the product data
         */

        @Override
        public void onBindViewHolder(CartViewHolder holder, final int position) {

            // The listeners read the row's current position when tapped, so rows not rebound yet
            // after a removal act on their own item, and a row already removed does nothing.
            final CartViewHolder cartViewHolder = holder;

            cartViewHolder.quantity.setText(items.get(position).getQuantity());
            cartViewHolder.productName.setText(items.get(position).getProductName());
            cartViewHolder.productPrice.setText(items.get(position).getPrice() + " $");

            String productPic = items.get(position).getProductPic();
            String imageUrl = productPic.replaceAll(" ", "%20");
            Picasso.with(context).load(imageUrl).error((R.mipmap.dummy)).into(cartViewHolder.productImage);

            /**
             * Click listener for plus button
             */

            cartViewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, not taken from onBindViewHolder, so that
                    // it stays correct after earlier rows have been removed.
                    int position = cartViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Increasing the quantity
                    int itemQuantity = Integer.parseInt(items.get(position).getQuantity());
                    // The first price is the unit price, and the row price is rebuilt as unit
                    // price × quantity. With first price 50 and quantity 3, a plus tap gives
                    // quantity 4 and price 200.
                    int initialPrice = Integer.parseInt(items.get(position).getFirstPrice());

                    // At 10 the quantity stays unchanged, but the price and total are still
                    // recomputed and saved with that same quantity.
                    if (itemQuantity >= 10) {
                        Toast.makeText(getApplicationContext(), "above 10 not accepted", Toast.LENGTH_SHORT).show();
                    } else {
                        itemQuantity++;
                        // This static field records the last quantity set from either button,
                        // across all rows.
                        PICheckoutActivity.itemQuantity = itemQuantity;
                    }
                    String quantity = String.valueOf(itemQuantity);
                    Integer.parseInt(items.get(position).getPrice());

                    int totalPrice = initialPrice * itemQuantity;

                    items.get(position).setPrice(String.valueOf(totalPrice));
                    items.get(position).setQuantity(quantity);
                    cartViewHolder.quantity.setText(items.get(position).getQuantity());
                    cartViewHolder.productPrice.setText(items.get(position).getPrice() + " $");

                    total = calculateTotal(items);
                    checkoutButton.setText("Total pay: " + String.valueOf(total) + " $");
                    // keeping the new quantity and price in preferences
                    cartManager.setCartItemsJson(gson.toJson(items));

                }
            });

            /**
             * Click listener for minus button
             */
            cartViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = cartViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Decreasing the quantity
                    int itemQuantity = Integer.parseInt(items.get(position).getQuantity());
                    int initialPrice = Integer.parseInt(items.get(position).getFirstPrice());

                    // The floor lets the quantity reach 0 while the row stays in the list. Going
                    // from 1 to 0 sets the row price to "0", and it then adds nothing to the
                    // total.
                    if (itemQuantity <= 0) {
                        Toast.makeText(getApplicationContext(), "below 0 not accepted", Toast.LENGTH_SHORT).show();
                    } else {
                        itemQuantity--;
                        PICheckoutActivity.itemQuantity = itemQuantity;
                    }
                    String quantity = String.valueOf(itemQuantity);
                    Integer.parseInt(items.get(position).getPrice());

                    int totalPrice = initialPrice * itemQuantity;

                    items.get(position).setPrice(String.valueOf(totalPrice));
                    items.get(position).setQuantity(quantity);
                    cartViewHolder.quantity.setText(items.get(position).getQuantity());
                    cartViewHolder.productPrice.setText(items.get(position).getPrice() + " $");

                    total = calculateTotal(items);
                    checkoutButton.setText("Total pay: " + String.valueOf(total) + " $");
                    // keeping the new quantity and price in preferences
                    cartManager.setCartItemsJson(gson.toJson(items));
                }
            });

            /**
             * Click listener for RemoveFromCart button
             */
            cartViewHolder.removeFromCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = cartViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // removing the item from the list
                    items.remove(position);

                    // item remove animation
                    notifyItemRemoved(position);
                    // Rebinding the following rows refreshes their views after the shift.
                    notifyItemRangeChanged(position, items.size());

                    total = calculateTotal(items);
                    checkoutButton.setText("Total pay: " + String.valueOf(total) + " $");

                    Toast.makeText(context, "Successfully removed product from cart", Toast.LENGTH_LONG).show();

                    // updating preferences after removing anyone item from the cart
                    String json = gson.toJson(items);
                    cartManager.setCartItemsJson(json);

                    // The stored product count is set to the number of rows left, and that is the
                    // number the toolbar icon reads.
                    cartCount = items.size();
                    cartManager.setProductCount(cartCount);

                    // refresh counter
                    refreshCartMenu();
                }
            });

        }

        /**
         * returning the items.size
         */
        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which rebuilds the cart icon from
     * the updated count.
     */
    private void refreshCartMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Written by the plus and minus listeners; being static, it is shared by all instances of this
     * activity.
     */
    static int itemQuantity;
    int cartCount = 0;
    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, OrderPre is started, which reads
        // its preferences and fetches the rates again.
        super.onBackPressed();
        Intent previewIntent = new Intent(PICheckoutActivity.this, OrderPre.class);
        startActivity(previewIntent);
    }
}
