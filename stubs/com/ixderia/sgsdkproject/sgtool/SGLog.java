package com.ixderia.sgsdkproject.sgtool;

import android.util.Log;

/** Stand-in for the tool library's logger, over android.util.Log. */
public class SGLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
