package com.lanvivo.pimember.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the redeem cart's product count (for the cart badge) and the cart's products as a JSON
 * string in the "pi_cart" preferences file.
 */
public class CartPreferences {

    private static final String PREF_NAME = "pi_cart";
    private static final String KEY_PRODUCT_COUNT = "product_count";
    private static final String KEY_PRODUCT_ID = "product_id";

    private SharedPreferences preferences;

    public CartPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getProductCount() {
        return preferences.getInt(KEY_PRODUCT_COUNT, 0);
    }

    public void setProductCount(int count) {
        preferences.edit().putInt(KEY_PRODUCT_COUNT, count).commit();
    }

    public String getProductId() {
        return preferences.getString(KEY_PRODUCT_ID, "[]");
    }

    public void setProductId(String productJson) {
        preferences.edit().putString(KEY_PRODUCT_ID, productJson).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
