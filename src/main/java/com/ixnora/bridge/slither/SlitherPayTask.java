/*
 * Places an order with the pay server before payment goes on. It reads YSDK's login record for the
 * open id and posts the app order id, product id, price and open id to slither_order, under the
 * root that isQP selects. Each request reports through the callback once.
 */
package com.ixnora.bridge.slither;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.ixnora.bridge.PayTask;
import com.soul.sdk.SGProxy;
import com.soul.sdk.game.order.IOrderCallback;
import com.soul.sdk.plugin.pay.PayParams;
import com.soul.sdk.utils.SGDebug;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抓包环境下先向支付服务器下单，下单成功（code 2000）才继续支付
 */
public class SlitherPayTask {

	public static SlitherPayTask newInstance() {
		return new SlitherPayTask();
	}

	public void doRequest(Activity pActivity, PayParams pPayParams, final IOrderCallback pOrderCallback) {
		UserLoginRet userLoginRet = new UserLoginRet();
		// The platform code returned here is ignored; only the filled record's open id is sent.
		YSDKApi.getLoginRecord(userLoginRet);

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("app_order_id", pPayParams.getAppOrderId());
		dataMap.put("product_id", pPayParams.getProductId());
		dataMap.put("price", pPayParams.getPrice());
		dataMap.put("openid", userLoginRet.open_id);

		String rootUrl = SGProxy.getInstance().isQP() ? PayTask.URL_ROOT_QP : PayTask.URL_ROOT_DEFAULT;
		VolleyRequest.sendPostStringRequest(pActivity, rootUrl + "/smspay/tencent1.0/slither_order", dataMap, new IStringHttpListener() {
			@Override
			public void onResponse(String result) {
				boolean isOrdered = false;
				try {
					// optInt gives 0 for a missing code, so only an answer like {"code":2000}
					// yields true; unparsable text is logged and the result stays false.
					isOrdered = new JSONObject(result).optInt("code") == 2000;
				} catch (Exception e) {
					SGDebug.print_w("slither order fail, Exception:" + e);
				}
				pOrderCallback.onCallback(isOrdered);
			}

			@Override
			public void onErrorResponse(VolleyError pError) {
				SGDebug.print_w("SlitherPayTask error = " + pError);
				// A network error also reports false, so the caller hears back on every path.
				pOrderCallback.onCallback(false);
			}
		});
	}
}
