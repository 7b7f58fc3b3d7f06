/*
 * Static helpers for the app: alert dialogs titled with the app name, string and boolean values in
 * the private "Pi" SharedPreferences file, blocking HTTP GET and POST with Apache HttpClient, a
 * location-permission check, a connectivity check, word capitalisation and date reformatting. Both
 * HTTP helpers read the response body as text through readStream and return null on an I/O failure
 * instead of throwing. These HTTP calls block the calling thread.
 */
package com.lanvivo.pimember.utils;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lanvivo.pimember.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppUtils {
    /**
     * Shared by every client that postData creates, so any change to these params affects all
     * later posts.
     */
    public static HttpParams httpParams = new BasicHttpParams();

    static {
        // Both timeouts are in milliseconds: 45000 is 45 seconds for connecting and for each
        // socket read.
        HttpConnectionParams.setConnectionTimeout(AppUtils.httpParams, 45000);
        HttpConnectionParams.setSoTimeout(AppUtils.httpParams, 45000);
    }
    /**
     * Returns the URL unchanged.
     */
    public static String buildUrl(String url){
        return url;
    }

    public static String echo(String echo)  {
        return echo;
    }


    public static void showMessage(Activity act, String msg, final boolean finish_on_ok){
        // Does nothing when there is no activity or it is already finishing.
        if(act == null || act.isFinishing())
            return;


        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.pi);
        // The dialog can't be dismissed by Back or an outside tap, so OK is the only way out, and
        // the only path to finish() when finish_on_ok is true.
        builder.setCancelable(false);
        builder.setMessage(msg);

        // The anonymous listener needs a final reference to the activity.
        final Activity finalAct = act;
        builder.setPositiveButton(act.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(finish_on_ok)
                    finalAct.finish();
            }
        });
        builder.show();
    }


    public static void showAlert(Activity act, String msg, DialogInterface.OnClickListener listener){
        if(act == null || act.isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(act.getResources().getString(R.string.app_name));
        builder.setIcon(R.mipmap.pi);
        builder.setCancelable(false);
        builder.setMessage(msg);
        // Both buttons share one listener, which must tell them apart by its which argument
        // (BUTTON_NEGATIVE or BUTTON_POSITIVE).
        builder.setNegativeButton("CANCEL",listener);
        builder.setPositiveButton("OK",listener);
        builder.show();
    }

    public static String getPreference(Context ctx, String pref_key) {
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        // Returns null when the key has never been saved.
        return prefs.getString(pref_key, null);
    }
    public static void removePreference(Context ctx, String pref_key) {
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed = prefs.edit();
        ed.remove(pref_key);
        ed.commit();
        ed.apply();
    }

    public static void savePreference(Context ctx, String pref_key, String val) {
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed = prefs.edit();
        ed.putString(pref_key, val);
        ed.commit();
    }

    public static void clearPreferences(Context ctx){
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in "Pi", including the booleans that saveBoolean stores.
        editor.clear();
        editor.apply();
        editor.commit();
    }

    public static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r;
        try {
            // Decodes as UTF-8 and appends "\n" to each line, so a body "a\r\nb" comes back as
            // "a\nb\n".
            r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append("\n");
            }

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The stream is closed in every case, so callers must not reuse it.
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * True when fine or coarse location permission has been granted.
     */
    public static boolean canAccessLocation(Context ctx) {
        // Either permission is enough.
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context ctxt) {
        ConnectivityManager cm =
                (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected.
        return cm.getActiveNetworkInfo() != null && cm
                .getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    public static void saveBoolean(Context ctx, String pref_key_for_boolean, boolean val) {
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;
        ed = prefs.edit();
        ed.putBoolean(pref_key_for_boolean, val);
        ed.commit();
    }

    public static boolean getBooleanPref(Context ctx, String pref_key_for_boolean) {
        SharedPreferences prefs = ctx.getSharedPreferences("Pi", Context.MODE_PRIVATE);
        // Returns false when the key is absent.
        return prefs.getBoolean(pref_key_for_boolean, false);
    }
    public static String callService(String urlWithParams, String[]
            name, String[] value) {
        DefaultHttpClient client = new DefaultHttpClient();

        // Query parameters must already be encoded in the URL, because this method adds nothing to
        // it.
        HttpGet httpGet = new HttpGet(urlWithParams);
        BasicHttpParams requestParams=new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(requestParams, 45000);
        HttpConnectionParams.setSoTimeout(requestParams, 45000);
        httpGet.setParams(requestParams);
        // each name/value pair is sent as a request header
        if(name != null){
            // Each name is paired with the value at the same index, so value needs at least
            // name.length entries. For example, names {"a","b"} with values {"1"} throw
            // ArrayIndexOutOfBoundsException.
            for(int itr = 0; itr < name.length; itr++){
                httpGet.setHeader(name[itr], value[itr]);
            }
        }
        try {
            InputStream is = client.execute(httpGet).getEntity().getContent();
            return readStream(is);
        } catch (IOException e) {
            // Abort releases the connection, and the method then returns null. Exceptions that are
            // not IOExceptions still propagate to the caller.
            httpGet.abort();
        }
        return null;
    }

    public static String postData(String address,String[] postParamNames,
                                      String[] postParamValues){
        // Uses the shared 45-second timeouts from httpParams.
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        HttpPost httppost;
        httppost = new HttpPost(address);
        try {

            List formparams = new ArrayList<>(postParamNames != null ? postParamNames.length : 0);
            if(postParamNames != null) {
                for (int itr = 0; itr < postParamNames.length; itr++) {
                    formparams.add(new BasicNameValuePair(postParamNames[itr], postParamValues[itr]));
                    // Each pair is sent both as a form field in the body and as a request header.
                    httppost.addHeader(postParamNames[itr], postParamValues[itr]);
                }
            }
            httppost.setEntity(new UrlEncodedFormEntity(formparams));
            //execute http code
            InputStream is = httpclient.execute(httppost).getEntity().getContent();
            return readStream(is);
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }


    public static String formatText(String s){
        StringBuffer res = new StringBuffer();
        // CASE_INSENSITIVE makes [a-z] match upper case too. Each run of ASCII letters gets a
        // capital first letter and lower-case rest, and other characters are kept. For example,
        // "hELLO wORLD-x2y" becomes "Hello World-X2Y".
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);

        while (m.find())
            m.appendReplacement(res, m.group(1).toUpperCase() + m.group(2).toLowerCase());

        return m.appendTail(res).toString();
    }

    public static String convertDateFormat(String input_pattern_string, String output_pattern_string, String dateString) {
        Date parsed = null;
        String outputDate = "";

        // Both formats use the device's default locale, so month and day names are read and
        // written in its language.
        SimpleDateFormat df_input = new SimpleDateFormat(input_pattern_string, java.util.Locale.getDefault());

        SimpleDateFormat df_output = new SimpleDateFormat(output_pattern_string, java.util.Locale.getDefault());


        try {
            // On a parse failure the method returns "" rather than null, and only a log line
            // records the error.
            parsed = df_input.parse(dateString);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
            Log.e("UTIL", "ParseException - dateFormat");
        }
        return outputDate;
    }
}
