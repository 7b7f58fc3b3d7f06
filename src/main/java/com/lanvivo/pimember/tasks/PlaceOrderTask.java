/*
 * Adds the selected product to the server-side cart, using order fields saved earlier in
 * preferences, and returns the order review the server sends back. The usual lifecycle applies:
 * the LoadingDialog is shown in onPreExecute, placeOrder runs in doInBackground, and deliverResult
 * dismisses the dialog once the map arrives. The result map carries either SUCCESS with a list of
 * OrderBean or ERROR with a localized message, never both.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

/**
 * The class to place an order
 */
public class PlaceOrderTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {

    private Context context;
    public LoadingDialog progressDialog;

    public PlaceOrderTask(Context context) {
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
        return placeOrder();
    }

    /**
     * Places the order and returns the reviewed order list.
     */
    protected Hashtable<String, Object> placeOrder() {
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        String productid = AppUtils.getPreference(context, "productid");
        // productid, storeid and userId are written to the verbose log before the request is
        // built.
        Log.v("productid", productid);
        String storeid = AppUtils.getPreference(context, "Storeid");
        Log.v("storeid", storeid);
        String price = AppUtils.getPreference(context, "Price");
        String userId = AppUtils.getPreference(context, "UserId");
        Log.v("userid", userId);
        String qty = AppUtils.getPreference(context, "Quantity");
        String qrcode = AppUtils.getPreference(context, "qrcode");
        String ppoints = AppUtils.getPreference(context, "ppoints");
        String reqCheck = AppUtils.getPreference(context, "reqcheck");
        String seatType = AppUtils.getPreference(context, "Seat_type");
        String productPrice = AppUtils.getPreference(context, "product_price");
        // The location sent here comes from book_location, not from the scanned-location
        // preference used by the cancel request.
        String bookLocation = AppUtils.getPreference(context, "book_location");

        //key and value pair.Make sure thw order of the key are correctly maintained.
        String[] keys = {"Authorization", "userid", "prodid", "campaigncode", "storeid", "price", "qty", "credits", "req_qty", "seat_type", "product_price", "lat_lng", "transaction_id", "transaction_status", "payment_type", "transaction_amount", "device_type"};
        // Parallel to keys, 17 entries each: userId fills both Authorization and userid, and
        // transaction_id, transaction_status, payment_type and transaction_amount are always the
        // fixed strings "0", "2", "0" and "0".
        String[] values = {userId, userId, productid, qrcode, storeid, price, qty, ppoints, reqCheck, seatType, productPrice, bookLocation, "0", "2", "0", "0", "Android"};

        // Posted to the add-to-cart URL; a null reply is treated as a connection problem below.
        String json = AppUtils.postData(AppUtils.buildUrl(AppUrls.ADD_TO_CART_URL), keys, values);
        Log.v("response", String.valueOf(json));
        if (json != null) {
            try {
                final JSONObject reader = new JSONObject(json);
                Gson gson = new GsonBuilder().create();
                // A missing orderreview array or a non-JSON body throws JSONException, which
                // yields the unable-to-process message instead of SUCCESS.
                ArrayList<OrderBean> list = gson.fromJson(reader.getJSONArray("orderreview").toString(), new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                ht.put("SUCCESS", list);
            } catch (JSONException e) {
                e.printStackTrace();
                ht.put("ERROR", context.getResources().getString(R.string.unable_to_process_request));
            }
        } else {
            ht.put("ERROR", context.getResources().getString(R.string.check_internet_connection));
        }
        return ht;
    }

    protected void deliverResult(Hashtable<String, Object> result) {
        // Forwards the map to AsyncTask's onPostExecute, then dismisses the dialog only while it
        // is still showing.
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
