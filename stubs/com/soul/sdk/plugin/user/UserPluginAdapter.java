package com.soul.sdk.plugin.user;

import android.app.Activity;

import java.util.Map;

/** Stand-in for the game SDK framework's user plug-in base; a plug-in overrides what it supports. */
public abstract class UserPluginAdapter {
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login(Activity activity, Map<String, String> customParams) {
    }

    public void switchLogin(Activity activity, Map<String, String> customParams) {
    }

    public void logout(Activity activity) {
    }

    public void pauseGame(Activity activity) {
    }

    public void exit(Activity activity, Map<String, String> extraParams, IExitListener exitListener) {
    }
}
