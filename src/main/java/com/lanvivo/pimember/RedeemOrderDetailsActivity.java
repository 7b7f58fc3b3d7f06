/*
 * Shows the items of one redeemed order in a vertical list. onCreate sets up the toolbar and list,
 * takes the order id from the launching intent and calls loadOrderDetails. loadOrderDetails sends
 * the saved user id and that order id to the API and keeps a progress dialog up until either
 * callback runs. When the reply is a 2xx whose error flag is not true, its item list goes to
 * OrderDetailsAdapter, which inflates one row per item and copies each field into that row's
 * views.
 */
package com.lanvivo.pimember;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.response.order.detail.OrderDetail;
import com.lanvivo.pimember.response.order.detail.OrderDetailResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RedeemOrderDetailsActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView orderDetailsList;
    LinearLayoutManager layoutManager;
    /**
     * Starts empty and is replaced by the "order_id" extra in onCreate (null if the intent has no
     * such extra); it is sent to the API as it stands.
     */
    String orderId = "";
    List<OrderDetail> orderItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_order_details);
        toolbar = findViewById(R.id.toolbar);
        orderDetailsList = findViewById(R.id.order_details);
        layoutManager = new LinearLayoutManager(this);
        orderDetailsList.setLayoutManager(layoutManager);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");
        // No adapter is set until a reply arrives, so the list shows nothing until then.
        orderItems = new ArrayList<>();
        if (getIntent()!=null){
            orderId = getIntent().getStringExtra("order_id");
        }
        // The request runs only from onCreate; coming back to this activity does not reload it.
        loadOrderDetails();
    }

    private void loadOrderDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage("Loading ,please wait");
        progressDialog.show();
        // Read from the app's stored preferences under the key "UserId" each time the details are
        // requested.
        String userId = AppUtils.getPreference(this, "UserId"); // get userid
        // enqueue runs the call off the main thread, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so views can be updated there.
        ApiClient.getInstance().getApiService().getNdOrderDetail(userId, orderId).enqueue(new Callback<OrderDetailResponse>() {
            @Override
            public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                Log.e("response", response.toString());
                // Dismissed before any branch, so the dialog closes for success, error flag and
                // HTTP error alike.
                progressDialog.dismiss();
                if (response.isSuccessful()){
                    assert response.body() != null;
                    // The adapter is only set when getError() is not true; an error answer leaves
                    // the list empty.
                    if (!Boolean.TRUE.equals(response.body().getError())){
                        orderItems = response.body().getOrderDetails();
                        orderDetailsList.setAdapter(new OrderDetailsAdapter(RedeemOrderDetailsActivity.this, orderItems));
                    }
                }else {
                    // A non-2xx status only shows a toast; the list stays empty.
                    Toast.makeText(RedeemOrderDetailsActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                // getMessage() can be null, and Log.e throws on a null message, so it is logged
                // through String.valueOf.
                Log.e("error", String.valueOf(t.getMessage()));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Row adapter over the list taken from the response: its size is the row count, and each
     * position indexes the list directly.
     */
    public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsViewHolder>{
        Context context;
        List<OrderDetail> items;
        public OrderDetailsAdapter(Context context, List<OrderDetail> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public OrderDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent is still
            // passed so the row's layout params are built against it.
            View view = LayoutInflater.from(context).inflate(R.layout.redeem_order_details_layout,viewGroup, false);
            return new OrderDetailsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderDetailsViewHolder orderDetailsViewHolder, int position) {
            OrderDetail orderDetail = items.get(position);
            orderDetailsViewHolder.productName.setText(orderDetail.getProductName());
            // Glide loads the image URL asynchronously and sets it into this row's ImageView when
            // it is ready.
            Glide.with(context).load(orderDetail.getProductImage()).into(orderDetailsViewHolder.productImage);
            orderDetailsViewHolder.orderStatus.setText(orderDetail.getOrderStatus());
            orderDetailsViewHolder.orderId.setText(orderDetail.getOrderId());
            orderDetailsViewHolder.orderTime.setText(orderDetail.getOrderDateTime());
            orderDetailsViewHolder.pointsRedeemed.setText(orderDetail.getPointsRedeemed());
            orderDetailsViewHolder.quantity.setText(orderDetail.getQuantity());
            orderDetailsViewHolder.weight.setText(orderDetail.getWeight());
            orderDetailsViewHolder.totalAmount.setText(orderDetail.getAmount());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Finds every row view once when the holder is created, so binding does not search the
         * view tree again.
         */
        public class OrderDetailsViewHolder extends RecyclerView.ViewHolder{
            TextView productName, orderStatus, orderId, orderTime, pointsRedeemed, quantity, weight, totalAmount;
            ImageView productImage;
            public OrderDetailsViewHolder(@NonNull View itemView) {
                super(itemView);
                productName = itemView.findViewById(R.id.product_name);
                productImage = itemView.findViewById(R.id.product_image);
                orderStatus = itemView.findViewById(R.id.order_status);
                orderId = itemView.findViewById(R.id.order_id);
                orderTime = itemView.findViewById(R.id.order_time);
                pointsRedeemed = itemView.findViewById(R.id.points_redeemed);
                quantity = itemView.findViewById(R.id.quantity);
                weight = itemView.findViewById(R.id.weight);
                totalAmount = itemView.findViewById(R.id.total_amount);
            }
        }
    }
}
