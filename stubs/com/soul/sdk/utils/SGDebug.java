package com.soul.sdk.utils;

import android.util.Log;

/** Stand-in for the game SDK framework's logger, over android.util.Log; a tag object gives its class name. */
public class SGDebug {
    private static final String TAG = "SGDebug";

    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void v(Object tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void print_d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void print_i(String msg) {
        Log.i(TAG, msg);
    }

    public static void print_w(String msg) {
        Log.w(TAG, msg);
    }
}
