/*
 * Shows a contact screen whose call row dials a fixed number, but only when the app already holds
 * the CALL_PHONE permission. onCreate sets up the toolbar and click handling, and onClick does the
 * permission check and starts the call. Back navigation, from the toolbar or the device key,
 * finishes the screen and opens HomeActivity.
 */
package com.lanvivo.pimember.dashboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;

public class ContactusAct extends AppCompatActivity implements View.OnClickListener {
    CoordinatorLayout coordinatorLayout;
    LinearLayout callLayout;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactuslayout);
        coordinatorLayout=findViewById(R.id.coordinator);
        callLayout=findViewById((R.id.calllayout));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Contactus);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactusAct.this.onBackPressed();
            }
        });
        // Only the call row is routed to onClick, and the switch there handles only its id.
        callLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Started after super.onBackPressed has finished this screen, so back ends on
        // HomeActivity.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.calllayout:{
                Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100123"));
                // ACTION_CALL places the call directly and needs CALL_PHONE at run time, so the
                // grant is checked before the intent is started. The permission is not requested
                // here; without it the user only sees the Snackbar.
                int callPermission= android.support.v4.content.ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
                boolean callPermitted = callPermission == PackageManager.PERMISSION_GRANTED;
                if (callPermitted)
                    startActivity(intent);
                else {
                    Snackbar snackbar= Snackbar.make(coordinatorLayout,"please give Call Permission",Snackbar.LENGTH_SHORT);
                    View snackbarView=snackbar.getView();
                    snackbar.show();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }

        }
    }

}
