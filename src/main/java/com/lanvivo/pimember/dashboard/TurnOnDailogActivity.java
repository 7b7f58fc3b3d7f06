/*
 * Reads the bill number from the "billno" extra and puts it in the confirmation text. Cancel only
 * finishes the screen. Turn On sends a Volley form POST to TURN_ON_URL with the stored "UserId"
 * preference and the bill number. Any response shows the server's "message", or a default text,
 * and closes the screen. A network error shows a toast and leaves the screen open for another try.
 */
package com.lanvivo.pimember.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog-style screen opened from a store ledger row in "Turn On" status. It asks to turn on the
 * PI points of the bill passed under "billno", posts the bill to the turn-on service and closes,
 * showing the server's message.
 */
public class TurnOnDailogActivity extends AppCompatActivity {

    String billNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_on_dialog);
        // Touches outside do not close it, so only the buttons or Back end the screen.
        setFinishOnTouchOutside(false);
        billNo = getIntent().getStringExtra("billno");
        TextView messageText = findViewById(R.id.tv_turn_on_message);
        messageText.setText(getString(R.string.turn_on_message, billNo));
        Button turnOnButton = findViewById(R.id.btn_turn_on);
        Button cancelButton = findViewById(R.id.btn_turn_on_cancel);
        turnOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOn();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void turnOn() {
        // Read on each tap and made final so getParams can use it.
        final String userId = AppUtils.getPreference(this, "UserId");
        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.buildUrl(AppUrls.TURN_ON_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The default is used when the body is not JSON or has no "message" key; for
                // example, {"message":"Done"} shows "Done".
                String message = getString(R.string.turn_on_done);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("message")) {
                        message = object.getString("message");
                    }
                } catch (JSONException e) {
                    // A parse failure is not fatal: the default text still shows and the screen
                    // still closes.
                    e.printStackTrace();
                }
                Toast.makeText(TurnOnDailogActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen stays open so the member can tap Turn On again.
                Toast.makeText(TurnOnDailogActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("billno", billNo);
                return params;
            }
        };
        // A new request queue is created for each tap.
        Volley.newRequestQueue(this).add(request);
    }
}
