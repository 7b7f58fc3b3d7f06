package com.lanvivo.pimember.utils.PayUMoney;

import com.lanvivo.pimember.utils.AppUrls;
import com.lanvivo.pimember.utils.AppUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PayUMoneyHelper {
    public static int unsetId = -1;

    private boolean enabled = true;

    private String productInfoKey = "product_info";
    private String firstNameKey = "firstname";
    private String amount = "10";
    private String email = "customer@example.com";

    public String getProductInfoKey() {
        return productInfoKey;
    }


    public String getFirstNameKey() {
        return firstNameKey;
    }


    /**
     * enabled starts true and nothing in this class assigns it, so this always returns true.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public static String userDetailsKey = "user_details";

    /**
     * The merchant hash of a payment's hash sequence (key|txnid|...|udf5 and six empty fields): the
     * members server appends the merchant salt, which the app does not hold, and signs it. Asked on
     * a thread of its own, as Android refuses network calls on the main thread.
     */
    public static String serverHash(final String hashSequence) throws Exception {
        FutureTask<String> post = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return AppUtils.postData(AppUtils.buildUrl(AppUrls.PAYU_MONEY_HASH_URL),
                        new String[]{"hashstring"}, new String[]{hashSequence});
            }
        });
        new Thread(post).start();
        return new JSONObject(post.get()).getString("hash");
    }

}
