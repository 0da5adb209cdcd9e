package com.ixderia.sdk.ads.proxy;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the ads framework's proxy: holds the game's activity and ads settings; its analytics
 * report is a plain stand-in that logs the event and its map.
 */
public class SGAdsProxy {
    private static final SGAdsProxy instance = new SGAdsProxy();
    private Activity mActivity;
    private Map<String, String> mSettings;

    public static SGAdsProxy getInstance() {
        return instance;
    }

    public void setGame(Activity activity, Map<String, String> settings) {
        mActivity = activity;
        mSettings = settings;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getString(String key) {
        return mSettings == null ? null : mSettings.get(key);
    }

    public void reportAnalyse(String event, String umengEvent, String label, Map<String, String> values) {
        Log.i("SGAdsProxy", "reportAnalyse " + event + " " + umengEvent + " " + label + " " + values);
    }
}
