package com.soul.sdk.game.channel;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.soul.sdk.game.order.OrderEventManager;
import com.soul.sdk.utils.json.KJSONObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK framework's channel base: keeps the game's settings, creates the order
 * manager and binds a channel account with the SDK's login server. The lifecycle hooks are empty.
 */
public class BaseChannelSdk {
    private static final String URL_LOGIN_BOUND = "https://login.sdkroot.example/user/loginBound";

    protected Activity mActivity;
    protected String urlNickname;
    protected boolean isNeedLogin;
    protected OrderEventManager mOrderEventMrg;
    protected String mSdkUserId;
    protected String payEventUrl;
    protected boolean isServerNotifyDeliverGoods;

    public void init(Activity pActivity, KJSONObject jsonObject) {
        mActivity = pActivity;
        isNeedLogin = !"false".equals(jsonObject.optString("isNeedLogin"));
        payEventUrl = jsonObject.optString("payEventUrl");
        isServerNotifyDeliverGoods = "true".equals(jsonObject.optString("isServerNotifyDeliverGoods"));
        mOrderEventMrg = new OrderEventManager(pActivity);
    }

    /** Posts the channel credential; the SDK user id comes back under idKey. */
    public void loginBoundRequest(Activity pActivity, String channel, final String idKey, String credential,
                                  KJSONObject extData, final ISGLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("idKey", idKey);
        params.put("credential", credential);
        params.put("extData", String.valueOf(extData));
        VolleyRequest.sendPostStringRequest(pActivity, URL_LOGIN_BOUND, params, new IStringHttpListener() {
            @Override
            public void onResponse(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    callback.onCallback(false, null, "bad answer: " + result);
                    return;
                }
                if (json.optInt("code") != 2000) {
                    callback.onCallback(false, null, json.optString("msg"));
                    return;
                }
                VoSGLoginData data = new VoSGLoginData();
                data.mid = json.optString(idKey);
                data.token = json.optString("token");
                mSdkUserId = data.mid;
                callback.onCallback(true, data, null);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onCallback(false, null, String.valueOf(error));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent pIntent) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
