/*
 * Sends the stored phone number to the OTP login service. When the reply's status is success, it
 * saves the returned user id, email status, OTP and message to preferences for later screens. The
 * result Hashtable holds "SUCCESS" with the status text or an "ERROR" message. The dialog is shown
 * in onPreExecute and dismissed in onPostExecute around the background request.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpLoginTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    public LoadingDialog progressDialog;
    private Context context;

    public OtpLoginTask(Context context){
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

        // Read from the "phone" preference, so the number must be saved before execute.
        String phone_number = AppUtils.getPreference(context, "phone");

        Log.i("phone_number",phone_number);

        String[] headerKeys = {"phone"};
        String[] headerValues = {phone_number};


        // The URL constant is passed to callService as it stands, without AppUtils.buildUrl.
        String loginUrl = AppUrls.OTP_LOGIN_URL;
        String response = AppUtils.callService(loginUrl, headerKeys, headerValues);
        if (response != null) {
            try {

                JSONObject object = new JSONObject(response);

                // A reply without "status" leaves the table empty.
                if (object.has("status")) {
                    // Case is ignored, so "success" and "SUCCESS" both pass; any other status
                    // gives the fixed "Invalid Credentials" error, not the server's text.
                    if (object.getString("status").equalsIgnoreCase("Success")) {

                        // The value stored is the status text itself, not a message.
                        status.put("SUCCESS", object.getString("status"));

                        // Each field is saved only if present, so an absent one leaves whatever
                        // the preference held before, such as a "UserId" from an earlier login.
                        if (object.has("userid")){

                            AppUtils.savePreference(context, "UserId", object.getString("userid"));

                        }
                        if (object.has("email_status")){

                            AppUtils.savePreference(context, "email_status", object.getString("email_status"));

                        }

                        if (object.has("otp")) {

                            AppUtils.savePreference(context, "otp", object.getString("otp"));

                        }
                        if(object.has("message")) {
                            AppUtils.savePreference(context, "message", object.getString("message"));

                        }






                    } else {
                        // This literal English text is returned in place of a string resource.
                        status.put("ERROR", "Invalid Credentials");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures become the generic unable_to_process_request text.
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


    protected void dismissDialog(Hashtable<String, Object> status) {
        super.onPostExecute(status);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
