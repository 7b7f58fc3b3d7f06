/*
 * Loads the campaign credit entries for the stored campaign QR code and returns them as a list of
 * CreditScoreBean under "SUCCESS", or a message under "ERROR". A LoadingDialog is shown in
 * onPreExecute and closed in onPostExecute, both on the UI thread, while doInBackground does the
 * network call and parsing on a worker thread.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.CreditScoreBean;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CampCreditTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    /**
     * Shown before the request starts and dismissed when the result is delivered.
     */
    public LoadingDialog progressDialog;
    private Context context;

    public CampCreditTask(Context context){
        this.context = context;
        progressDialog = new LoadingDialog(this.context);
    }


    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }


    @Override
    protected Hashtable<String, Object> doInBackground(Void... voids) {
        Hashtable<String, Object> status = new Hashtable<>();


        // The "qrcode" preference must be saved before execute; it is sent as the single "qrcode"
        // parameter.
        String code = AppUtils.getPreference(context, "qrcode");

        String[] headerKeys = {"qrcode"};
        String[] headerValues = {code};

        String creditUrl = AppUtils.buildUrl(AppUrls.CAMPAIGN_CREDIT_URL);
        String response = AppUtils.callService(creditUrl, headerKeys, headerValues);
        // Only a null response is treated as a lost connection.
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);

                        Gson gson = new GsonBuilder().create();
                        // No status flag is read: a body without a "camp_credit" array, such as
                        // {"error":true}, throws JSONException and falls to the catch below.
                        status.put("SUCCESS", gson.fromJson(object.getJSONArray("camp_credit").toString(), new TypeToken<ArrayList<CreditScoreBean>>() {
                        }.getType()));

            } catch (JSONException e) {
                e.printStackTrace();
                // Every parse failure surfaces as the generic unable_to_process_request text, not
                // the server's own wording.
                status.put("ERROR", context.getResources().getString(R.string.unable_to_process_request));
            }

        }else {
            status.put("ERROR", context.getResources().getString(R.string.check_internet_connection));
        }

        return status;
    }




    @Override
    protected void onPostExecute(Hashtable<String, Object> status) {
        dismissDialog(status);
    }


    /**
     * A subclass overriding onPostExecute can call this to close the dialog; the isShowing check
     * makes repeat calls harmless.
     */
    protected void dismissDialog(Hashtable<String, Object> status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
