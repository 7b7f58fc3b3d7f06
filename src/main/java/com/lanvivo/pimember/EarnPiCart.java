/*
 * Shows the signed-in user's cart in a RecyclerView and lets the user change quantities or remove
 * lines through the API, using the "UserId" preference as the key for every request. onCreate
 * binds the views and calls loadCart. loadCart fetches the cart and attaches a new CartAdapter
 * wrapping the returned list. The adapter's plus, minus and remove buttons send update or remove
 * requests behind a progress dialog. A successful update calls loadCart again so the rows are
 * rebuilt from the server, while a successful removal edits the shared cartItems list in place and
 * notifies the adapter.
 */
package com.lanvivo.pimember;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.response.ErrorStatusResponse;
import com.lanvivo.pimember.response.cart.item.CartItem;
import com.lanvivo.pimember.response.cart.item.CartItemListResponse;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class EarnPiCart extends AppCompatActivity {
    RecyclerView cartRecycler;
    List<CartItem> cartItems;
    LinearLayoutManager layoutManager;
    /**
     * Static, so the reference outlives this activity instance; each onCreate overwrites it with
     * the newest activity's view.
     */
    public static TextView itemCountView;
    ImageView emptyCartImage;
    Button checkoutButton;
    public static TextView totalAmountView;
    public static ArrayList<Object> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_pi_cart);
        cartRecycler = findViewById(R.id.earn_pi_cart);
        itemCountView = findViewById(R.id.item_count);
        // Reset to a fresh empty list on every onCreate, so its contents do not carry over between
        // activity instances.
        tempList = new ArrayList<>();
        emptyCartImage = findViewById(R.id.empty_cart);
        totalAmountView = findViewById(R.id.total_amount);
        checkoutButton = findViewById(R.id.checkout_btn);
        layoutManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(layoutManager);
        // Starts as an empty list so cartItems is non-null before the first response arrives; the
        // adapter is only attached once loadCart gets a response.
        cartItems = new ArrayList<>();
        loadCart();
    }

    /**
     * Asynchronous: returns at once, and the callbacks run later on the main thread. It is called
     * on start and again after each accepted quantity update.
     */
    public void loadCart() {
        ApiClient.getInstance().getApiService().getCartItems(AppUtils.getPreference(this,"UserId")).enqueue(new Callback<CartItemListResponse>() {
            @Override
            public void onResponse(Call<CartItemListResponse> call, Response<CartItemListResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (!response.body().isError()) {
                        cartItems = response.body().getCartItems();
                        // Only shows the empty-cart image; the recycler still gets an adapter over
                        // the empty list, so it simply draws no rows.
                        if (cartItems.size()<=0)
                        {
                            emptyCartImage.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is created on every load, so its items field is exactly
                        // the list object that was just stored in cartItems.
                        cartRecycler.setAdapter(new CartAdapter(EarnPiCart.this,cartItems));
                    } else {
                        // The server flagged an error, so the toast shows the flag itself as text
                        // rather than a message.
                        Toast.makeText(EarnPiCart.this, "" + response.body().isError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EarnPiCart.this, "bad luck", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CartItemListResponse> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(EarnPiCart.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Inner, non-static class so it can call loadCart, reach cartItems and use getResources of the
     * enclosing activity.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
        Context context;
        List<CartItem> items;
        public CartAdapter(Context context, List<CartItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.earn_pi_cart_layout,viewGroup,false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            // The position is captured per bind; after a removal, notifyDataSetChanged rebinds
            // every row, so each listener gets a fresh index.
            final CartItem item = items.get(position);
            final CartViewHolder finalHolder = holder;
            final int index = position;
            holder.quantity.setText(item.getQty());
            holder.productName.setText(item.getProductName());
            // The line total is the unit price times the quantity, both parsed from strings; for
            // example, price "50" and quantity "3" show "₹  150". A non-numeric value throws
            // NumberFormatException while binding.
            holder.productPrice.setText("\u20b9  "+(Integer.parseInt(item.getProductPrice())*Integer.parseInt(item.getQty())));
            // If the image fails to load, the placeholder mipmap is shown instead.
            Picasso.with(context).load(item.getProductImage()).error(R.mipmap.dummy).into(holder.productImage);
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartAdapter.this
                            .increaseQuantity(finalHolder.quantity,item);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartAdapter.this.
                            decreaseQuantity(finalHolder.quantity,item,index);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartAdapter.this.removeItem(index,item);
                }
            });
        }

        /**
         * Reads the quantity from the row's TextView rather than from item, so it starts from
         * whatever number is currently displayed.
         */
        private void decreaseQuantity(TextView quantityView, CartItem item,int index) {
            int currentQuantity = Integer.parseInt(quantityView.getText().toString());
            // A displayed 0 sends no request at all.
            if (currentQuantity==0){
                return;
            }
            currentQuantity--;
            // Going down to zero removes the item from the cart
            if (currentQuantity==0){
                // For example, a displayed 1 leads to a remove request, while a displayed 3 leads
                // to an update request for 2.
                removeItem(index,item);
            } else {
                updateQuantity(quantityView,currentQuantity,item);
            }
        }

        /**
         * Sends the user id, the item's oid, its current quantity and its earnPi value. The row
         * stays on screen until the server confirms the removal.
         */
        private void removeItem(final int index, CartItem item) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            // The dialog is shown before the request is enqueued and dismissed in both callbacks,
            // so it also closes on a network failure.
            progressDialog.show();
            ApiClient.getInstance().getApiService().removeFromCart(AppUtils.getPreference(context,"UserId"),item.getOid(),item.getQty(),item.getEarnPi()).enqueue(new Callback<ErrorStatusResponse>() {

                @Override
                public void onResponse(Call<ErrorStatusResponse> call, Response<ErrorStatusResponse> response) {
                    Log.e("response", response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        if (!response.body().isError()) {
                           // Removes the item itself from the activity's cartItems, which is the
                           // same list object the adapter holds as items, so getItemCount shrinks
                           // with it; a reload in between can replace cartItems without rebinding
                           // this adapter.
                           cartItems.remove(item);
                            notifyDataSetChanged();
                        }
                        // The server's message is shown whether or not the error flag was set, so
                        // a refusal is reported through the same toast.
                        Toast.makeText(context, "" +response.body().getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "bad luck", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ErrorStatusResponse> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(context, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Reads the count from the displayed quantity, then compares it with a cap that is derived
         * from the item's stock string.
         */
        private void increaseQuantity(TextView quantityView, CartItem item) {
            int currentQuantity = Integer.parseInt(quantityView.getText().toString());
            // The quantity is limited by the available stock, but never above 10
            int maximumQuantity = Integer.parseInt(item.getAvailableStock());
            // With stock 25 the cap becomes 10; with stock 4 it stays 4; stock 0 makes the cap 0.
            if (maximumQuantity > 10) {
                maximumQuantity = 10;
            }
            // A displayed quantity at or above the cap (for example stock dropped from 8 to 5
            // while 6 are in the cart) is not incremented.
            if (currentQuantity >= maximumQuantity) {
                Toast.makeText(context, "maximum quantity is\t" + maximumQuantity, Toast.LENGTH_SHORT).show();
                return;
            }
            // For example, with 3 shown and stock 4, the cap is 4; since 3 < 4, an update request
            // for 4 is sent.
            ++currentQuantity;
            updateQuantity(quantityView,currentQuantity,item);
        }

        /**
         * The new quantity is sent as a string. The TextView changes only after the server accepts
         * it, so a failed or refused request leaves the old number displayed.
         */
        private void updateQuantity(final TextView quantityView, final int currentQuantity, CartItem item) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            ApiClient.getInstance().getApiService().updateCartQuantity(AppUtils.getPreference(context,"UserId"),item.getOid(), String.valueOf(currentQuantity),item.getEarnPi()).enqueue(new Callback<ErrorStatusResponse>() {

                @Override
                public void onResponse(Call<ErrorStatusResponse> call, Response<ErrorStatusResponse> response) {
                    Log.e("response", response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        // When the body reports an error, the dialog closes and the quantity stays
                        // as it was, with no message shown.
                        if (!response.body().isError()) {
                            Toast.makeText(context, "Cart updated Successfully", Toast.LENGTH_LONG).show();
                            quantityView.setText(String.valueOf(currentQuantity));
                            // Reloads the whole cart, which attaches a new adapter, so prices and
                            // every other row are redrawn from server data.
                            loadCart();
                        }
                    } else {
                        Toast.makeText(context, "bad luck", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ErrorStatusResponse> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(context, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list that was passed in, which is the same object as cartItems at the
            // time this adapter was created.
            return items.size();
        }

        /**
         * Caches each row's child views once per inflated layout, so binding does not repeat the
         * findViewById lookups. The remove control is a TextView, not a Button.
         */
        public class CartViewHolder extends RecyclerView.ViewHolder {
            public TextView quantity,productName,productPrice;
            public ImageView productImage;
            public Button plusButton,minusButton;
            public TextView removeButton;

            public CartViewHolder(View itemView) {
                super(itemView);
                quantity = itemView.findViewById(R.id.quantity);
                productName = itemView.findViewById(R.id.product_name);
                productImage = itemView.findViewById(R.id.prduct_img);
                plusButton = itemView.findViewById(R.id.plus);
                minusButton = itemView.findViewById(R.id.minus);
                productPrice = itemView.findViewById(R.id.product_price);
                removeButton = itemView.findViewById(R.id.remove_from_cart);
            }
        }
    }
}
