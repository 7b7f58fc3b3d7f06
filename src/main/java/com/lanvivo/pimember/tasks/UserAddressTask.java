/*
 * Fetches the stored user's saved addresses and returns them as a list of AddressBean under
 * "SUCCESS", or a message under "ERROR". Unlike the other tasks, onPreExecute does not show the
 * dialog, so the fetch runs without it unless the caller shows progressDialog itself.
 * doInBackground performs the request and parsing, and onPostExecute calls dismissDialog.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.AddressBean;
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

public class UserAddressTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    public LoadingDialog progressDialog;
    private Context context;

    public UserAddressTask(Context context){
        this.context = context;
        progressDialog = new LoadingDialog(this.context);
    }


    /**
     * The dialog built in the constructor is not shown here.
     */
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }


    @Override
    protected Hashtable<String, Object> doInBackground(Void... voids) {
        Hashtable<String, Object> status = new Hashtable<>();


        // The stored user id is sent under the key "userkey".
        String userkey = AppUtils.getPreference(context, "UserId");

        String[] headerKeys = {"userkey"};
        String[] headerValues = {userkey};

        String addressesUrl = AppUtils.buildUrl(AppUrls.GET_ADDRESSES_URL);
        String response = AppUtils.callService(addressesUrl, headerKeys, headerValues);
        if (response != null) {
            try {
                // The raw response is logged at error level on every call.
                Log.e("response", response);
                JSONObject object = new JSONObject(response);

                // The presence of a "message" key alone marks the reply as an error, even when an
                // address list comes with it.
                if (object.has("message")){
                    status.put("ERROR", object.getString("message"));
                }else {

                    Gson gson = new GsonBuilder().create();
                    // A reply with neither key throws JSONException, which is caught below and
                    // leaves the table empty.
                    status.put("SUCCESS", gson.fromJson(object.getJSONArray("user_address").toString(), new TypeToken<ArrayList<AddressBean>>() {
                    }.getType()));

                }

            } catch (JSONException e) {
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
     * Since this task never shows the dialog itself, the isShowing check makes this a no-op unless
     * the caller showed it.
     */
    protected void dismissDialog(Hashtable<String, Object> status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
