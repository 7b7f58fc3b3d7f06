/*
 * Asks the forgot-password service to handle the email address stored under "forgotemailid", and
 * returns the server's message under "SUCCESS" or "ERROR". The address must be saved to
 * preferences before execute. The dialog covers the screen from onPreExecute until onPostExecute.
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

public class ForgotPasswordTask extends AsyncTask<Void, Void, Hashtable<String, Object>>{

    public LoadingDialog progressDialog;
    private Context context;

    public ForgotPasswordTask(Context context){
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


        // This is read from preferences rather than passed in, so the screen saves the address
        // under "forgotemailid" first.
        String email = AppUtils.getPreference(context, "forgotemailid");

        String[] headerKeys = {"email"};
        String[] headerValues = {email};

        String forgotPasswordUrl = AppUtils.buildUrl(AppUrls.FORGOT_PASSWORD_URL);
        String response = AppUtils.callService(forgotPasswordUrl, headerKeys, headerValues);
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);

                if (object.has("error")) {
                    // getString coerces the flag to text and equalsIgnoreCase ignores case, so
                    // both a JSON false and the string "FALSE" mean success; anything else, such
                    // as true, is treated as an error.
                    if (object.getString("error").equalsIgnoreCase("false")) {

                        // Success without a "message" throws JSONException and is reported as the
                        // generic error.
                        status.put("SUCCESS", object.getString("message"));

                    } else {
                        // An error flag with no message, or a reply lacking "error", comes back as
                        // an empty table.
                        if (object.has("message")) {
                            status.put("ERROR", object.getString("message"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // JSON that cannot be parsed becomes the generic unable_to_process_request text.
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
