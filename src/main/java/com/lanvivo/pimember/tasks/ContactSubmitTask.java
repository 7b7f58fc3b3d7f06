/*
 * Submits a contact request to a store, built from four values read out of preferences, and
 * returns the server's message under "SUCCESS" or a connection message under "ERROR". Because
 * doInBackground reads the store, subject and looking-for values from preferences, the screen must
 * save them before calling execute. The dialog is shown before the call and dismissed after it.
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

public class ContactSubmitTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    public LoadingDialog progressDialog;
    private Context context;

    public ContactSubmitTask(Context context){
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


        String userid = AppUtils.getPreference(context, "UserId");
        // Preference keys are read exactly as spelled, including "ConatactStoreid"; a value saved
        // under any other spelling is not picked up.
        String storeid = AppUtils.getPreference(context, "ConatactStoreid");
        String subject = AppUtils.getPreference(context, "ContactSubject");
        String lookingfor = AppUtils.getPreference(context, "ContactLookfor");

        // Each key is paired with the value at the same index, so "looking_for" carries the
        // ContactLookfor preference.
        String[] headerKeys = {  "userid", "storeid", "subject", "looking_for" };
        String[] headerValues = {  userid, storeid, subject, lookingfor };

        String contactStoreUrl = AppUtils.buildUrl(AppUrls.CONTACT_STORE_URL);
        String response = AppUtils.callService(contactStoreUrl, headerKeys, headerValues);
        if (response != null) {
            try {

                JSONObject object = new JSONObject(response);
                // Any "message" is reported as success; its content is not inspected.
                if (object.has("message")) {
                    status.put("SUCCESS", object.getString("message"));
                }

            } catch (JSONException e) {
                // A body that is not JSON, or one without "message", comes back as an empty table.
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


    protected void dismissDialog(Hashtable<String, Object> status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
