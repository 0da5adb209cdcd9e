/*
 * Bridges the proxy's user plugin interface to the ChannelSdk singleton. The constructor
 * initializes ChannelSdk with the proxy's current activity and SDK parameter JSON. After that,
 * login, switchLogin, logout and exit pass their arguments straight to that singleton, and
 * pauseGame does nothing.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.soul.sdk.SGProxy;
import com.soul.sdk.plugin.user.IExitListener;
import com.soul.sdk.plugin.user.UserPluginAdapter;
import com.soul.sdk.utils.Arrays;
import com.soul.sdk.utils.SGDebug;

import java.util.Map;

public class UserPlugin extends UserPluginAdapter {
	private Activity mActivity;

	public UserPlugin() {
		SGDebug.i(this, "BaiduUserPlugin()");
		mActivity = SGProxy.getInstance().getActivity();
		ChannelSdk.getInstance().init(mActivity, SGProxy.getInstance().getSDKParamsJSON(mActivity));
	}

	/**
	 * Names the proxy may invoke. Logout is forwarded below but is not listed here, so
	 * isSupportMethod returns false for it.
	 */
	private String[] supportedMethods = {
			"login", // call login method
			"switchLogin", // call switchLogin method
			"exit"
	};

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public void login(Activity activity, Map<String, String> customParams) {
		ChannelSdk.getInstance().login(activity, customParams);
	}

	@Override
	public void switchLogin(Activity activity, Map<String, String> customParams) {
		ChannelSdk.getInstance().switchLogin(activity, customParams);
	}

	@Override
	public void logout(Activity activity) {
		ChannelSdk.getInstance().logout(activity);
	}

	@Override
	public void pauseGame(Activity activity) {
	}

	@Override
	public void exit(Activity activity, Map<String, String> extraParams, IExitListener exitListener) {
		ChannelSdk.getInstance().exit(activity, extraParams, exitListener);
	}
}
