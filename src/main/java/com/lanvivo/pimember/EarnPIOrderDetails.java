/*
 * Shows one Earn Pi order, passed in by the caller as a serialized Booking under the "order"
 * extra. It copies the order's fields into text views and loads its product image. Status codes
 * are turned into words, and an empty amount shows as "0".
 */
package com.lanvivo.pimember;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvivo.pimember.response.booking.Booking;

import java.util.Objects;

public class EarnPIOrderDetails extends AppCompatActivity {

    Toolbar toolbar;
    TextView nameView,descriptionView,quantityView,orderIdView,
    statusView,earnPiView,campaignView,storeNameView,storeDetailsView,orderDateView,
    grandTotalView;
    ImageView imageView;
    String orderTitle;
    Booking order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderTitle="";
        setContentView(R.layout.activity_earn_piorder_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws NullPointerException at once if the theme gives no action bar; the title call on
        // the next line relies on this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");
        nameView=findViewById(R.id.name);
        descriptionView=findViewById(R.id.description);
        quantityView=findViewById(R.id.quantity);
        orderIdView=findViewById(R.id.order_id);
         statusView=findViewById(R.id.order_status);
         earnPiView=findViewById(R.id.earn_pi);
         campaignView=findViewById(R.id.campaign_name);
         storeNameView=findViewById(R.id.store_name);
         storeDetailsView=findViewById(R.id.store_details);
         orderDateView=findViewById(R.id.order_date);
         grandTotalView=findViewById(R.id.grand_total);
         imageView=findViewById(R.id.image);
        if(getIntent()!=null)
        {
            order = (Booking) getIntent().getSerializableExtra("order");
            // With no order extra, the screen keeps the layout's default texts.
            if(order!=null)
            {
                    // Log.e throws on a null message, so the description goes through String.valueOf.
                    Log.e("details",String.valueOf(order.getProductDescription()));
                    nameView.setText(order.getProductName());
                    descriptionView.setText(order.getProductDescription());
                    if(order.getOrderStatus().equalsIgnoreCase("A"))
                    {
                        statusView.setText("Approved");
                    }
                    else if(order.getOrderStatus().equalsIgnoreCase("D"))
                    {
                        statusView.setText("DisApproved");
                    }
                    else if(order.getOrderStatus().equalsIgnoreCase("I"))
                            {
                                statusView.setText("Pending");
                    }
                    orderIdView.setText(order.getOrderId());
                    earnPiView.setText(order.getEarnPi());
                    campaignView.setText(order.getCampaignName());
                    orderDateView.setText(order.getOrderDateTime());
                    storeNameView.setText(order.getStoreName());

                    quantityView.setText(order.getQty());
                    // A null or empty amount is shown as "0", so the total line is never blank.
                    grandTotalView.setText((order.getTransactionAmount()!=null&&!order.getTransactionAmount().isEmpty()) ?order.getTransactionAmount() : "0");
                    storeDetailsView.setText(order.getStoreAddress());
                    // Glide ties the request to this activity's lifecycle and loads the product
                    // image into the view off the main thread.
                    Glide.with(EarnPIOrderDetails.this).load(order.getProductImage()).into(imageView);
            }
        }
    }
}
