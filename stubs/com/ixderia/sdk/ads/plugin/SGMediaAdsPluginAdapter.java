package com.ixderia.sdk.ads.plugin;

import com.ixderia.sdk.ads.listener.SGAdsListener;

/** Stand-in for the ads framework's plug-in base; a plug-in overrides what it supports. */
public abstract class SGMediaAdsPluginAdapter {
    public void initPluginInApplication(SGAdsListener listener) {
    }

    public void initPluginInActivity(SGAdsListener listener) {
    }

    public void onDestroy() {
    }

    public void loadAds() {
    }

    public String showAds() {
        return "";
    }

    public boolean isAdsPrepared() {
        return false;
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
