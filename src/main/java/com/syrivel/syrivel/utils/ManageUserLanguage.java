package com.syrivel.syrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language the rider chose on this device: "en_US" or "ar_EG", or null before the first choice.
 */
public class ManageUserLanguage {

    private final SharedPreferences preferences;

    public ManageUserLanguage(Context context) {
        preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }

    public String getUserLanguage() {
        return preferences.getString("userLanguage", null);
    }

    public void setUserLanguage(String language) {
        preferences.edit().putString("userLanguage", language).apply();
    }
}
