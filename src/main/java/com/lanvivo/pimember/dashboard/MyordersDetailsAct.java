/*
 * Shows one order, picked from a list passed in the launching Intent, and lets the user phone that
 * order's store. onCreate binds the views, reads the "Position" index and the serialized
 * "OrderDetails" list, and copies that entry's fields into the views, keeping the store phone
 * number in a field. A tap on the dial layout goes through onClick, which asks for confirmation
 * and then places the call using that stored number. Back navigation, from the toolbar arrow or
 * the system key, returns to MyOrdersPage.
 */
package com.lanvivo.pimember.dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderDetailBean;
import com.lanvivo.pimember.utils.AppUtils;

import java.util.ArrayList;

/**
 * Displays Orders details
 */
public class MyordersDetailsAct extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView orderDateText, quantityText, grandTotalText, productNameText, descriptionText, campaignNameText, orderIdText;
    TextView statusText;
    ImageView productImageView;
    LinearLayout callLayout;
    /**
     * Store phone number of the shown order, filled in onCreate and read later when the call is
     * confirmed, so it stays null if the Intent carried no order list.
     */
    String phoneNumber;
    /**
     * Index into orderDetails of the order on screen; it must lie within the list's bounds, since
     * every field read below calls get(position).
     */
    int position;

    ArrayList<OrderDetailBean> orderDetails = null;
    CoordinatorLayout coordinatorLayout;

    TextView storeNameText, storeDetailsText,earnPiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorders_details_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.OrderDetails);
        orderDateText = (TextView) findViewById(R.id.tv_myo_productorderdate);
        quantityText = (TextView) findViewById(R.id.tv_myo_productquantity);
        grandTotalText = (TextView) findViewById(R.id.tv_myo_productgrandtotal);

        productNameText = (TextView) findViewById(R.id.tv_myo_productname);
        descriptionText = (TextView) findViewById(R.id.tv_myo_productdescrption);
        statusText = (TextView) findViewById(R.id.tv_myo_productstatus);
        campaignNameText = (TextView) findViewById(R.id.tv_myo_productcampaignname);
        storeNameText = (TextView) findViewById(R.id.tv_myo_productstorename);
        storeDetailsText = (TextView) findViewById(R.id.tv_myo_productstoredetails);
        productImageView = (ImageView) findViewById(R.id.iv_myo_productimage);
        orderIdText = (TextView) findViewById(R.id.tv_myo_productorderid);
        callLayout = (LinearLayout) findViewById(R.id.lineardial);
        earnPiText = (TextView) findViewById(R.id.tv_myo_earnpi);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.orderdetails_Coordi);
        Intent intent = getIntent();
        // getExtras() must be non-null here, so the launching Intent has to carry at least one
        // extra; without a "Position" key the index defaults to 0.
        position = intent.getExtras().getInt("Position");
        orderDetails = (ArrayList<OrderDetailBean>) intent.getSerializableExtra("OrderDetails");
        // With no order list, every text view keeps its layout text and phoneNumber stays unset.
        if (orderDetails != null) {
            String productName = AppUtils.formatText(orderDetails.get(position).productName);
            String storeName = AppUtils.formatText(orderDetails.get(position).storeName);
            String campaignName = AppUtils.formatText(orderDetails.get(position).campaignName);
            String imageUrl = orderDetails.get(position).productImage;
            String status = orderDetails.get(position).orderStatus;
            orderDateText.setText(orderDetails.get(position).orderDateTime);
            productNameText.setText(productName);
            descriptionText.setText(orderDetails.get(position).productDescription);
            orderIdText.setText(orderDetails.get(position).orderId);
            descriptionText.setText(orderDetails.get(position).productDescription);
            campaignNameText.setText(campaignName);
            // Spaces are encoded before loading, so "img/red shoe.png" becomes
            // "img/red%20shoe.png"; Picasso shows R.mipmap.dummy if the load fails.
            imageUrl = imageUrl.replaceAll(" ", "%20");
            Picasso.with(this).load(imageUrl).error(R.mipmap.dummy).into(productImageView);
            quantityText.setText(orderDetails.get(position).quantity);
            grandTotalText.setText(orderDetails.get(position).transactionAmount);
            storeNameText.setText(storeName);
            // Owner name and address must both be non-null; they are lower-cased and joined, so
            // "ABC STORES" and "MAIN ROAD" show as "abc stores, main road".
            String storeOwnerName = orderDetails.get(position).storeOwnerName.toLowerCase();
            String storeLocation = orderDetails.get(position).storeAddress.toLowerCase();
            storeDetailsText.setText(storeOwnerName + ", " + storeLocation);
            earnPiText.setText(orderDetails.get(position).earnPi);
            phoneNumber = orderDetails.get(position).storePhoneId;
            // Maps the one-letter status code to a label: A approved, I Waiting, D Disapproved, E
            // Expired. Any other code leaves the layout's text, and a null status throws here.
            if (status.equals("A"))
                statusText.setText(R.string.approved);
            else if (status.equals("I"))
                statusText.setText("Waiting");
            else if (status.equals("D"))
                statusText.setText("Disapproved");
             else if(status.equals("E"))
                statusText.setText("Expired");
        }

        // The toolbar arrow runs the same back logic as the system back key, including the restart
        // of MyOrdersPage.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        callLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // After the default handling finishes this screen, MyOrdersPage is started so the orders
        // list comes to the front.
        super.onBackPressed();
        Intent intent = new Intent(MyordersDetailsAct.this, MyOrdersPage.class);
        // back to the orders screen already open below, not a new copy of it
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineardial:
                // The dial layout is the only view registered with this listener, so it is the
                // only case handled.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(MyordersDetailsAct.this);
                dialog.setTitle(getResources()
                        .getString(R.string.app_name));
                dialog.setIcon(R.mipmap.pi);
                // Not cancelable, so the user has to answer with one of the two buttons.
                dialog.setCancelable(false);
                dialog.setMessage("Are you sure call to store");
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // ACTION_CALL dials directly instead of opening the dialer, which
                                // requires CALL_PHONE; the permission check below decides whether
                                // it is started.
                                Intent callIntent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + phoneNumber));
                                boolean permitted = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                                if (permitted) {
                                    startActivity(callIntent);
                                } else {
                                    // Without the permission nothing is requested; a short
                                    // Snackbar tinted with the primary color only tells the user
                                    // to grant it.
                                    Snackbar snackbar = Snackbar
                                            .make(coordinatorLayout, "please provide Call Permission", Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                }

                            }
                        });
                dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                dialog.setCancelable(true);

                            }
                        });
                dialog.show();
                break;
        }
    }
}
