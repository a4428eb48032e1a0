package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in SharedPreferences; a flag never stored reads true, so a premium item stays
 * locked until it is unlocked.
 */
public class PreferenceCache {
    private static final String PREFERENCES_NAME = "preference_cache";

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
