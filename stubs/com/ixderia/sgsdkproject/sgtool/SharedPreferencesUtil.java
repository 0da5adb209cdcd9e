package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

/** Stand-in for the tool library's SharedPreferences helper. */
public class SharedPreferencesUtil {
    public static String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void editString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
