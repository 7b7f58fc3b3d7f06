/*
 * Runs a PayUMoney checkout for the cart total as soon as the screen opens, then records the order
 * on the server once payment succeeds. onCreate reads the amount extra and user preferences and
 * calls startPayment, which builds the payment parameters, adds a hash through appendHash and
 * hands control to the PayUMoney flow. The SDK returns through onActivityResult, where a
 * successful transaction yields a payment id stored in paymentId, after which submitOrder sends
 * the cart's JSON fields plus that id to piCheckout. Depending on the outcome the user lands on
 * the order-success screen or back on the cart tab.
 */
package com.lanvivo.pimember.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanvivo.pimember.CartTabActivity;
import com.lanvivo.pimember.OrderSuccessActivity;
import com.lanvivo.pimember.R;
import com.lanvivo.pimember.helper.CartPreferences;
import com.lanvivo.pimember.beans.OrderBean;
import com.lanvivo.pimember.response.StatusMessageResponse;
import com.lanvivo.pimember.utils.ApiClient;
import com.lanvivo.pimember.utils.ApiService;
import com.lanvivo.pimember.utils.AppUtils;
import com.lanvivo.pimember.utils.PayUMoney.BaseApplication;
import com.lanvivo.pimember.utils.PayUMoney.PayUConfig;
import com.lanvivo.pimember.utils.PayUMoney.PayUMoneyHelper;
import com.lanvivo.pimember.utils.SessionManager;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the PayUMoney payment for the cart and submits the order
 * once the payment succeeds.
 */

public class OrderAct_cart extends AppCompatActivity {

    Toolbar toolbar;
    private PayUMoneyHelper payuHelper;

    private ListView orderListView;
    TextView scoreCampText;

    ProgressBar progressBar;

    LinearLayout payuLayout;
    private CartPreferences cartStore;

    private ArrayList<OrderBean> orderList = null;

    /**
     * Cart total to charge; stays 0.0 when the Intent has no "amount" extra.
     */
    Double amount=0d;
    String productName=null;
    /**
     * Set in onActivityResult from the payment response and read by submitOrder, so it must be
     * assigned before the order is submitted.
     */
    private String paymentId;
    String pointsValue,pricesValue;

    private PayUmoneySdkInitializer.PaymentParam payuRequest;
    private ArrayList<Object> cartItems;

    String userName,userLastName,userPhone,userEmail,userAddress,userZip,userId,customerId;
    SessionManager prefHelper;

    String logTag="OrderAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist);
        prefHelper=new SessionManager(this);
        payuHelper=new PayUMoneyHelper();
        orderListView=(ListView)findViewById(R.id.lv_order);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        scoreCampText=(TextView)findViewById(R.id.tvscorecamp);
        payuLayout=(LinearLayout)findViewById(R.id.llpayumoney);
        progressBar=(ProgressBar)findViewById(R.id.orderprogressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.orderstatus);
        cartStore = new CartPreferences(OrderAct_cart.this);
        pointsValue=AppUtils.getPreference(getApplicationContext(),"ppoints");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
       pricesValue=AppUtils.getPreference(OrderAct_cart.this,"pprices");
       AppUtils.getPreference(OrderAct_cart.this,"Seat_type");
       userName=AppUtils.getPreference(OrderAct_cart.this,"usname");
       userLastName=AppUtils.getPreference(OrderAct_cart.this,"uslname");
       userPhone=AppUtils.getPreference(OrderAct_cart.this,"usphone");
       userEmail=AppUtils.getPreference(OrderAct_cart.this,"usemail");
       userAddress=AppUtils.getPreference(OrderAct_cart.this,"usaddress");
       userZip=AppUtils.getPreference(OrderAct_cart.this,"uszip");

        // The extra must be a numeric string: "150" parses to 150.0, while a non-numeric value
        // throws NumberFormatException here.
        if(getIntent() != null && getIntent().hasExtra("amount"))
        {
            amount = Double.parseDouble(getIntent().getStringExtra("amount"));
        }

        customerId=AppUtils.getPreference(OrderAct_cart.this, "usid");

        productName=AppUtils.getPreference(OrderAct_cart.this,"pname");
        userId = AppUtils.getPreference(OrderAct_cart.this,"UserId");



        cartItems = (ArrayList)getIntent().getSerializableExtra("cartlistss");
        // Payment starts right away from onCreate, with no user action on this screen.
        startPayment();

    }

    private void startPayment(){

        PayUmoneyConfig.getInstance();

        // builder for the payment parameters
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        /**
         * set the required params before starting the payment.
         */

        String txnId = System.currentTimeMillis()+"";
        // Buyer phone, name and email come from SessionManager, not from the usphone, usname and
        // usemail preferences read in onCreate; the transaction id above is the current time in
        // milliseconds as a string.
        String mobile=prefHelper.getString("phone");
        String productInfo=payuHelper.getProductInfoKey();
        String fullName=prefHelper.getString("fullname");
        String emailId=prefHelper.getString("email");
        PayUConfig payuConfig = ((BaseApplication)getApplication()).getPayUConfig();
        // String.valueOf on the Double gives its decimal form, so an amount of 150 is sent as
        // "150.0". All ten udf fields are empty strings, which also leaves them empty in the hash
        // sequence.
        builder.setAmount(String.valueOf(amount))
                .setTxnId(txnId)
                .setPhone(mobile)
                .setProductName(productInfo)
                .setFirstName(fullName)
                .setEmail(emailId)
                .setsUrl(payuConfig.surl())
                .setfUrl(payuConfig.furl())
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(payuConfig.debug())
                .setKey(payuConfig.merchant_Key())
                .setMerchantId(payuConfig.merchant_ID());

        try {

            // Both build() and appendHash can throw; any exception is shown as a long toast, and
            // the payment flow is then not started.
            payuRequest=builder.build();
            payuRequest=appendHash(payuRequest);

            // A theme id of -1 means none was chosen, so the app's default style is used instead.
            if(PayUMoneyHelper.unsetId!=-1){
                //open activity for checkout by set theme id
                PayUmoneyFlowManager.startPayUMoneyFlow(payuRequest,OrderAct_cart.this,PayUMoneyHelper.unsetId,payuHelper.isEnabled());
            }else {
                //open activity for checkout if theme id is not set
                PayUmoneyFlowManager.startPayUMoneyFlow(payuRequest,OrderAct_cart.this,R.style.AppTheme_default,payuHelper.isEnabled());
            }

        } catch (Exception e) {
            Toast.makeText(OrderAct_cart.this,e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Joins key, txnid, amount, productInfo, firstName, email and udf1 to udf5 with "|" and
     * appends empty trailing slots, so with empty udfs the string looks like
     * "K|T|150.0|P|F|E|||||||||||". PayUMoneyHelper.serverHash turns it into the hash, which is
     * set on the same request object that is returned.
     */
    private PayUmoneySdkInitializer.PaymentParam appendHash(PayUmoneySdkInitializer.PaymentParam payuRequest) throws Exception {

        HashMap<String,String> hashMap=payuRequest.getParams();
        String hashSequence =hashMap.get("key")+"|"+
                hashMap.get("txnid")+"|"+
                hashMap.get("amount")+"|"+
                hashMap.get("productInfo")+"|"+
                hashMap.get("firstName")+"|"+
                hashMap.get("email")+"|"+
                hashMap.get("udf1")+"|"+
                hashMap.get("udf2")+"|"+
                hashMap.get("udf3")+"|"+
                hashMap.get("udf4")+"|"+
                hashMap.get("udf5")+
                "||||||";

        String hash = PayUMoneyHelper.serverHash(hashSequence);
        payuRequest.setMerchantHash(hash);
        return payuRequest;
    }

    /**
     * Returns the SHA-512 digest of the value's bytes in the platform default charset as lowercase
     * hex; each byte is masked to 0-255 and padded to two digits, so 0x0a becomes "0a" and a full
     * result is 128 characters.
     */
    public static String sha512Hex( String value )
    {
        byte[] bytes = value.getBytes( );
        MessageDigest md = null;
        StringBuilder hash = new StringBuilder();
        try {
            md = MessageDigest.getInstance("SHA-512");
            md.reset();
            md.update(bytes);
            byte[] digest = md.digest();
            for( byte b : digest )
            {
                String hex = Integer.toHexString( b & 0xff );
                if( hex.length() == 1 ) {
                    hash.append("0");
                }
                hash.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {

        }
        return hash.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Only a finished payment request with RESULT_OK and data is handled; other request codes
        // or result codes are ignored.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {

                    //Success Transaction
                    String payuResponse = transactionResponse.getPayuResponse();
                    String transactionDetails = transactionResponse.getTransactionDetails();
                    try {

                        // The payment id comes from result.paymentId in the response JSON; if that
                        // object or field is missing, the transaction details string is used
                        // instead. Malformed JSON is only printed, and then no order is submitted.
                        JSONObject payuJson =new JSONObject(payuResponse);
                        JSONObject resultJson=payuJson.optJSONObject("result");
                        paymentId = resultJson != null ? resultJson.optString("paymentId") : "";
                        if(paymentId.equals(""))
                        {
                            paymentId=transactionDetails;
                        }

                        submitOrder();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    //Failure Transaction
                    Intent intent = new Intent(getApplicationContext(),CartTabActivity.class);
                    // On any status other than SUCCESSFUL, the cart tab is reopened with the
                    // activities above it cleared, and this screen is closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    Toast.makeText(OrderAct_cart.this, "Transaction failed, Please try Again", Toast.LENGTH_SHORT).show();
                }

                // Response from Payumoney
                String payuResponse = transactionResponse.getPayuResponse();

                // These logs run after both the success and the failure branch.
                String merchantResponse = transactionResponse.getTransactionDetails();

                Log.e("success_res", payuResponse);
                Log.e("success_res_details", merchantResponse);

            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(logTag, "Error response : " + resultModel.getError().getMessage());
            } else {
                Log.d(logTag, "Both objects are null!");
            }
        }
    }



    /**
     * Must run after paymentId is set. It parses the "cartdata" extra as JSON, and each key read
     * below is required, because getString throws JSONException for a missing one and the request
     * is then not sent.
     */
    private void submitOrder() {

        if(getIntent() != null)
        {
            String cartData = getIntent().getStringExtra("cartdata");

            try {
                JSONObject cartJson = new JSONObject(cartData);
                final ProgressDialog progressDialog = new ProgressDialog(OrderAct_cart.this);
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setMessage("Loading ,please wait");
                progressDialog.show();
                ApiService apiService = ApiClient.getInstance().getApiService();
                String id = AppUtils.getPreference(OrderAct_cart.this, "UserId");
                String points = cartJson.getString("redem_points");
                String ndPoints = cartJson.getString("nd_wallet_used");
                String ndAmount = cartJson.getString("wallet_nd_amount");
                String paidAmount = cartJson.getString("total_paid_amt");
                String pidata = cartJson.getString("pidata");
                String nddata = cartJson.getString("nddata");
                String location = cartJson.getString("location");

                // The payment type sent to the server is fixed for this PayU flow.
                String paytype = "PayU";


                // The call is asynchronous; the progress dialog stays up until one of the two
                // callbacks dismisses it.
                apiService.piCheckout(id, points, ndAmount, ndPoints, paidAmount, pidata, nddata, paytype, location, paymentId).enqueue(new Callback<StatusMessageResponse>() {
                    @Override
                    public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                        Log.e("response", response.toString());
                        progressDialog.dismiss();
                        if(response.isSuccessful()){
                            assert response.body() != null;
                            // A "success" status, compared ignoring case, opens
                            // OrderSuccessActivity, and any other status returns to the cart tab;
                            // in both cases the server's message is then shown as a toast.
                            if(response.body().getStatus().equalsIgnoreCase("success"))
                            {
                                Intent intent = new Intent(getApplicationContext(),OrderSuccessActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            }else{
                                Intent intent = new Intent(getApplicationContext(),CartTabActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            Toast.makeText(OrderAct_cart.this,response.body().getMessage(),Toast.LENGTH_LONG).show();

                        }else{
                            // A non-2xx HTTP response leaves the user on this screen with a
                            // generic toast.
                            Toast.makeText(OrderAct_cart.this,"bad luck",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                        //Failure
                        Log.e("error", t.getMessage());
                        progressDialog.dismiss();
                        // Network or conversion failures also keep the user here, with the error
                        // message added to the toast.
                        Toast.makeText(OrderAct_cart.this," failure bad luck"+t.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

}
