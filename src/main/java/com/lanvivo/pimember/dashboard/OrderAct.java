/*
 * Shows the outcome of a checkout and collects payment through two gateways. onCreate reads the
 * user and order details from saved preferences. If the seat type is "0" it records a zero-amount
 * payment; otherwise loadOrders fetches the order status. In both cases it then launches the
 * PayUmoney SDK flow. Tapping the second gateway's layout, once READ_PHONE_STATE is granted,
 * gathers device identifiers and POSTs for a cart id. It then fills the mobile.xml template, runs
 * StartPaymentTask and opens the returned "start" URL in a WebView. OrderWebViewClient watches for
 * the "close" and "abort" URLs to finish the payment, store its result in preferences and refresh
 * the orders.
 */
package com.lanvivo.pimember.dashboard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.beans.OrderBean;
import com.lanvivo.pimember.tasks.CompletePaymentTask;
import com.lanvivo.pimember.tasks.OrderReviewTask;
import com.lanvivo.pimember.tasks.CancelOrderTask;
import com.lanvivo.pimember.tasks.StartPaymentTask;
import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.PayUMoney.BaseApplication;
import com.lanvivo.pimember.utils.PayUMoney.PayUConfig;
import com.lanvivo.pimember.utils.PayUMoney.PayUMoneyHelper;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.SessionManager;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements View.OnClickListener so that the two payment layouts registered in onCreate both
 * route into onClick. State moves between the Volley callback, the async tasks, the XML builders
 * and the web view client only through instance fields and preferences.
 */
public class OrderAct extends AppCompatActivity implements View.OnClickListener{
    /**
     * Filled from the SUCCESS entry of OrderReviewTask or CancelOrderTask. It stays null until the
     * first result arrives, and OrderAdapter counts null as zero rows.
     */
    private ArrayList<OrderBean> orderList = null;
    /**
     * Taken from the "tranref" value of the first completion status entry and saved as the
     * Paymentid preference.
     */
    String transactionRef;

    /**
     * The four device fields are set in onClick before requestCartId runs. Each is built as ""
     * plus the value, so a null identifier becomes the text "null" rather than a null field.
     */
    String simSerial;
    String deviceId;
    String androidId;
    String deviceUuid;

    LinearLayout payUMoneyLayout, telrLayout,paymentLayout;
    TextView orderIdText,successText;
    Button  backButton;
    ImageView statusImage;

    /**
     * The profile fields are read from preferences in onCreate and copied into the XML documents.
     * cartId comes from the cart-id response, and userAgent and buildId are set in onClick.
     */
    String firstName,lastName,phone,email,address,zip,amount,userId,productName,cartId,userAgent,buildId;
    /**
     * merchantKey and storeName are set only from a successful cart-id response. They stay null if
     * that response omits the "key" or "store" field.
     */
    String merchantKey,storeName,prices,loginUserId,scorePoints;
    Double total = 0.0;

    Toolbar toolbar;

    private ListView orderListView;

    ProgressBar progressBar;

    /**
     * Supplies the product-info and first-name values, the theme id check and the enabled flag
     * passed to the SDK flow.
     */
    private PayUMoneyHelper payuHelper;

    /**
     * Holds the built SDK parameters after addHash has attached the merchant hash.
     */
    private PayUmoneySdkInitializer.PaymentParam payuParams;

    TextView scoreCampText;

    WebView paymentWebView;

    /**
     * Result of StartPaymentTask. The first entry's "start", "close", "abort" and "code" values
     * are read by the web view client and buildFinalXml, so those must only run after this is set.
     */
    ArrayList<HashMap<String,String>> paymentParams;
    /**
     * Result of CompletePaymentTask. Only the first entry's "tranref" and "status" values are
     * read.
     */
    ArrayList<HashMap<String,String>> paymentStatusList;

    /**
     * Both serialized documents are also stored in preferences, under "mobilexmldata" and
     * "finalmobilexmldata".
     */
    String mobileXml = null,finalXml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist);
// Initialize PayU Money
        payuHelper = new PayUMoneyHelper();
        orderListView = (ListView) findViewById(R.id.lv_order);
        toolbar =(Toolbar)findViewById(R.id.toolbar);
        scoreCampText = (TextView)findViewById(R.id.tvscorecamp);
        payUMoneyLayout = (LinearLayout)findViewById(R.id.llpayumoney);
        paymentLayout = (LinearLayout)findViewById(R.id.linearpayment);
        telrLayout = (LinearLayout)findViewById(R.id.lltelr);
        paymentWebView =(WebView)findViewById(R.id.paymentwebview);
        progressBar = (ProgressBar) findViewById(R.id.orderprogressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.orderstatus);
        // The same preference helper is used throughout. Values saved here by other screens are
        // read back once, at creation.
        scorePoints = AppUtils.getPreference(getApplicationContext(),"ppoints");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prices = AppUtils.getPreference(this, "pprices");

        // seatType decides at the if below whether any payment is needed. It is compared with
        // equals, so the "Seat_type" preference must already hold a value.
        String seatType = AppUtils.getPreference(this,"Seat_type");

        payUMoneyLayout.setOnClickListener(this);
        telrLayout.setOnClickListener(this);

        firstName = AppUtils.getPreference(this, "usname");
        lastName = AppUtils.getPreference(this,"uslname");
        phone = AppUtils.getPreference(this,"usphone");
        email = AppUtils.getPreference(this,"usemail");
        address = AppUtils.getPreference(this,"usaddress");
        zip = AppUtils.getPreference(this,"uszip");
        amount = AppUtils.getPreference(this,"TranAmount");
        userId = AppUtils.getPreference(this,"usid");
        productName = AppUtils.getPreference(this,"pname");
        loginUserId = AppUtils.getPreference(this,"UserId");
        // A seat type of "0" needs no payment. The payment choices are hidden, and the preferences
        // record type "0", id "0", status "2" and amount "0". Any other type loads the orders, and
        // loadOrders decides whether the payment layout is shown.
        if(seatType.equals("0")){
            paymentLayout.setVisibility(View.GONE);
            AppUtils.savePreference(OrderAct.this, "Paymenttype","0");
            AppUtils.savePreference(OrderAct.this, "Paymentid","0");
            AppUtils.savePreference(OrderAct.this, "Paymentstatus","2");
            AppUtils.savePreference(OrderAct.this, "TranAmount","0");
        }else{
            loadOrders();
        }

        // Runs in both branches. With seat type "0", TranAmount was just saved as "0", so
        // startPayUPayment reads and passes amount "0" to the SDK.
        startPayUPayment();
    }

    /**
     * Binds orderList to the list view, one row per OrderBean, each row inflated from
     * ordersuccespage.
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields zero rows, so the view shows nothing before the first task
            // result.
            return orderList != null ? orderList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return orderList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // inflate the layout for each list row
            if (view == null) {
                view = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.ordersuccespage, null);

            }
            // These are activity fields, so after each call they point at the views of the row
            // bound most recently.
            orderIdText = (TextView)view.findViewById(R.id.tvorderid);
            successText = (TextView)view.findViewById(R.id.tvsuccess);
            backButton = (Button)view.findViewById(R.id.btnbacks);
            statusImage = (ImageView)view.findViewById(R.id.ivstatusimg);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onBackPressed();
                }
            });
            // The "reqcheck" preference chooses between showing the server's status text ("0") and
            // a fixed pending message (any other value).
            String reqCheck = AppUtils.getPreference(getApplicationContext(),"reqcheck");
            if( orderList != null){
                if (orderList.size() > 0) {
                    // The status is split on " ," (space, comma). For "1234 , Your order is in
                    // waiting status." this gives "1234" and " Your order is in waiting status.",
                    // with a leading space. The status must contain the delimiter, or parts has
                    // one element and parts[1] cannot be read.
                    String[] parts = orderList.get(i).orderStatus.split(" ,");
                    String orderId = orderList.get(i).orderId;
                    // The two fixed messages arrive in the orderId field itself when no order was
                    // placed. They get the waiting icon and a distinct button color, and the raw
                    // texts are shown without splitting.
                    if (orderId.equals("Your order is already booked. Please try again later")) {
                        statusImage.setImageResource(R.mipmap.waitingicon);
                        orderIdText.setText(orderList.get(i).orderId);
                        successText.setText(orderList.get(i).orderStatus);
                        backButton.setBackgroundColor(getResources().getColor(R.color.rebooked));
                    } else if (orderId.equals("Your order can't be placed")) {
                        statusImage.setImageResource(R.mipmap.waitingicon);
                        orderIdText.setText(orderList.get(i).orderId);
                        successText.setText(orderList.get(i).orderStatus);
                        backButton.setBackgroundColor(getResources().getColor(R.color.pending));
                    } else {
                        // With reqCheck "0", the waiting text gets the waiting icon and primary
                        // color, and any other text is shown without touching the icon. Otherwise
                        // only the id part from the server is shown, next to a fixed pending
                        // message.
                        if(reqCheck.equals("0")) {
                            if (parts[1].equals(" Your order is in waiting status.")) {
                                orderIdText.setText(parts[0]);
                                successText.setText(parts[1]);
                                statusImage.setImageResource(R.mipmap.waitingstatus);
                                backButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                orderIdText.setText(parts[0]);
                                successText.setText(parts[1]);
                            }
                        }else{
                            statusImage.setImageResource(R.mipmap.pendingicon);
                            orderIdText.setText(parts[0]);
                            backButton.setBackgroundColor(getResources().getColor(R.color.pending));
                            successText.setText("Your order has been booked with pending status. Please wait until your order is confirmed.");
                        }
                    }
                }
            }
            return view;
        }
    }

    /**
     * Builds the SDK payment parameters from session phone and email, helper keys, the TranAmount
     * preference and the application's PayUConfig. It then attaches the hash and starts the SDK
     * payment screen.
     */
    private void startPayUPayment(){

        PayUmoneyConfig.getInstance();

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        // The transaction id is the current time in milliseconds as a decimal string, so two calls
        // in the same millisecond would share an id.
        String txnId = System.currentTimeMillis() + "";
        String phone = new SessionManager(this).getString("phone");
        String productName = payuHelper.getProductInfoKey();
        String firstName = payuHelper.getFirstNameKey();
        String email = new SessionManager(this).getString("email");
        // udf1 to udf5 are empty here, and addHash includes them in the hash as empty fields
        // between separators.
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";


        // Read again from preferences rather than the field, so the value saved by the seat-type
        // "0" branch in onCreate is seen here.
        String amount = AppUtils.getPreference(this, "TranAmount");

        // Requires the application object to be BaseApplication. This cast sits outside the try,
        // so a ClassCastException from it is not turned into a toast.
        PayUConfig config = ((BaseApplication) getApplication()).getPayUConfig();
        builder.setAmount(String.valueOf(amount))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(config.surl())
                .setfUrl(config.furl())
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(config.debug())
                .setKey(config.merchant_Key())
                .setMerchantId(config.merchant_ID());
        // Any exception from building the parameters, hashing or starting the flow is shown as a
        // long toast with its message.
        try {
            payuParams = builder.build();
            payuParams = addHash(payuParams);

            // An unsetId of -1 means no custom theme was chosen, so the app's default style is
            // passed instead.
            if (PayUMoneyHelper.unsetId != -1)
                PayUmoneyFlowManager.startPayUMoneyFlow(payuParams, this, PayUMoneyHelper.unsetId, payuHelper.isEnabled());
            else
                PayUmoneyFlowManager.startPayUMoneyFlow(payuParams, this, R.style.AppTheme_default, payuHelper.isEnabled());


        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the parameter values with "|" in the fixed order key, txnid, amount, productInfo,
     * firstName, email, udf1 to udf5, then appends six more separators. With key "k", txnid "t",
     * amount "10", product "p", name "f", email "e" and empty udfs, the result is "k|t|10|p|f|e"
     * followed by eleven "|" characters. A key missing from the map contributes the text "null".
     */
    private PayUmoneySdkInitializer.PaymentParam addHash(PayUmoneySdkInitializer.PaymentParam payuParams) throws Exception {
        HashMap<String, String> params = payuParams.getParams();
        String hashSequence = params.get("key") + "|";
        hashSequence += params.get("txnid") + "|";
        hashSequence += params.get("amount") + "|";
        hashSequence += params.get("productInfo") + "|";
        hashSequence += params.get("firstName") + "|";
        hashSequence += params.get("email") + "|";
        hashSequence += params.get("udf1") + "|";
        hashSequence += params.get("udf2") + "|";
        hashSequence += params.get("udf3") + "|";
        hashSequence += params.get("udf4") + "|";
        hashSequence += params.get("udf5") + "||||||";

        // The digest comes from PayUMoneyHelper.serverHash, not from sha512Hex in this class. It
        // is stored on the same PaymentParam object, which is returned.
        String hash = PayUMoneyHelper.serverHash(hashSequence);

        payuParams.setMerchantHash(hash);
        return payuParams;
    }
    /**
     * Hashes the string's bytes in the platform default charset (UTF-8 on Android) with SHA-512.
     * Each of the 64 digest bytes becomes two lowercase hex digits, giving 128 characters. If
     * SHA-512 is unavailable, it returns an empty string.
     */
    public static String sha512Hex(String message) {
        byte hashseq[] = message.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before conversion. A byte
                // of 0x0A gives "a", which the check below pads to "0a".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
        }
        return hexString.toString();
    }

    public void makePayumoneyPayment(View view)
    {
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped layout. Views other than the two payment layouts fall
        // through to the default and do nothing.
        switch (view.getId()) {
            case R.id.llpayumoney:
                makePayumoneyPayment(view);
                break;
            case R.id.lltelr:
               // Device details are gathered only when the permission is already held. On a first
               // tap the permission is requested and nothing else happens, so the user has to tap
               // again after granting it.
               if(checkPhoneStatePermission(this)) {

                   TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
                           .getSystemService(Context.TELEPHONY_SERVICE);

                   deviceId = "" + telephonyManager.getDeviceId();
                   simSerial = "" + telephonyManager.getSimSerialNumber();
                   androidId = "" + Settings.Secure.getString(getContentResolver(),
                           Settings.Secure.ANDROID_ID);
                   // The UUID's high 64 bits come from the Android id's hash, and its low bits
                   // from the device id's hash shifted left 32, OR-ed with the SIM serial's hash.
                   deviceUuid = new UUID(androidId.hashCode(),
                           ((long) deviceId.hashCode() << 32) | simSerial.hashCode()).toString();
                   userAgent = System.getProperty("http.agent");
                   buildId = Build.ID;

                  // Runs last because buildMobileXml, reached from the cart-id response, reads all
                  // the device fields set above.
                  requestCartId();
               }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true below API 23, or when READ_PHONE_STATE is already granted. Otherwise it asks
     * for the permission, first showing the rationale dialog if the system suggests one, and
     * returns false. The answer arrives in onRequestPermissionsResult under request code 101.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPhoneStatePermission(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if(currentAPIVersion >= Build.VERSION_CODES.M)
        {
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    showPermissionRationale("External storage", context, Manifest.permission.READ_PHONE_STATE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            101);

                }
                return false;
            } else {

                return true;
            }

        }
        else
        {
            return true;
        }
    }


    /**
     * POSTs to the cart-id endpoint through Volley. On a "Success" status it stores cartid, key
     * and store, builds the mobile XML and runs StartPaymentTask. It then opens the returned start
     * URL in the web view.
     */
    private void requestCartId(){

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.buildUrl(AppUrls.TELR_CART_ID_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Only a status equal to "Success", ignoring case, continues. A
                            // missing or different status ends the callback with no message to the
                            // user.
                            if (jsonObj.has("status")) {
                                String status = jsonObj.getString("status");
                                if (status.equalsIgnoreCase("Success")) {
                                    if (jsonObj.has("cartid")) {
                                        cartId = jsonObj.getString("cartid");
                                    }
                                    if (jsonObj.has("key")) {
                                        merchantKey = jsonObj.getString("key");
                                    }
                                    if (jsonObj.has("store")) {
                                        storeName = jsonObj.getString("store");
                                    }
                                    // Must run after the three fields above are set, because it
                                    // copies them into the document. It updates mobileXml and the
                                    // "mobilexmldata" preference before the task starts.
                                    buildMobileXml();
                                    if(AppUtils.isNetworkAvailable(OrderAct.this)) {
                                        new StartPaymentTask(OrderAct.this) {

                                            @Override
                                            protected void onPostExecute(Hashtable<String, Object> result) {

                                                deliverResult(result);
                                            }

                                            @Override
                                            protected void deliverResult(Hashtable<String, Object> result) {

                                                // If SUCCESS is absent, paymentParams keeps whatever
                                                // it held before. The web view then opens only if an
                                                // earlier call had already set it.
                                                if (result.containsKey("SUCCESS")) {
                                                    paymentParams = (ArrayList<HashMap<String, String>>) result.get("SUCCESS");


                                                } else {
                                                    AppUtils.showMessage(OrderAct.this, "Something went to wrong please try again....", false);
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                if (paymentParams != null) {

                                                    // The web view is shown and given
                                                    // OrderWebViewClient, so the close and abort URLs
                                                    // are intercepted. The cache and history are cleared
                                                    // before the start URL loads, so pages from an
                                                    // earlier session are not reused.
                                                    paymentWebView.setVisibility(View.VISIBLE);
                                                    paymentWebView.setWebViewClient(new OrderWebViewClient());
                                                    WebSettings settings = paymentWebView.getSettings();

                                                    // Enable Javascript
                                                    settings.setJavaScriptEnabled(true);
                                                    settings.setDisplayZoomControls(true);

                                                    paymentWebView.clearCache(true);
                                                    paymentWebView.clearHistory();

                                                    // Load the initial URL
                                                    paymentWebView.loadUrl(paymentParams.get(0).get("start"));
                                                }
                                            }
                                        }.execute();
                                    }else{
                                        AppUtils.showMessage(OrderAct.this, OrderAct.this.getResources().getString(R.string.check_internet_connection), false);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON is only logged, so the user sees no feedback.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets a fixed toast, and any other Volley error shows its
                // own message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(OrderAct.this,"No Connection",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderAct.this,error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A new request queue is created for every cart-id request.
        Volley.newRequestQueue(this).add(stringRequest);
    }
   //building xml for telr payment
    public void buildMobileXml(){

        InputStream xml = null;
        try {
            // Parses the asset template and walks only the direct children of the first mobile
            // element, replacing the text of each known element. Nested groups are found with
            // getElementsByTagName(...).item(0), the first such element in document order. The
            // asset must contain a mobile element, since item(0) would otherwise be null.
            xml = getAssets().open("mobile.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xml);
            NodeList mobile = doc.getElementsByTagName("mobile").item(0).getChildNodes();
            for (int i=0;i<mobile.getLength();i++){
                Node child = mobile.item(i);
                if ("store".equals(child.getNodeName())) {
                    child.setTextContent(storeName);
                }
                if("key".equals(child.getNodeName())){
                    child.setTextContent(merchantKey);
                }

                if("device".equals(child.getNodeName())){
                    NodeList deviceChilds = doc.getElementsByTagName("device").item(0).getChildNodes();
                    for(int k=0;k<deviceChilds.getLength();k++){
                        Node deviceItem = deviceChilds.item(k);
                        if("type".equals(deviceItem.getNodeName())){
                            deviceItem.setTextContent(buildId);
                        }
                        if("id".equals(deviceItem.getNodeName())){
                            // Packs four identifiers into one string, for example "Did 123Serial
                            // 456aid 789did " followed by the UUID.
                            deviceItem.setTextContent("Did "+deviceId+"Serial "+simSerial+"aid "+androidId+"did "+deviceUuid);
                        }
                        if("agent".equals(deviceItem.getNodeName())){
                            deviceItem.setTextContent(userAgent);
                        }
                    }
                }
                if("app".equals(child.getNodeName())){
                    NodeList appChilds = doc.getElementsByTagName("app").item(0).getChildNodes();
                    for(int k=0;k<appChilds.getLength();k++){
                        Node appItem = appChilds.item(k);
                        if("name".equals(appItem.getNodeName())){
                            appItem.setTextContent("PI Member");
                        }
                        if("version".equals(appItem.getNodeName())){
                            appItem.setTextContent("1.1.17");
                        }
                        if("user".equals(appItem.getNodeName())){
                            // Both the user and id elements receive the same userId value.
                            appItem.setTextContent(userId);
                        }
                        if("id".equals(appItem.getNodeName())){
                            appItem.setTextContent(userId);
                        }

                    }
                }
                if("tran".equals(child.getNodeName())){
                    NodeList tranChilds = doc.getElementsByTagName("tran").item(0).getChildNodes();
                    for(int k=0;k<tranChilds.getLength();k++){
                        Node tranItem = tranChilds.item(k);
                        if("test".equals(tranItem.getNodeName())){
                            tranItem.setTextContent("1");
                        }
                        if("cartid".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(cartId);
                        }
                        if("description".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(productName);
                        }
                        if("amount".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(amount);
                        }
                    }
                }
                if("billing".equals(child.getNodeName())){
                    NodeList billChilds = doc.getElementsByTagName("billing").item(0).getChildNodes();
                    for(int k=0;k<billChilds.getLength();k++){
                        Node billingItem = billChilds.item(k);
                        if("name".equals(billingItem.getNodeName())){
                           // item(1) picks the second name element in document order. The app
                           // group also has a name child, so this reaches the billing name only
                           // when app precedes billing in the template.
                           NodeList nameChilds = doc.getElementsByTagName("name").item(1).getChildNodes();
                            for(int l=0;l<nameChilds.getLength();l++){
                                Node nameItem = nameChilds.item(l);
                                if("first".equals(nameItem.getNodeName())){
                                    nameItem.setTextContent(firstName);
                                }
                                if("last".equals(nameItem.getNodeName())){
                                    nameItem.setTextContent(lastName);
                                }
                            }
                        }
                        if("address".equals(billingItem.getNodeName())){
                            NodeList addressChilds = doc.getElementsByTagName("address").item(0).getChildNodes();
                            for(int l=0;l<addressChilds.getLength();l++){
                                Node addressItem = addressChilds.item(l);
                                if("line1".equals(addressItem.getNodeName())){
                                    addressItem.setTextContent(address);
                                }
                                if("city".equals(addressItem.getNodeName())){
                                    addressItem.setTextContent("Hyderabad");
                                }
                            }
                        }
                        if("email".equals(billingItem.getNodeName())){
                            billingItem.setTextContent(email);
                        }
                    }
                }
            }


            // Serializes the edited DOM with indentation. The text is kept in mobileXml and also
            // saved under "mobilexmldata".
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult result = new StreamResult(new StringWriter());
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);

            mobileXml = result.getWriter().toString();
            AppUtils.savePreference(OrderAct.this, "mobilexmldata", mobileXml);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }
    //for complete payment xml
    public void buildFinalXml(){

        InputStream xml = null;
        try {
            // Fills the mobile_complete.xml template the same way as buildMobileXml, with fewer
            // device and app elements, an emptied name title, and a complete element. It reads
            // paymentParams, so it must run after StartPaymentTask has succeeded.
            xml = getAssets().open("mobile_complete.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xml);
            NodeList mobile = doc.getElementsByTagName("mobile").item(0).getChildNodes();
            for (int i=0;i<mobile.getLength();i++){
                Node child = mobile.item(i);
                if ("store".equals(child.getNodeName())) {
                    child.setTextContent(storeName);
                }
                if("key".equals(child.getNodeName())){
                    child.setTextContent(merchantKey);
                }

                if("device".equals(child.getNodeName())){
                    NodeList deviceChilds = doc.getElementsByTagName("device").item(0).getChildNodes();
                    for(int k=0;k<deviceChilds.getLength();k++){
                        Node deviceItem = deviceChilds.item(k);
                        if("id".equals(deviceItem.getNodeName())){
                            deviceItem.setTextContent("Did "+deviceId+"Serial "+simSerial+"aid "+androidId+"did "+deviceUuid);
                        }
                    }
                }
                if("app".equals(child.getNodeName())){
                    NodeList appChilds = doc.getElementsByTagName("app").item(0).getChildNodes();
                    for(int k=0;k<appChilds.getLength();k++){
                        Node appItem = appChilds.item(k);
                        if("version".equals(appItem.getNodeName())){
                            appItem.setTextContent("1.1.17");
                        }
                        if("user".equals(appItem.getNodeName())){
                            appItem.setTextContent(userId);
                        }
                        if("id".equals(appItem.getNodeName())){
                            appItem.setTextContent(userId);
                        }

                    }
                }
                if("tran".equals(child.getNodeName())){
                    NodeList tranChilds = doc.getElementsByTagName("tran").item(0).getChildNodes();
                    for(int k=0;k<tranChilds.getLength();k++){
                        Node tranItem = tranChilds.item(k);
                        if("test".equals(tranItem.getNodeName())){
                            tranItem.setTextContent("1");
                        }
                        if("cartid".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(cartId);
                        }
                        if("description".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(productName);
                        }
                        if("amount".equals(tranItem.getNodeName())){
                            tranItem.setTextContent(amount);
                        }
                    }
                }
                if("billing".equals(child.getNodeName())){
                    NodeList billChilds = doc.getElementsByTagName("billing").item(0).getChildNodes();
                    for(int k=0;k<billChilds.getLength();k++){
                        Node billingItem = billChilds.item(k);
                        if("name".equals(billingItem.getNodeName())){
                            // Uses item(0), unlike buildMobileXml, so the first name element in
                            // this template must be the billing one. The app group here sets no
                            // name.
                            NodeList nameChilds = doc.getElementsByTagName("name").item(0).getChildNodes();
                            for(int l=0;l<nameChilds.getLength();l++){
                                Node nameItem = nameChilds.item(l);
                                if("title".equals(nameItem.getNodeName())){
                                    nameItem.setTextContent("");
                                }
                                if("first".equals(nameItem.getNodeName())){
                                    nameItem.setTextContent(firstName);
                                }
                                if("last".equals(nameItem.getNodeName())){
                                    nameItem.setTextContent(lastName);
                                }
                            }
                        }
                        if("address".equals(billingItem.getNodeName())){
                            NodeList addressChilds = doc.getElementsByTagName("address").item(0).getChildNodes();
                            for(int l=0;l<addressChilds.getLength();l++){
                                Node addressItem = addressChilds.item(l);
                                if("line1".equals(addressItem.getNodeName())){
                                    addressItem.setTextContent(address);
                                }
                                if("city".equals(addressItem.getNodeName())){
                                    addressItem.setTextContent("Hyderabad");
                                }
                            }
                        }
                        if("email".equals(billingItem.getNodeName())){
                            billingItem.setTextContent(email);
                        }
                    }
                }
                if("complete".equals(child.getNodeName())){
                    // Copies the "code" value returned with the start URL into the completion
                    // document.
                    child.setTextContent(paymentParams.get(0).get("code"));
                }
            }


            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult result = new StreamResult(new StringWriter());
            DOMSource source = new DOMSource(doc);
            transformer.transform(source, result);

            // Kept in finalXml and saved as "finalmobilexmldata" before the completion task is
            // started.
            finalXml = result.getWriter().toString();
            AppUtils.savePreference(OrderAct.this, "finalmobilexmldata", finalXml);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
        }
    }

    //loading orders from server
    public void loadOrders() {
        // Fetches order status through OrderReviewTask. The first order's hasError flag decides
        // the layout: on error the payment choices are shown and the list is left unbound;
        // otherwise the choices are hidden and the list is bound.
        if(AppUtils.isNetworkAvailable(this)) {
            new OrderReviewTask(this) {

                @Override
                protected void onPostExecute(Hashtable<String, Object> result) {

                    // The task's completion hook is named dismissDialog, and the result handling
                    // lives in that override.
                    dismissDialog(result);


                }

                @Override
                protected void dismissDialog(Hashtable<String, Object> result) {
                    if (result.containsKey("SUCCESS")) {
                        orderList = (ArrayList<OrderBean>) result.get("SUCCESS");
                        // Reads the first entry without a size check, so a SUCCESS result must
                        // hold at least one order.
                        if(orderList.get(0).hasError){
                            paymentLayout.setVisibility(View.VISIBLE);
                        }else {
                            paymentLayout.setVisibility(View.GONE);
                            OrderAdapter orderAdapter = new OrderAdapter();
                            orderListView.setAdapter(orderAdapter);
                        }
                    } else {
                        AppUtils.showMessage(OrderAct.this, (String) result.get("ERROR"), false);
                    }
                    // progressDialog belongs to the task's superclass. It is closed on both
                    // success and failure.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }.execute();
        }else{
            AppUtils.showMessage(OrderAct.this, this.getResources().getString(R.string.check_internet_connection), false);
        }
    }

    /**
     * Reloads orders through CancelOrderTask after an aborted or non-approved payment. The adapter
     * is rebound even on failure, so the list then shows the previous orderList or nothing.
     */
    public void refreshOrders() {
        if(AppUtils.isNetworkAvailable(this)) {
            new CancelOrderTask(this) {

                @Override
                protected void onPostExecute(Hashtable<String, Object> result) {

                    deliverResult(result);
                }

                @Override
                protected void deliverResult(Hashtable<String, Object> result) {


                    if (result.containsKey("SUCCESS")) {
                        orderList = (ArrayList<OrderBean>) result.get("SUCCESS");
                    } else {
                        AppUtils.showMessage(OrderAct.this, (String) result.get("ERROR"), false);
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    OrderAdapter orderAdapter = new OrderAdapter();
                    orderListView.setAdapter(orderAdapter);
                }
            }.execute();
        }else{
            AppUtils.showMessage(OrderAct.this, this.getResources().getString(R.string.check_internet_connection), false);
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }
    /**
     * The dialog is cancelable. Only the positive button re-requests the permission, with the same
     * request code 101 that onRequestPermissionsResult handles.
     */
    public void showPermissionRationale(String permissionName, final Context context, final String permission){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(permissionName + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{permission},
                        101);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:{
                // A granted permission does nothing further here. The payment only starts on the
                // next tap of the layout in onClick.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(OrderAct.this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();//else any one or both the permissions are not granted
                }
                return;
            }
            default:
                // Request codes other than 101 go to the default handling.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }

    }

    /**
     * Intercepts every navigation in the payment web view and compares each URL exactly with the
     * close and abort URLs from paymentParams. It returns true in all cases, so it, not the
     * WebView, decides what happens next.
     */
    private class OrderWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // On close, both the web view and the payment choices are hidden. The completion XML
            // is built first, then CompletePaymentTask is run.
            if(url.equals(paymentParams.get(0).get("close"))){
                paymentWebView.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                //call service to get complete the payment
                buildFinalXml();

                new CompletePaymentTask(OrderAct.this) {

                    @Override
                    protected void onPostExecute(Hashtable<String, Object> result) {

                        deliverResult(result);
                    }

                    @Override
                    protected void deliverResult(Hashtable<String, Object> result) {


                        if (result.containsKey("SUCCESS")) {
                            paymentStatusList = (ArrayList<HashMap<String,String>>) result.get("SUCCESS");


                        } else {
                            AppUtils.showMessage(OrderAct.this, "Something went to wrong please try again....", false);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Stays null if no completion has ever succeeded, in which case nothing
                        // below runs.
                        if(paymentStatusList != null){

                            transactionRef = paymentStatusList.get(0).get("tranref");

                            // A status of "A" or "H" saves type "Telr", the transaction reference
                            // and status "1", and the payment choices stay hidden. "C" shows them
                            // again. Any other status saves status "0" and reloads the orders.
                            if(paymentStatusList.get(0).get("status").equals("A") || paymentStatusList.get(0).get("status").equals("H"))
                            {
                                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                                AppUtils.savePreference(OrderAct.this, "Paymenttype","Telr");
                                AppUtils.savePreference(OrderAct.this, "Paymentid",transactionRef);
                                AppUtils.savePreference(OrderAct.this, "Paymentstatus","1");
                            }
                            else if(paymentStatusList.get(0).get("status").equals("C"))
                            {
                                paymentLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                AppUtils.savePreference(OrderAct.this, "Paymenttype","Telr");
                                AppUtils.savePreference(OrderAct.this, "Paymentid",transactionRef);
                                AppUtils.savePreference(OrderAct.this, "Paymentstatus","0");
                                paymentLayout.setVisibility(View.GONE);
                                refreshOrders();
                            }
                        }
                    }
                }.execute();
            }
            else if(url.equals(paymentParams.get(0).get("abort"))){
                Toast.makeText(getApplicationContext(), "Aborted", Toast.LENGTH_SHORT).show();
                AppUtils.savePreference(OrderAct.this, "Paymentstatus","0");
                paymentLayout.setVisibility(View.GONE);
                refreshOrders();
            }
            else{
                // Any other URL is loaded in the same view, keeping the whole payment flow inside
                // this activity.
                view.loadUrl(url);
            }

            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown when a page starts, and hidden when it finishes or fails.
            // invalidateOptionsMenu asks for the menu to be rebuilt at each change.
            progressBar.setVisibility(View.VISIBLE);
            OrderAct.this.invalidateOptionsMenu();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            OrderAct.this.invalidateOptionsMenu();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload of onReceivedError is delivered only on API 23 and above. On older
            // devices the progress bar is hidden by onPageFinished.
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
            OrderAct.this.invalidateOptionsMenu();
        }
    }

}
