/*
 * Requests the member's bookings from getMyBookings when the view is built and shows them through
 * an inner adapter, one row per booking. A text message appears instead when there are none. Each
 * successful reply builds a new adapter over the returned list, and a failed one leaves the screen
 * as it was. A row tap starts the details activity from the fragment itself, which is why the
 * adapter is an inner class.
 */
package com.lanvivo.pimember.Fragments.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.EarnPIOrderDetails;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.response.booking.Booking;
import com.lanvivo.pimember.response.booking.BookingListResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Earn Pi Orders tab of OrderTabbedActivity: lists the user's earn-PI bookings; a row opens
 * EarnPIOrderDetails with the booking as the "order" extra.
 */
public class EarnPiOrderFragment extends Fragment {
    RecyclerView ordersList;
    TextView noItemsText;
    /**
     * Starts as an empty list so the empty-state check works even when the server sends no booking
     * list.
     */
    List<Booking> orders;

    public EarnPiOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_pi_order, container, false);
        ordersList = view.findViewById(R.id.earn_pi_orders);
        noItemsText = view.findViewById(R.id.no_items_txt);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        orders = new ArrayList<>();
        loadOrders();
        return view;
    }

    private void loadOrders() {
        String userId = AppUtils.getPreference(getActivity(), "UserId");
        ApiClient.getInstance().getApiService().getMyBookings(userId).enqueue(new Callback<BookingListResponse>() {
            @Override
            public void onResponse(Call<BookingListResponse> call, Response<BookingListResponse> response) {
                // A reply that arrives after the fragment has left its activity has nothing to
                // update, so it is ignored.
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // A null list leaves orders as it was (empty on the first load), which shows
                    // the no-items text instead of failing.
                    if (response.body().getBookings() != null) {
                        orders = response.body().getBookings();
                    }
                    noItemsText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    ordersList.setAdapter(new EarnPiOrderAdapter(getActivity(), orders));
                } else {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BookingListResponse> call, Throwable t) {
                // The failure is logged even when the fragment is detached; only the toast needs
                // the activity.
                Log.e("error", String.valueOf(t.getMessage()));
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inner, not static, so the row click can call the fragment's startActivity.
     */
    public class EarnPiOrderAdapter extends RecyclerView.Adapter<EarnPiOrderAdapter.OrderViewHolder> {
        Context context;
        List<Booking> orders;

        public EarnPiOrderAdapter(Context context, List<Booking> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_orders, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            final Booking order = orders.get(position);
            // Only the product name goes through AppUtils.formatText; the other fields are shown
            // exactly as received.
            holder.titleText.setText(AppUtils.formatText(order.getProductName()));
            holder.orderIdText.setText(order.getOrderId());
            holder.dateText.setText(order.getOrderDateTime());
            holder.piText.setText(order.getEarnPi());
            String status = order.getOrderStatus();
            // Status codes are matched ignoring case. Any other value, or null, sets no text, so
            // the view keeps whatever text it held before.
            if ("A".equalsIgnoreCase(status))
                holder.statusText.setText("Approved");
            else if ("D".equalsIgnoreCase(status))
                holder.statusText.setText("DisApproved");
            else if ("I".equalsIgnoreCase(status))
                holder.statusText.setText("Pending");
            else if ("E".equalsIgnoreCase(status))
                holder.statusText.setText("Expired");
            Glide.with(context).load(order.getProductImage()).placeholder(R.mipmap.dummy).into(holder.productImage);
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EarnPIOrderDetails.class);
                    // putExtra takes the Booking itself, so Booking must be Serializable or
                    // Parcelable for this call to compile.
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows rather than an exception.
            return orders == null ? 0 : orders.size();
        }

        /**
         * Looks up each row's views once, when the holder is created, so binding only sets their
         * values.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView titleText, orderIdText, statusText, dateText, piText;
            ImageView productImage;
            LinearLayout orderLayout;

            public OrderViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tvorprotitle);
                orderIdText = itemView.findViewById(R.id.tvmyorderid);
                statusText = itemView.findViewById(R.id.tvorprostatus);
                dateText = itemView.findViewById(R.id.tvorprodate);
                piText = itemView.findViewById(R.id.tvmyearnpi);
                productImage = itemView.findViewById(R.id.ivorderpropic);
                orderLayout = itemView.findViewById(R.id.orderlistview);
            }
        }
    }
}
