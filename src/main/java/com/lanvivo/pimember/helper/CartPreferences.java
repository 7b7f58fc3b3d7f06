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
    /**
     * The items JSON lives under the key "product_id". Renaming this key would leave stored carts
     * unread.
     */
    private static final String KEY_CART_ITEMS = "product_id";

    private SharedPreferences preferences;

    public CartPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getProductCount() {
        return preferences.getInt(KEY_PRODUCT_COUNT, 0);
    }

    public void setProductCount(int count) {
        // commit() writes synchronously, so the badge count is on disk when this returns.
        preferences.edit().putInt(KEY_PRODUCT_COUNT, count).commit();
    }

    public String getCartItemsJson() {
        // This defaults to "[]", so callers always get a JSON array, never null.
        return preferences.getString(KEY_CART_ITEMS, "[]");
    }

    public void setCartItemsJson(String cartItemsJson) {
        preferences.edit().putString(KEY_CART_ITEMS, cartItemsJson).commit();
    }

    public void clear() {
        // This clears both the count and the items.
        preferences.edit().clear().commit();
    }
}
