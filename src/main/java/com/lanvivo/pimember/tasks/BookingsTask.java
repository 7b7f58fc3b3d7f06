/*
 * Fetches the signed-in user's bookings on a worker thread while a LoadingDialog covers the
 * screen, and returns a Hashtable holding either a "SUCCESS" list of OrderDetailBean or an "ERROR"
 * message. onPreExecute shows the dialog on the UI thread, doInBackground makes the call and
 * parses the reply, and onPostExecute closes the dialog through dismissDialog.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderDetailBean;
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

public class BookingsTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    /**
     * Public so the screen running the task can reach it; it is shown before the request and
     * dismissed when the result is delivered.
     */
    public LoadingDialog progressDialog;
    private Context context;

    public BookingsTask(Context context){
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


        // The user id saved in preferences is the only request parameter, sent under the key
        // "userid".
        String userid = AppUtils.getPreference(context, "UserId");

        String[] headerKeys = {"userid"};
        String[] headerValues = {userid};

        String bookingsUrl = AppUtils.buildUrl(AppUrls.MY_BOOKINGS_URL);
        String response = AppUtils.callService(bookingsUrl, headerKeys, headerValues);
        // Only a null response counts as a connection failure; any text, even an error body, goes
        // on to parsing.
        if (response != null) {
            try {

                JSONObject object = new JSONObject(response);
                Gson gson = new GsonBuilder().create();
                // The "bookings" array is turned back into text so Gson can map each element to an
                // OrderDetailBean; a reply without that array throws JSONException.
                status.put("SUCCESS", gson.fromJson(object.getJSONArray("bookings").toString(), new TypeToken<ArrayList<OrderDetailBean>>(){}.getType()));

            } catch (JSONException e) {
                // No key is added here, so the caller receives an empty table with neither
                // "SUCCESS" nor "ERROR".
                e.printStackTrace();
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
     * A subclass that overrides onPostExecute can call this to close the dialog; dismissing only
     * while it is showing makes a repeat call harmless.
     */
    protected void dismissDialog(Hashtable<String, Object> status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
