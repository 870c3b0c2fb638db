package com.obrarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user details. A key that was never set reads as "".
 */
public class Preference {

    private final SharedPreferences preferences;

    private Preference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
