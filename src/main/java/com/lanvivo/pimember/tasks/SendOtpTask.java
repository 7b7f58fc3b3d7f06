/*
 * Asks the server's SMS endpoint to send a text message to a phone number and reports the outcome.
 * The number and the message text come from the Rnum and Otptext preferences, which must be set
 * before execute, and the loading dialog stays up for the whole request. sendOtp maps the reply's
 * error flag onto SUCCESS or ERROR, each carrying the server's message.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class to send otp through sms
 */
public class SendOtpTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {

    public LoadingDialog progressDialog;
    private Context context;

    public SendOtpTask(Context context) {
        this.context = context;
        progressDialog = new LoadingDialog(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    protected void onPostExecute(Hashtable<String, Object> result) {
        deliverResult(result);
    }

    @Override
    protected Hashtable<String, Object> doInBackground(Void... voids) {
        return sendOtp();
    }

    /**
     * Function for sending otp through sms api call
     */
    protected Hashtable<String, Object> sendOtp() {
        Hashtable<String, Object> ht = new Hashtable<>();
        final String phoneNumber = AppUtils.getPreference(context,
                "Rnum");
        final String otptext = AppUtils.getPreference(context,
                "Otptext");

        //Key and value array.Make sure that the keys and values are linked properly.
        String[] keys = {"phone", "sms"};
        String[] values = {phoneNumber, otptext};

        //Getting response from the server.
        String json = AppUtils.postData(AppUtils.buildUrl(AppUrls.SMS_URL), keys, values);
        // Unlike the other requests, a null reply adds nothing here, so the caller gets an empty
        // map.
        if (json != null) {
            try {
                final JSONObject reader = new JSONObject(json);
                // A reply without error adds nothing. A missing message in the first two branches
                // throws JSONException, which the catch below swallows, so the map stays empty in
                // that case too.
                if (reader.has("error")) {
                    // The comparison ignores case. For example, error "False" with message "sent"
                    // gives SUCCESS "sent", and "TRUE" gives ERROR with the message. Any other
                    // value, such as "1", gives ERROR "Invalid Credentials".
                    if (reader.getString("error").equalsIgnoreCase("false")) {
                        ht.put("SUCCESS", reader.getString("message"));
                    } else if (reader.getString("error").equalsIgnoreCase("true")) {
                        ht.put("ERROR", reader.getString("message"));
                    } else {
                        ht.put("ERROR", "Invalid Credentials");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ht;
    }

    protected void deliverResult(Hashtable<String, Object> result) {
        // Forwards the map to AsyncTask's onPostExecute, then closes the dialog if it is still
        // showing.
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
