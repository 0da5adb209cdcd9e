package com.soul.sdk.game.order;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.soul.sdk.plugin.pay.PayParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game SDK framework's order manager: numbers an order, packs its fields and posts
 * its status events to the order server.
 */
public class OrderEventManager {
    private final Context mContext;
    private String mUserId;

    public OrderEventManager(Context context) {
        mContext = context;
    }

    public void packPayParams(PayParams payParams, String sdkUserId) {
        payParams.setSdkOrderId(UUID.randomUUID().toString().replace("-", ""));
        mUserId = sdkUserId;
    }

    public Map<String, String> packPayEventData(PayParams payParams) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("sdkOrderId", payParams.getSdkOrderId());
        map.put("appOrderId", payParams.getAppOrderId());
        map.put("productId", payParams.getProductId());
        map.put("productName", payParams.getProductName());
        map.put("price", payParams.getPrice());
        map.put("notifyUrl", payParams.getPayNotifyUrl());
        return map;
    }

    public void sendPayEvent(String url, Map<String, String> eventData, String status, final IOrderCallback callback) {
        Map<String, String> params = new HashMap<>(eventData);
        params.put("status", status);
        VolleyRequest.sendPostStringRequest(mContext, url, params, new IStringHttpListener() {
            @Override
            public void onResponse(String result) {
                boolean taken;
                try {
                    taken = new JSONObject(result).optInt("code") == 2000;
                } catch (Exception e) {
                    taken = false;
                }
                if (callback != null) {
                    callback.onCallback(taken);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onCallback(false);
                }
            }
        });
    }
}
