/*
 * Sends a prepared XML payment request to the payment gateway's completion endpoint and collects
 * the auth results from the XML reply. The XML body is read from the finalmobilexmldata
 * preference, so it must be stored before execute. completePayment runs on the background thread
 * while the loading dialog is shown, and deliverResult dismisses the dialog afterwards. When
 * present, the SUCCESS key holds one string map per auth element; network and encoding failures
 * are only logged and leave the map empty, with no ERROR key.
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

public class CompletePaymentTask extends AsyncTask<Void, Void, Hashtable<String,Object>>{
    private Context context;
    /**
     * Raw body of the latest gateway reply, kept on the task after parsing.
     */
    String response = null;
    public LoadingDialog progressDialog;
    /**
     * Replaced with a new list on each completed HTTP exchange; this same list object is what gets
     * stored under SUCCESS.
     */
    ArrayList<HashMap<String, String>> authResults;


    public CompletePaymentTask(Context context) {
        this.context = context;
        progressDialog = new LoadingDialog(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Hashtable<String, Object> result) {
        deliverResult(result);
    }

    @Override
    protected Hashtable<String,Object> doInBackground(Void... params) {
        return completePayment();
    }

    /**
     * Complete payment for a particular order.
     * End point : https://secure.innovatepayments.com/gateway/mobile_complete.xml
     */
    protected Hashtable<String, Object> completePayment(){
        Hashtable<String,Object> ht = new Hashtable<String, Object>();
        HttpClient httpClient = new DefaultHttpClient();
        // The endpoint name is appended to the shared gateway base URL.
        HttpPost httpPost = new HttpPost(AppUrls.GATEWAY_URL + "mobile_complete.xml");
        final String xmldata = AppUtils.getPreference(context, "finalmobilexmldata");
        try {
            // The stored XML is encoded as UTF-8 and labelled text/xml so the gateway parses it as
            // XML.
            StringEntity entity = new StringEntity(xmldata,"UTF-8");
            entity.setContentType("text/xml");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            this.response = EntityUtils.toString(httpResponse.getEntity());
            Log.e("testfff", this.response);
            authResults = new ArrayList<HashMap<String, String>>();

            final XmlParser parser = new XmlParser();
            //Parse the XML entity
            Document doc = parser.getDomElement(this.response);

            //Get authorise nodes
            NodeList authnodes = doc.getElementsByTagName("auth");
            // Each auth element becomes one map of nine fields read with XmlParser.getValue, so a
            // reply with two auth elements yields a two-entry list. SUCCESS is set inside the
            // loop, so a reply with no auth element returns an empty map.
            for (int j = 0; j < authnodes.getLength(); j++) {
                final HashMap<String, String> map = new HashMap<String, String>();
                Element ele = (Element) authnodes.item(j);
                map.put("auth", parser.getValue(ele, "auth"));
                map.put("status", parser.getValue(ele, "status"));
                map.put("code", parser.getValue(ele, "code"));
                map.put("message", parser.getValue(ele, "message"));
                map.put("tranref", parser.getValue(ele, "tranref"));
                map.put("cvv", parser.getValue(ele, "cvv"));
                map.put("avs", parser.getValue(ele, "avs"));
                map.put("cardcode", parser.getValue(ele, "cardcode"));
                map.put("cardlast4", parser.getValue(ele, "cardlast4"));
                authResults.add(map);
                ht.put("SUCCESS",authResults);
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
        // Forwards the map to AsyncTask's onPostExecute and closes the dialog if it is still
        // showing.
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
