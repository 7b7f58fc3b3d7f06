/*
 * Offers two ways forward after an address step: add another address, or continue to the order
 * screen. The cart list arrives as a serializable extra and is passed on unchanged to whichever
 * screen is chosen. It is sent under "cartlist" to Address_adding, which reads that key, and under
 * "cartlistss" to OrderAct_cart.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lanvivo.pimember.R;

import java.util.ArrayList;

public class Addres_Confirm extends AppCompatActivity {
    Button addAnotherButton, continueButton;
    ArrayList<Object> cartLists;
    String addressPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addres__confirm);

        addAnotherButton = findViewById(R.id.add_another);
        continueButton = findViewById(R.id.continue_add);

        // This is an unchecked cast that expects an ArrayList, and the value is null if the
        // launching intent did not carry the extra.
        cartLists = (ArrayList<Object>) getIntent().getSerializableExtra("cartlists");
        addressPosition = getIntent().getExtras().getString("position_add");
        addAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Addres_Confirm.this, Address_adding.class);
                intent.putExtra("cartlist", cartLists);
                startActivity(intent);

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Addres_Confirm.this, OrderAct_cart.class);
                intent.putExtra("cartlistss", cartLists);
                startActivity(intent);
            }
        });

    }

}
