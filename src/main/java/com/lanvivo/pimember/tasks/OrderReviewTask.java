/*
 * Places a booking from values saved earlier to preferences and returns the server's order review
 * as a list of OrderBean under "SUCCESS", or a message under "ERROR". doInBackground reads eleven
 * stored values and sends them as named parameters, so every one of them must be saved before
 * execute. The dialog is shown in onPreExecute and closed in onPostExecute.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderBean;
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

public class OrderReviewTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    public LoadingDialog progressDialog;
    private Context context;

    public OrderReviewTask(Context context){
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


        // Some preference names differ from the parameter names they are sent as: "ppoints" goes
        // out as "credits", "reqcheck" as "req_qty" and "Scannedorderloc" as "lat_lng".
        String productid = AppUtils.getPreference(context, "productid");
        String storeid = AppUtils.getPreference(context, "Storeid");
        String price = AppUtils.getPreference(context, "Price");
        String userid = AppUtils.getPreference(context, "UserId");
        String qty = AppUtils.getPreference(context, "Quantity");
        String code = AppUtils.getPreference(context, "qrcode");
        String credits = AppUtils.getPreference(context, "ppoints");
        String reqcheck = AppUtils.getPreference(context, "reqcheck");
        String seatType = AppUtils.getPreference(context, "Seat_type");
        String productPrice = AppUtils.getPreference(context, "product_price");
        String latLng = AppUtils.getPreference(context, "Scannedorderloc");

        // Both arrays hold eleven entries matched by index, so a new parameter has to go into the
        // same position in each.
        String[] headerKeys = {"userid", "prodid", "campaigncode", "storeid", "price", "qty", "credits", "req_qty", "seat_type", "product_price", "lat_lng"};
        String[] headerValues = { userid, productid, code, storeid, price, qty, credits, reqcheck, seatType, productPrice, latLng };

        String bookNowUrl = AppUtils.buildUrl(AppUrls.BOOK_NOW_URL);
        String response = AppUtils.callService(bookNowUrl, headerKeys, headerValues);
        // Only a null response is reported as a connection problem.
        if (response != null) {
            try {

                JSONObject object = new JSONObject(response);

                    Gson gson = new GsonBuilder().create();
                    // No status field is read; a reply lacking the "orderreview" array throws
                    // JSONException and lands in the catch below.
                    status.put("SUCCESS", gson.fromJson(object.getJSONArray("orderreview").toString(), new TypeToken<ArrayList<OrderBean>>() {
                    }.getType()));

            } catch (JSONException e) {
                e.printStackTrace();
                // Any parse failure is reported with the generic unable_to_process_request text.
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
