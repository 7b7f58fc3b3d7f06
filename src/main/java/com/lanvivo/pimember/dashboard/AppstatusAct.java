/*
 * Shows a status screen with a fixed title and the app icon, displaying a message read from
 * preferences under "stutusmsg". Back simply closes the screen.
 */
package com.lanvivo.pimember.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUtils;

public class AppstatusAct extends AppCompatActivity {
    Toolbar toolbar;
    TextView statusText;
    ImageView statusImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenancelayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PI Member");
        getSupportActionBar().setIcon(R.mipmap.app);
        statusImage=(ImageView)findViewById(R.id.ivmaintananceimg);
        statusText=(TextView)findViewById(R.id.tvmaintanance);
        // The text is read under this exact key, so it must match the key used by whatever code
        // saves the message.
        String msg= AppUtils.getPreference(AppstatusAct.this,"stutusmsg");
        statusText.setText(msg);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
