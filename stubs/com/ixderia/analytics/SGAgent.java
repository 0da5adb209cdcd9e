package com.ixderia.analytics;

import android.util.Log;

/** Plain stand-in for the analytics service, which is not rebuilt: it logs each report. */
public class SGAgent {
    public static void reportServerException(String url, String message) {
        Log.w("SGAgent", "server exception at " + url + ": " + message);
    }
}
