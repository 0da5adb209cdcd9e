package com.soul.sdk;

import android.app.Activity;

import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.utils.json.KJSONObject;

import java.util.Map;

/**
 * Stand-in for the game SDK framework's proxy: holds what the game hands it (its activity, the SDK
 * params and a listener for login results) and hands login results on to that listener.
 */
public class SGProxy {
    private static final SGProxy instance = new SGProxy();
    private Activity mActivity;
    private KJSONObject mSdkParams;
    private LoginListener mLoginListener;

    /** What the game hears of a login. */
    public interface LoginListener {
        void onLoginSuccess(UserInfos userInfos, Map<String, String> customParams);

        void onLoginFail(int code, String msg, Map<String, String> customParams);
    }

    public static SGProxy getInstance() {
        return instance;
    }

    public void setGame(Activity activity, KJSONObject sdkParams, LoginListener loginListener) {
        mActivity = activity;
        mSdkParams = sdkParams;
        mLoginListener = loginListener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public KJSONObject getSDKParamsJSON(Activity activity) {
        return mSdkParams;
    }

    public boolean isQP() {
        return mSdkParams != null && "true".equals(mSdkParams.optString("isQP"));
    }

    public void notifyLoginSuccess(UserInfos userInfos, Map<String, String> customParams) {
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccess(userInfos, customParams);
        }
    }

    public void notifyLoginFail(int code, String msg, Map<String, String> customParams) {
        if (mLoginListener != null) {
            mLoginListener.onLoginFail(code, msg, customParams);
        }
    }
}
