/*
 * Shows the redeem cart and lets the user change or remove items through the server. loadCart
 * fetches the cart for the "UserId" preference and hands the returned list to a new CartAdapter.
 * Each row's plus and minus buttons change the shown quantity and send it to the server. A
 * successful update calls loadCart again, so the list is rebuilt from the server. A removal
 * instead deletes the row from the local list that the activity and the adapter share. Tapping a
 * row opens RedeemProductDetails.
 */
package com.lanvivo.pimember;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanvivo.pimember.response.shop.StatusResponse;
import com.lanvivo.pimember.response.shop.cart.CartItem;
import com.lanvivo.pimember.response.shop.cart.CartResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RedeemCart extends AppCompatActivity {
    /**
     * Static fields are shared by every instance and reachable from other classes. Each onCreate
     * overwrites them with the current screen's views.
     */
    public static TextView itemCountView;
    public static TextView totalAmountView;
    RecyclerView cartList;
    /**
     * Replaced by the server's list on each successful load. The same list object is passed to the
     * adapter, so removals made there also change this field.
     */
    List<CartItem> cartItems;
    Button checkoutButton;
    ImageView emptyCartImage;
    LinearLayoutManager layoutManager;
    public int pointsCount = 0;
    public int quantityCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_redeem_cart);
        this.layoutManager = new LinearLayoutManager(this);
        this.cartList = (RecyclerView) findViewById(R.id.redeem_cart);
        itemCountView = (TextView) findViewById(R.id.item_count);
        this.emptyCartImage = (ImageView) findViewById(R.id.empty_cart);
        totalAmountView = (TextView) findViewById(R.id.total_amount);
        this.checkoutButton = (Button) findViewById(R.id.checkout_btn);
        this.cartList.setLayoutManager(this.layoutManager);
        // Starts empty, and no adapter is set until the first successful response arrives.
        this.cartItems = new ArrayList();
        loadCart();
    }

    private void loadCart() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        // The cart is requested for the user id stored in preferences under "UserId", and the call
        // runs asynchronously.
        ApiClient.getInstance().getApiService().getNdCartItems(AppUtils.getPreference(this, "UserId")).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                progressDialog.dismiss();
                // isSuccessful() reports an HTTP success. The body's error flag is checked separately, and an
                // error flag of true leaves the list unchanged and shows the failure toast.
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    if (!response.body().getError()) {
                        // The empty-cart image is only made visible here, when the returned list
                        // has zero items. The adapter is still set, so the RecyclerView shows
                        // nothing.
                        RedeemCart.this.cartItems = response.body().getCartItems();
                        if (RedeemCart.this.cartItems.size() <= 0) {
                            RedeemCart.this.emptyCartImage.setVisibility(View.VISIBLE);
                        }
                        // A fresh adapter is created on every load, including the reload after
                        // each successful quantity update.
                        RedeemCart.this.cartList.setAdapter(new CartAdapter(RedeemCart.this, RedeemCart.this.cartItems));
                        return;
                    }
                    Toast.makeText(RedeemCart.this, "bad luck", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached when the HTTP status is not a success. Network failures go to onFailure
                // instead.
                Toast.makeText(RedeemCart.this, "bad luck", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(RedeemCart.this, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds CartItem rows. Its items field is the same list the activity loaded, and remove()
     * changes that shared list directly.
     */
    public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<CartItem> items;

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public CartAdapter(Context context, List<CartItem> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createCartViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a CartViewHolder.
            bindCartItem((CartViewHolder) holder, position);
        }

        public CartViewHolder createCartViewHolder(ViewGroup viewGroup, int viewType) {
            return new CartViewHolder(LayoutInflater.from(this.context).inflate(R.layout.redeem_cart_layout, viewGroup, false));
        }

        public void bindCartItem(final CartViewHolder cartViewHolder, final int position) {
            final CartItem cartItem = this.items.get(position);
            cartViewHolder.quantityText.setText(cartItem.getQuantity());
            cartViewHolder.productNameText.setText(cartItem.getProductName());
            // The row total is the unit price times the quantity. For example, price "250" with
            // quantity "2" shows "₹  500".
            cartViewHolder.priceText.setText("₹  " + (Integer.parseInt(cartItem.getPrice()) * Integer.parseInt(cartItem.getQuantity())));
            cartViewHolder.redeemPointsText.setText(cartItem.getRedemption());
            // If the image fails to load, the dummy mipmap is shown instead.
            Picasso.with(this.context).load(cartItem.getProductImage()).error(R.mipmap.dummy).into(cartViewHolder.productImage);
            cartViewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CartAdapter.this.incrementQuantity(cartViewHolder.quantityText, cartItem);
                }
            });
            cartViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is captured when the row is bound, so it can be stale once
                    // rows move.
                    CartAdapter.this.decrementQuantity(cartViewHolder.quantityText, cartItem, position);
                }
            });
            cartViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Deletes the row at once with no confirmation, using the order id and the
                    // position from bind time.
                    CartAdapter.this.removeItem(position, cartItem.getOrderId());
                }
            });
            cartViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The details screen receives the name, description, id and image of this
                    // row's product as extras.
                    Intent intent = new Intent(CartAdapter.this.context, RedeemProductDetails.class);
                    intent.putExtra("product_name", cartItem.getProductName());
                    intent.putExtra("product_description", cartItem.getProductDescription());
                    intent.putExtra("product_id", cartItem.getProductId());
                    intent.putExtra("product_image", cartItem.getProductImage());
                    RedeemCart.this.startActivity(intent);
                }
            });
        }

        // Reaching zero removes the item from the cart instead of updating it.
        private void decrementQuantity(TextView textView, CartItem cartItem, int position) {
            // The current quantity is read from the displayed text, so it includes earlier taps
            // that have not yet been reloaded from the server.
            int quantity = Integer.parseInt(textView.getText().toString());
            // A displayed zero is ignored. Going from 1 to 0 shows 0 right away and then deletes
            // the item on the server.
            if (quantity != 0) {
                int newQuantity = quantity - 1;
                textView.setText(String.valueOf(newQuantity));
                if (newQuantity == 0) {
                    removeItem(position, cartItem.getOrderId());
                } else {
                    updateCartQuantity(newQuantity, cartItem.getOrderId(), cartItem.getMpId());
                }
            }
        }

        // Quantity is capped at the available stock, and at most 10.
        private void incrementQuantity(TextView textView, CartItem cartItem) {
            int quantity = Integer.parseInt(textView.getText().toString());
            // The cap is the smaller of the available stock and 10. For example, stock "25" caps
            // at 10, and stock "3" with 2 shown allows one more tap to 3.
            int maxQuantity = Integer.parseInt(cartItem.getAvailableQty());
            if (maxQuantity > 10) {
                maxQuantity = 10;
            }
            // A displayed quantity at or above the cap is not incremented.
            if (quantity >= maxQuantity) {
                Toast.makeText(this.context, "maximum quantity is\t" + maxQuantity, Toast.LENGTH_SHORT).show();
                return;
            }
            int newQuantity = quantity + 1;
            // The new number is shown before the server replies. On failure it stays shown until
            // the next reload.
            textView.setText(String.valueOf(newQuantity));
            updateCartQuantity(newQuantity, cartItem.getOrderId(), cartItem.getMpId());
        }

        /**
         * Sends the new quantity for one cart line. On success it calls loadCart, so every row is
         * rebuilt from server data rather than patched locally.
         */
        private void updateCartQuantity(int quantity, String orderId, String mpId) {
            final ProgressDialog progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle(RedeemCart.this.getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            ApiService apiService = ApiClient.getInstance().getApiService();
            AppUtils.getPreference(this.context, "UserId");
            // The line is identified by its order id and mpId. The quantity goes as a decimal
            // string.
            apiService.ndUpdateCartItems(orderId, String.valueOf(quantity), mpId).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Log.e("response", response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        if (!response.body().getError()) {
                            Toast.makeText(CartAdapter.this.context, "Cart updated Successfully", Toast.LENGTH_LONG).show();
                            RedeemCart.this.loadCart();
                            return;
                        }
                        // The server rejected the update. The error text is shown and the display
                        // keeps the changed number.
                        Toast.makeText(CartAdapter.this.context, "error" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A non-success HTTP status shows a generic message, and the list is not
                    // reloaded.
                    Toast.makeText(CartAdapter.this.context, "Server error", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(CartAdapter.this.context, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Deletes the line by its order id and removes that position from the local list only if the
         * server reports no error.
         */
        private void removeItem(final int position, String orderId) {
            final ProgressDialog progressDialog = new ProgressDialog(this.context);
            progressDialog.setTitle(RedeemCart.this.getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            ApiService apiService = ApiClient.getInstance().getApiService();
            AppUtils.getPreference(this.context, "UserId");
            // The delete call needs only the order id.
            apiService.ndDeleteCart(orderId).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Log.e("response", response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        if (!response.body().getError()) {
                            // remove(position) uses the index captured at bind time and throws if it is
                            // no longer in range.
                            CartAdapter.this.items.remove(position);
                            // notifyDataSetChanged() tells the adapter that the whole data set changed.
                            CartAdapter.this.notifyDataSetChanged();
                            // When the last item is removed, the empty-cart image is shown.
                            if (CartAdapter.this.items.size() <= 0) {
                                RedeemCart.this.emptyCartImage.setVisibility(View.VISIBLE);
                            }
                        }
                        // The server's message is shown whether or not its error flag was set. The
                        // local list changes only when the flag is false.
                        Toast.makeText(CartAdapter.this.context, "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(CartAdapter.this.context, "bad luck", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(CartAdapter.this.context, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Caches the row's views so binding does not search the layout again. The remove control
         * is a TextView used as a button.
         */
        public class CartViewHolder extends RecyclerView.ViewHolder {
            public TextView priceText;
            public TextView productNameText;
            public ImageView productImage;
            public Button plusButton;
            public Button minusButton;
            public TextView quantityText;
            public TextView redeemPointsText;
            public TextView removeButton;

            public CartViewHolder(View view) {
                super(view);
                this.quantityText = (TextView) view.findViewById(R.id.quantity);
                this.productNameText = (TextView) view.findViewById(R.id.product_name);
                this.productImage = (ImageView) view.findViewById(R.id.prduct_img);
                this.plusButton = (Button) view.findViewById(R.id.plus);
                this.minusButton = (Button) view.findViewById(R.id.minus);
                this.redeemPointsText = (TextView) view.findViewById(R.id.redeem_points);
                this.priceText = (TextView) view.findViewById(R.id.product_price);
                this.removeButton = (TextView) view.findViewById(R.id.remove_from_cart);
            }
        }
    }

}
