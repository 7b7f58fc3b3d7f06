/*
 * Starts a payment with the gateway by posting prepared XML, then extracts the webview details
 * from the XML reply. The request body comes from the mobilexmldata preference. requestPaymentPage
 * sends it to the gateway's mobile.xml endpoint on the background thread while the loading dialog
 * is shown. Each webview element in the reply becomes a map of its start, close, abort and code
 * values, and the maps are returned as a list under SUCCESS. Failures are only logged, leaving an
 * empty map.
 */
package com.lanvivo.pimember.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.LoadingDialog;
import com.lanvivo.pimember.utils.XmlParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StartPaymentTask extends AsyncTask<Void, Void, Hashtable<String, Object>> {

    /**
     * Raw body of the latest gateway reply, kept after parsing.
     */
    String response = null;
    public LoadingDialog progressDialog;
    /**
     * Rebuilt on each completed exchange; the same list object is stored under SUCCESS.
     */
    ArrayList<HashMap<String, String>> results;
    private Context context;

    public StartPaymentTask(Context context) {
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
        return requestPaymentPage();
    }

    protected Hashtable<String, Object> requestPaymentPage() {
        Hashtable<String, Object> ht = new Hashtable<String, Object>();
        HttpClient httpClient = new DefaultHttpClient();
        // The endpoint name is appended to the shared gateway base URL.
        HttpPost httpPost = new HttpPost(AppUrls.GATEWAY_URL + "mobile.xml");
        final String xmldata = AppUtils.getPreference(context, "mobilexmldata");
        try {
            // The stored XML is sent as UTF-8 with content type text/xml.
            StringEntity entity = new StringEntity(xmldata, "UTF-8");
            entity.setContentType("text/xml");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            this.response = EntityUtils.toString(httpResponse.getEntity());

            Log.e("test", this.response);
            results = new ArrayList<HashMap<String, String>>();

            final XmlParser parser = new XmlParser();
            //Parse the XML entity
            Document doc = parser.getDomElement(this.response);

            //Get webview nodes
            NodeList authnodes = doc.getElementsByTagName("webview");
            // One map per webview element. SUCCESS is put inside the loop, so a reply with one
            // webview yields a one-entry list, and a reply with none returns an empty map.
            for (int j = 0; j < authnodes.getLength(); j++) {
                final HashMap<String, String> map = new HashMap<String, String>();
                Element ele = (Element) authnodes.item(j);
                map.put("start", parser.getValue(ele, "start"));
                map.put("close", parser.getValue(ele, "close"));
                map.put("abort", parser.getValue(ele, "abort"));
                map.put("code", parser.getValue(ele, "code"));
                results.add(map);
                ht.put("SUCCESS", results);
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (ClientProtocolException ex) {
            Log.e("test", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        } catch (IOException ex) {
            Log.e("test", String.valueOf(ex.getMessage()));
            ex.printStackTrace();
        }
        // Runs after both the normal path and any caught exception, releasing the client's
        // connections.
        httpClient.getConnectionManager().shutdown();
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
