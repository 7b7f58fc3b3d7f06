/*
 * Shows the redeem cart of the user stored under the UserId preference, keeps the item-count and
 * total labels and the host activity in step with it, and starts checkout. onCreateView looks up
 * the views and calls loadCartItems. On a successful reply, loadCartItems installs a CartAdapter
 * over the returned list and refreshes the labels. The adapter holds that same list object, so its
 * plus, minus and remove buttons make server calls whose good replies either reload the whole cart
 * or drop the row in place, and the totals are then recomputed from the list. The host must
 * implement CartTotalListener, which hears the row count and total on each row bind and after each
 * delete.
 */
package com.lanvivo.pimember.Fragments.cart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.CheckoutActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.RedeemProductDetails;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.response.shop.StatusResponse;
import com.lanvivo.pimember.response.shop.cart.CartItem;
import com.lanvivo.pimember.response.shop.cart.CartResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the checkout button; the row buttons get their own
 * listeners inside CartAdapter.
 */
public class RedeemCartFragment extends Fragment implements View.OnClickListener {
    LinearLayoutManager layoutManager;
    CartPreferences cartManager;
    ImageView emptyCartView;
    /**
     * Static, so these hold the labels from the view most recently created by any instance; both
     * the fragment and its adapter write the totals through them.
     */
    public static TextView itemCountView, totalAmountView;
    Button checkoutButton;
    CartTotalListener totalListener;
    public int pendingCount = 0, pendingTotal = 0;
    /**
     * Starts as an empty list in onCreateView and is replaced by each successful load. The adapter
     * built by a load holds this same list object, so removals made in the adapter change what the
     * totals read.
     */
    List<CartItem> cartItems;
    RecyclerView cartList;

    /**
     * Fails at attach time if the host does not implement CartTotalListener, rethrowing the cast
     * error with the host's description.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            totalListener = (CartTotalListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TextClicked");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that callbacks arriving after detach cannot reach the activity; the delete
        // callback skips it then.
        totalListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_cart, container, false);
        layoutManager = new LinearLayoutManager(getActivity());
        cartList = (RecyclerView) view.findViewById(R.id.redeem_cart);
        itemCountView = (TextView) view.findViewById(R.id.item_count);
        emptyCartView = (ImageView) view.findViewById(R.id.empty_cart);
        totalAmountView = (TextView) view.findViewById(R.id.total_amount);
        checkoutButton = (Button) view.findViewById(R.id.checkout_btn);
        checkoutButton.setOnClickListener(this);
        cartManager = new CartPreferences(getActivity());
         // Needed for onCreateOptionsMenu to run and build the cart badge.
         setHasOptionsMenu(true);
        cartList.setLayoutManager(layoutManager);
        // Set before loading so that getItemCount and getTotalAmount see an empty list and return
        // 0 until the response arrives.
        cartItems = new ArrayList<>();
        // Called last because its callbacks write to the views looked up above.
        loadCartItems();

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.checkout_btn:
                // Example: a row priced 50 with quantity 2 and a row priced 30 with quantity 1
                // give 130, so checkout starts; an empty list gives 0 and only shows the message.
                int amount = getTotalAmount();
                if (amount > 0) {
                    Intent checkoutIntent = new Intent(getActivity(), CheckoutActivity.class);
                    checkoutIntent.putExtra("amount", String.valueOf(amount));
                    // The cast succeeds only if the list object implements Serializable; otherwise
                    // a ClassCastException is thrown here.
                    checkoutIntent.putExtra("ndlist", (Serializable) cartItems);
                    checkoutIntent.putExtra("cart_type", "redeem");
                    startActivity(checkoutIntent);
                }
                else {
                    AppUtils.showMessage(getActivity(), "Your cart is Empty...", false);
                }

                break;
        }
    }
    private void loadCartItems()
    {
        // A quantity change answered after the fragment has left its activity reloads nothing.
        if (getActivity() == null) return;
        final ProgressDialog progressDialog;
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        // The cart is requested for the id stored under the UserId preference.
        final String userId = AppUtils.getPreference(getActivity(), "UserId");
        Call<CartResponse> cartItemsCall = ApiClient.getInstance().getApiService().getNdCartItems(userId);
        cartItemsCall.enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful())
                {
                    assert response.body() != null;
                    // A successful HTTP reply that carries the error flag leaves the list, the
                    // adapter and the labels as they were, and shows no message.
                    if (!response.body().getError())
                    {
                        cartItems = response.body().getCartItems();
                        if (cartItems.size() <= 0){
                            emptyCartView.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built on every load and replaces the old one, along
                        // with the row positions it captured.
                        cartList.setAdapter(new CartAdapter(getActivity(),cartItems));
                        updateTotals();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"bad luck",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                progressDialog.dismiss();

                Log.e("error", String.valueOf(t.getMessage()));
                if (getActivity() != null)
                    Toast.makeText(getActivity(), " failure bad luck" +t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Writes the row count and the total into the static labels, in the same format that
     * refreshTotals uses in the adapter.
     */
    private void updateTotals() {

        itemCountView.setText(String.valueOf(getItemCount()));
        totalAmountView.setText("\u20B9  " + String.valueOf(getTotalAmount()));

    }

    /**
     * Sums price times quantity over cartItems and parses both strings with Integer.parseInt, so a
     * non-numeric or null value throws NumberFormatException and a very large sum wraps around as
     * int arithmetic. Example: prices 50 and 30 with quantities 2 and 1 give 100 + 30 = 130.
     */
    public int getTotalAmount() {
        int amount = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            amount = amount + (Integer.parseInt(cartItems.get(i).getPrice()) * Integer.parseInt(cartItems.get(i).getQuantity()));
        }
        return amount;
    }

    /**
     * Returns the number of rows, because the summed quantities are replaced by cartItems.size():
     * quantities 3 and 1 give 2. The loop still parses every quantity, so a non-numeric one throws
     * NumberFormatException.
     */
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            count = count + (Integer.parseInt(cartItems.get(i).getQuantity()));
        }
        count = cartItems.size();
        return count;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_main, menu);
        MenuItem itemCart = menu.findItem(R.id.item);
        // The badge shows the row count from getItemCount, not the stored product count. This
        // runs after loadCartItems has set cartItems to an empty list, so it does not fail before
        // the load returns.
        itemCart.setIcon(makeCartBadge(getItemCount(), R.drawable.carttt));
    }
    /**
     * Renders the shopping_layout view with the given background into a bitmap that serves as a
     * menu icon. A count of 0 hides the counter panel; any other count is shown as text.
     */
    private Drawable makeCartBadge(int cartCount, int drawable) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_layout, null);
        view.setBackgroundResource(drawable);
        if (cartCount == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("" + cartCount);
        }

        // The view has no parent, so it is measured with UNSPECIFIED specs and takes its own
        // natural size. It is then laid out at that size so the drawing cache has content to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is taken while the cache is still enabled, because disabling it on the next
        // line releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // A tap on the cart icon is consumed here and does nothing more.
            case R.id.item:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Implemented by the host activity. It receives the row count, the total and the current list.
     */
    public interface CartTotalListener {
        public void onCartChanged(int itemCount, int totalAmount, List<CartItem> cartItems);
    }

    /**
     * Binds CartItem rows and turns the row buttons into server calls. Its list is the fragment's
     * cartItems from the load that built it.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
        Context context;
        List<CartItem> items;
        public class CartViewHolder extends RecyclerView.ViewHolder {
            public TextView quantityView, removeButton, productNameView, productPriceView, redeemPointsView;
            public ImageView productImageView;
            public Button plusButton, minusButton;

            public CartViewHolder(View itemView) {
                super(itemView);
                quantityView = (TextView) itemView.findViewById(R.id.quantity);
                productNameView = (TextView) itemView.findViewById(R.id.product_name);
                productImageView = (ImageView) itemView.findViewById(R.id.prduct_img);
                plusButton = (Button) itemView.findViewById(R.id.plus);
                minusButton = (Button) itemView.findViewById(R.id.minus);
                redeemPointsView = (TextView) itemView.findViewById(R.id.redeem_points);
                productPriceView = (TextView) itemView.findViewById(R.id.product_price);
                removeButton = (TextView) itemView.findViewById(R.id.remove_from_cart);
            }

        }
        public CartAdapter(Context context, List<CartItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.redeem_cart_layout, parent, false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            final CartItem item = items.get(position);
            holder.quantityView.setText(item.getQuantity());
            holder.productNameView.setText(item.getProductName());
             // Shows the line total, price times quantity: price 50 with quantity 2 shows 100.
             holder.productPriceView.setText("₹  " + ((Integer.parseInt(item.getPrice())) * (Integer.parseInt(item.getQuantity()))));
            holder.redeemPointsView.setText(item.getRedemption());
            Picasso.with(context).load(item.getProductImage()).error(R.mipmap.dummy).into(holder.productImageView);
            final CartViewHolder cartViewHolder = holder;
            // The position is captured at bind time. After notifyDataSetChanged in removeItem the
            // rows rebind, which renews it for the shortened list.
            final int pos = position;
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    incrementQuantity(cartViewHolder.quantityView, item);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    decrementQuantity(cartViewHolder.quantityView,item,pos);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(pos,item.getOrderId());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,RedeemProductDetails.class);
                    intent.putExtra("product_name",item.getProductName());
                    intent.putExtra("product_description",item.getProductDescription());
                    intent.putExtra("product_id",item.getProductId());
                    intent.putExtra("product_image",item.getProductImage());
                    startActivity(intent);
                }
            });
            // Runs on every bind, so the host hears the current totals each time a row is bound,
            // for example when it scrolls into view.
            totalListener.onCartChanged(RedeemCartFragment.this.getItemCount(), getTotalAmount(),items);
        }

        /**
         * Qualified with RedeemCartFragment.this because an unqualified getItemCount here would
         * resolve to the adapter's own method.
         */
        private void refreshTotals() {

            itemCountView.setText(String.valueOf(RedeemCartFragment.this.getItemCount()));
            totalAmountView.setText("₹  " + String.valueOf(getTotalAmount()));

        }
        @Override
        public int getItemCount() {
            return items.size();
        }
        /**
         * Works from the quantity shown in the row's text, not from the CartItem. Example: 3
         * becomes 2 and is sent as an update, 1 becomes 0 and deletes the row instead, and a shown
         * 0 does nothing.
         */
        private void decrementQuantity(TextView view, CartItem cartItem,int position) {
            int currentQuantity = Integer.parseInt(view.getText().toString());
            if (currentQuantity == 0) return;
            currentQuantity--;
            view.setText(String.valueOf(currentQuantity));
            if (currentQuantity==0){
                removeItem(position,cartItem.getOrderId());
            }
            else {
                updateCartQuantity(currentQuantity, cartItem.getOrderId(), cartItem.getMpId());
            }
        }
        private void incrementQuantity(TextView view, CartItem cartItem) {
            int currentQuantity = Integer.parseInt(view.getText().toString());
            int availableQuantity = Integer.parseInt(cartItem.getAvailableQty());
            // Caps the quantity at the lesser of the available stock and 10: available 4 gives 4,
            // and available 25 gives 10.
            int stockQuantity = availableQuantity > 10 ? 10 : availableQuantity;
            // A quantity at or above the limit stops the increment.
            if (currentQuantity >= stockQuantity) {
                Toast.makeText(context, "maximum quantity is\t" + stockQuantity, Toast.LENGTH_SHORT).show();
                return;
            }
            currentQuantity++;
            // The shown quantity changes before the server answers.
            view.setText(String.valueOf(currentQuantity));

            updateCartQuantity(currentQuantity,cartItem.getOrderId(),cartItem.getMpId());
        }
        private void updateCartQuantity(final int currentQuantity, String orderId, String mpId)
        {

            final ProgressDialog progressDialog;
            progressDialog=new ProgressDialog(context);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            ApiService apiInterface = ApiClient.getInstance().getApiService();

            // Sends the new quantity as a string, together with the item's order id and mpId.
            Call<StatusResponse> call=      apiInterface.ndUpdateCartItems(orderId,String.valueOf(currentQuantity),mpId);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response)
                {
                    Log.e("response",response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful())
                    {

                        assert response.body() != null;
                        if (!response.body().getError()) {

                            Toast.makeText(context, "Cart updated Successfully", Toast.LENGTH_LONG).show();
                            // loadCartItems fetches the cart again and rebuilds the adapter.
                            // refreshTotals runs before that reply arrives, so it shows totals
                            // from the list held now, and the reload's updateTotals writes them
                            // again later.
                            loadCartItems();
                            refreshTotals();
                        }else {

                            Toast.makeText(context, "error" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }else {

                        Toast.makeText(context,"Server error",Toast.LENGTH_LONG).show();
                    }
                }
                // A network failure only logs the error and shows a message; the list and the
                // labels stay unchanged.
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t)
                {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(context,  " failure bad luck" +t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        /**
         * Deletes the row by its order id on the server. Only a reply with no error flag removes
         * the row locally and updates the counts.
         */
        private void removeItem(final int position, String orderId) {
            final ProgressDialog progressDialog;
            progressDialog=new ProgressDialog(context);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            ApiService apiInterface = ApiClient.getInstance().getApiService();
            Call<StatusResponse> deleteCall = apiInterface.ndDeleteCart(orderId);
            deleteCall.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response)
                {
                    Log.e("response",response.toString());
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        assert response.body() != null;
                        if (!response.body().getError())
                        {
                            // items is the fragment's cartItems list, so this removal also lowers
                            // what getTotalAmount and getItemCount return.
                            items.remove(position);
                            notifyDataSetChanged();
                            // The stored product count drops by one for each delete: 3 becomes 2.
                            int cartCount = cartManager.getProductCount();
                            cartCount -= 1;
                            cartManager.setProductCount(cartCount);
                            Log.e("cart_count",String.valueOf(cartCount));
                            if (totalListener != null)
                                totalListener.onCartChanged(RedeemCartFragment.this.getItemCount(),getTotalAmount(), items);
                            if (items.size() <= 0){
                                emptyCartView.setVisibility(View.VISIBLE);

                            }
                            refreshTotals();

                        }
                        // Shown for any successful HTTP reply, carrying the server's message
                        // whether or not its error flag was set.
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context,"bad luck",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t)
                {
                    Log.e("error", String.valueOf(t.getMessage()));
                    progressDialog.dismiss();
                    Toast.makeText(context,  " failure bad luck" +t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }
    }




}
