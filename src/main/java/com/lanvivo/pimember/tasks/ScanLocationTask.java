/*
 * Reports the user id, the scanned QR code and the scanned location to the server and returns the
 * server's message. The values come from the UserId, qrcode and ScannedLocation preferences, and
 * the loading dialog is shown from onPreExecute until deliverResult. A null reply yields ERROR
 * with the connectivity message, while a reply containing a message field yields SUCCESS with that
 * text.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class to send the scanned location to the server
 */
public class ScanLocationTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {
    LoadingDialog progressDialog;
    Context context = null;

    public ScanLocationTask(Context context) {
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
        return sendScannedLocation();
    }

    /**
     * Sends the user, qr code and scanned location to the server.
     */
    protected Hashtable<String, Object> sendScannedLocation() {
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        String userId = AppUtils.getPreference(context, "UserId");
        String qrcode = AppUtils.getPreference(context, "qrcode");
        String scannedLocation = AppUtils.getPreference(context, "ScannedLocation");
        // Keys and values are paired by index, so both arrays must keep the same order.
        String[] keys = {"user_id", "qrcode", "location"};
        String[] values = {userId, qrcode, scannedLocation};

        String json = AppUtils.postData(AppUtils.buildUrl(AppUrls.SCAN_LOCATIONS_URL), keys, values);
        if (json != null) {
            try {
                final JSONObject reader = new JSONObject(json);
                // A reply without message, or a body that fails to parse, leaves the map empty, so
                // callers must handle a result with neither key.
                if (reader.has("message")) {
                    ht.put("SUCCESS", reader.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ht.put("ERROR", context.getResources().getString(R.string.check_internet_connection));
        }
        return ht;
    }

    protected void deliverResult(Hashtable<String, Object> result) {
        // Forwards the map to AsyncTask's onPostExecute, then dismisses the dialog if it is still
        // showing.
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
