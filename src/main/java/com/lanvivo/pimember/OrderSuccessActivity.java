/*
 * Shows the result screen after an order and sends the user on from it. Two buttons lead away from
 * this screen: one opens OrderTabbedActivity and the other opens CartTabActivity. Each starts its
 * target with FLAG_ACTIVITY_CLEAR_TOP and then finishes this activity, so the result screen does
 * not stay in the stack. Pressing back goes to HomeActivity in the same way.
 */
package com.lanvivo.pimember;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvivo.pimember.utils.SessionManager;

public class OrderSuccessActivity extends AppCompatActivity {
    Double amount = 0.0;
    Button goToCartButton;
    LinearLayout orderFailed;
    Button myOrdersButton;
    LinearLayout orderPlaced;
    String orderId = "";
    SessionManager sessionManager;
    private com.lanvivo.pimember.utils.PayUMoney.PayUMoneyHelper payUMoney;
    String placeOrderLabel = "Place Order";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_order_success);
        this.sessionManager = new SessionManager(this);
        this.payUMoney = new com.lanvivo.pimember.utils.PayUMoney.PayUMoneyHelper();
        this.orderPlaced = (LinearLayout) findViewById(R.id.order_success);
        this.orderFailed = (LinearLayout) findViewById(R.id.order_failure);
        this.myOrdersButton = (Button) findViewById(R.id.btnbacks);
        this.goToCartButton = (Button) findViewById(R.id.try_again);
        // The button bound to btnbacks opens the orders tabs, not a previous screen.
        this.myOrdersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(OrderSuccessActivity.this.getApplicationContext(), OrderTabbedActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP an existing instance in the back stack
                // is reused and the activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderSuccessActivity.this.startActivity(intent);
                OrderSuccessActivity.this.finish();
            }
        });
        // The try_again button returns to the cart, reusing an existing CartTabActivity if one is
        // already in the back stack.
        this.goToCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(OrderSuccessActivity.this.getApplicationContext(), CartTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderSuccessActivity.this.startActivity(intent);
                OrderSuccessActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
