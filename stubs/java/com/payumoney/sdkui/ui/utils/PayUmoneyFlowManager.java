// Stand-in for the PayUmoney payment SDK, which is not served. Billing: no payment page is shown
// and no money is taken. startPayUMoneyFlow hands the calling activity, through its
// onActivityResult on the main thread, a CANCELLED TransactionResponse (unpaid). Only a test's
// own call to setTestPaymentId makes the next flow answer SUCCESSFUL with that payment id.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import java.lang.reflect.Method;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private static String testPaymentId;

    /**
     * For tests only: the next payment flow answers SUCCESSFUL with this payment id (once).
     */
    public static void setTestPaymentId(String paymentId) {
        testPaymentId = paymentId;
    }

    /**
     * Here theme and overrideResultScreen are ignored, while the SDK uses them to style its
     * payment screens and to show or skip its own result screen.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, final Activity activity, int theme, boolean overrideResultScreen) {
        String paymentId = testPaymentId;
        testPaymentId = null;
        String txnId = paymentParam.getParams().get("txnid");
        TransactionResponse response;
        if (paymentId != null) {
            response = new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL,
                    "{\"status\":\"success\",\"result\":{\"paymentId\":\"" + paymentId + "\",\"txnid\":\"" + txnId + "\"}}", txnId);
        } else {
            response = new TransactionResponse(TransactionResponse.TransactionStatus.CANCELLED,
                    "{\"status\":\"cancelled\",\"message\":\"Payment SDK not available: no payment was made\",\"result\":{\"paymentId\":\"\",\"txnid\":\"" + txnId + "\"}}", txnId);
        }
        final Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
