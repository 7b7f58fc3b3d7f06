/*
 * Asks the server for the member's cart when the view is built, then puts the returned rows into a
 * new CartAdapter, shows or hides the empty-cart image and reports the rows to the host activity.
 * Every plus, minus or remove tap sends one change request through call(). That call shows a
 * progress dialog and, if the server accepts the change, runs loadCart again. The list on screen
 * is therefore rebuilt from a fresh server copy rather than edited in place.
 */
package com.lanvivo.pimember.Fragments.cart;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.adapter.CartViewHolder;
import com.lanvivo.pimember.response.ErrorStatusResponse;
import com.lanvivo.pimember.response.cart.item.CartItem;
import com.lanvivo.pimember.response.cart.item.CartItemListResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Earn Pi cart tab: loads the user's Earn Pi cart from the server and lets each item's quantity be
 * changed or the item removed, as EarnPiCart does.
 */
public class CartFragment extends Fragment {
    RecyclerView cartList;
    ImageView emptyCartView;
    /**
     * Starts empty in onCreateView and is replaced by the server's list on each successful load;
     * the adapter and the host activity receive that same list object.
     */
    List<CartItem> cartItems;

    /**
     * Implemented by the activity that hosts the cart tabs; told the cart's rows on each load.
     */
    public interface CartListener {
        /**
         * Called once per successful load, including the reload after every accepted change, with
         * the list the adapter shows.
         */
        void onEarnPiCartChanged(List<CartItem> items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        cartList = (RecyclerView) view.findViewById(R.id.earn_pi_cart);
        emptyCartView = (ImageView) view.findViewById(R.id.empty_cart);
        cartList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cartItems = new ArrayList<>();
        // The request runs in the background while the view is returned; its callback fills the
        // list later on the main thread.
        loadCart();
        return view;
    }

    private void loadCart() {
        // Each load reads the member id from the "UserId" preference again and installs a
        // brand-new adapter.
        ApiClient.getInstance().getApiService().getCartItems(AppUtils.getPreference(getActivity(), "UserId")).enqueue(new Callback<CartItemListResponse>() {
            @Override
            public void onResponse(Call<CartItemListResponse> call, Response<CartItemListResponse> response) {
                // The reply can arrive after the fragment has left its activity, when there is no
                // context to update, so it is dropped.
                if (getActivity() == null) return;
                // A reply counts only when HTTP succeeded, a body is present and its error flag is
                // false; anything else shows the same toast.
                if (response.isSuccessful() && response.body() != null && !response.body().isError()) {
                    cartItems = response.body().getCartItems();
                    // Shows the empty-cart image only when the list has no rows and hides it
                    // otherwise, so a removal that empties the cart turns the image back on.
                    emptyCartView.setVisibility(cartItems.size() <= 0 ? View.VISIBLE : View.GONE);
                    // The host activity must implement CartListener, because the next line casts
                    // it without a check.
                    cartList.setAdapter(new CartAdapter(getActivity(), cartItems));
                    ((CartListener) getActivity()).onEarnPiCartChanged(cartItems);
                } else {
                    Toast.makeText(getActivity(), "bad luck", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CartItemListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Log.e("error", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inner, not static, so its handlers can reach the fragment's loadCart, getResources and
     * getActivity.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartViewHolder> {
        Context context;
        List<CartItem> items;

        public CartAdapter(Context context, List<CartItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartViewHolder(LayoutInflater.from(context).inflate(R.layout.earn_pi_cart_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(final CartViewHolder holder, int position) {
            final CartItem item = items.get(position);
            holder.quantity.setText(item.getQty());
            holder.productName.setText(item.getProductName());
            // Shows the line total, unit price times quantity, both parsed from text: price "120"
            // and qty "3" give "₹  360". Both values must be whole-number text, or parseInt
            // throws.
            holder.productPrice.setText("\u20b9  " + (Integer.parseInt(item.getProductPrice()) * Integer.parseInt(item.getQty())));
            Picasso.with(context).load(item.getProductImage()).placeholder(R.mipmap.dummy).into(holder.productImage);
            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = Integer.parseInt(item.getQty());
                    // The cap is the smaller of the stock and 10: stock 4 gives 4, and stock 25
                    // gives 10. At the cap the tap only shows a toast, and no request is sent.
                    int maximum = Math.min(Integer.parseInt(item.getAvailableStock()), 10);
                    if (quantity >= maximum) {
                        Toast.makeText(context, "maximum quantity is\t" + maximum, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The new quantity is sent but not applied locally; the row's number changes
                    // only after the reload that follows an accepted update.
                    updateQuantity(item, quantity + 1);
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping down from 1 reaches 0, so the item is removed rather than updated
                    // to a zero quantity.
                    int quantity = Integer.parseInt(item.getQty()) - 1;
                    if (quantity <= 0) {
                        removeItem(item);
                    } else {
                        updateQuantity(item, quantity);
                    }
                }
            });
            holder.removeFromCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void updateQuantity(CartItem item, int quantity) {
            // Sends the new total quantity as text, together with the member id, the item's oid
            // and its earnPi value.
            call(ApiClient.getInstance().getApiService().updateCartQuantity(AppUtils.getPreference(context, "UserId"),
                    item.getOid(), String.valueOf(quantity), item.getEarnPi()));
        }

        /**
         * A removal carries the item's current quantity as well as its oid and earnPi value.
         */
        private void removeItem(CartItem item) {
            call(ApiClient.getInstance().getApiService().removeFromCart(AppUtils.getPreference(context, "UserId"),
                    item.getOid(), item.getQty(), item.getEarnPi()));
        }

        /**
         * Sends a cart change and reloads the whole cart from the server when it is accepted.
         */
        private void call(Call<ErrorStatusResponse> request) {
            // The dialog stays up until the server answers; both callbacks dismiss it first,
            // whatever the outcome.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading ,please wait");
            progressDialog.show();
            request.enqueue(new Callback<ErrorStatusResponse>() {
                @Override
                public void onResponse(Call<ErrorStatusResponse> call, Response<ErrorStatusResponse> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        // The server's message is shown even when it reports an error, so the
                        // member sees why a change was refused.
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                        // loadCart needs the activity for the preference lookup and the adapter
                        // context, so the reload is skipped once the fragment is detached.
                        if (!response.body().isError() && getActivity() != null) {
                            loadCart();
                        }
                    } else {
                        Toast.makeText(context, "bad luck", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ErrorStatusResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(context, " failure bad luck" + t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
