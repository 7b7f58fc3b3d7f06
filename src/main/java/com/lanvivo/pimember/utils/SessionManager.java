/*
 * Reads and writes app settings in the private pivalue_session preferences file. One editor is
 * created in the constructor and reused for every write, and getString reads back under the same
 * key whatever saveString stored.
 */
package com.lanvivo.pimember.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("pivalue_session", mode);
        editor = preferences.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously, so the flag is stored by the time this returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) has been saved.
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }

    public void saveString(String key, String value){
        editor.putString(key, value);
        editor.commit();
        editor.apply();
    }

    public String getString(String key){
        // A missing key returns "0", so callers cannot tell a stored "0" from an absent value.
        return preferences.getString(key, "0");
    }
}
