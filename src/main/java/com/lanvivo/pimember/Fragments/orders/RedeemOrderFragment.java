/*
 * Requests the member's redeem orders from getNdOrders once the view is built and lists them with
 * an inner adapter. A no-items message appears when the reply has no orders. A successful reply
 * replaces the adapter, and a failed one only shows a toast. Tapping a row passes just the order
 * id to the details activity, not the Order object.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.RedeemOrderDetailsActivity;
import com.lanvivo.pimember.response.order.Order;
import com.lanvivo.pimember.response.order.OrdersResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeem Orders tab of OrderTabbedActivity: lists the user's redeem orders; a row opens
 * RedeemOrderDetailsActivity with its "order_id".
 */
public class RedeemOrderFragment extends Fragment {
    RecyclerView ordersList;
    TextView noItemsText;
    /**
     * Begins empty so that a reply without an order list still shows the no-items text.
     */
    List<Order> orders;

    public RedeemOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_order, container, false);
        ordersList = view.findViewById(R.id.redeem_orders);
        noItemsText = view.findViewById(R.id.no_items_txt);
        ordersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        orders = new ArrayList<>();
        loadOrders();
        return view;
    }

    private void loadOrders() {
        String userId = AppUtils.getPreference(getActivity(), "UserId");
        ApiClient.getInstance().getApiService().getNdOrders(userId).enqueue(new Callback<OrdersResponse>() {
            @Override
            public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                // Replies that arrive after the fragment is detached are dropped, since its views
                // and context are gone.
                if (getActivity() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // A null list keeps the earlier one (empty on first load) instead of clearing
                    // it.
                    if (response.body().getOrders() != null) {
                        orders = response.body().getOrders();
                    }
                    noItemsText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    ordersList.setAdapter(new RedeemOrderAdapter(getActivity(), orders));
                } else {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<OrdersResponse> call, Throwable t) {
                // Logged regardless of attachment; the toast is shown only while an activity is
                // present.
                Log.e("error", String.valueOf(t.getMessage()));
                if (getActivity() != null)
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public class RedeemOrderAdapter extends RecyclerView.Adapter<RedeemOrderAdapter.OrderViewHolder> {
        Context context;
        List<Order> orders;

        public RedeemOrderAdapter(Context context, List<Order> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.redeem_order_layout, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            final Order order = orders.get(position);
            // The full order id is shown, but the click passes getOrderId, a separate field.
            holder.orderIdText.setText(order.getFullOrderId());
            holder.dateText.setText(order.getOrderDateTime());
            holder.statusText.setText(order.getOrderStatus());
            holder.deliveryDateText.setText(order.getDeliveryDate());
            // The amount is shown as received after a rupee sign; no formatting or arithmetic is
            // applied.
            holder.amountText.setText("₹ " + order.getTotalAmountPaid());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RedeemOrderDetailsActivity.class);
                    intent.putExtra("order_id", order.getOrderId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows rather than an exception.
            return orders == null ? 0 : orders.size();
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView orderIdText, dateText, statusText, deliveryDateText, amountText;

            public OrderViewHolder(View itemView) {
                super(itemView);
                orderIdText = itemView.findViewById(R.id.order_id);
                dateText = itemView.findViewById(R.id.order_date);
                statusText = itemView.findViewById(R.id.order_status);
                deliveryDateText = itemView.findViewById(R.id.delivery_date);
                amountText = itemView.findViewById(R.id.total_amount);
            }
        }
    }
}
