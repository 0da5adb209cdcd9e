/*
 * Requests a signed purchase token URL from the pay server. It builds a form from YSDK's stored
 * login record and the pay params, posts it with Volley, and hands the outcome to an
 * ISignCallback. Each response path and the error path call the callback once, passing the token
 * URL or an empty string on any failure.
 */
package com.ixnora.bridge;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixnora.bridge.slither.Slither;
import com.soul.sdk.SGProxy;
import com.soul.sdk.plugin.pay.PayParams;
import com.soul.sdk.utils.SGDebug;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {

	/**
	 * Two server roots; getUrlPaySign picks between them by QP mode.
	 */
	public static final String URL_ROOT_DEFAULT = "https://uc.payroot.example";
	public static final String URL_ROOT_QP = "https://uc.altroot.example";

	/**
	 * QP mode selects the alternate root; the channel name goes into the path between /smspay/ and
	 * the fixed pay_encrypt suffix.
	 */
	private String getUrlPaySign(String pChannelName) {

		boolean isQP = SGProxy.getInstance().isQP();

		String rootUrl;

		if (isQP) {
			rootUrl = URL_ROOT_QP;
		} else {
			rootUrl = URL_ROOT_DEFAULT;
		}

		return rootUrl + "/smspay/" + pChannelName + "/tencent1.0/pay_encrypt";
	}

	/**
	 * PayTask keeps no fields, so each call gets its own new object.
	 */
	public static PayTask newInstance() {
		return new PayTask();
	}

	public void requestTokenUrl(final Context pContext,
							   final PayParams pPayParams,
								String pChannelName,
								final ISignCallback pSignCallback) {


		Map<String, String> dataMap = new HashMap<String, String>();

		UserLoginRet userLoginRet=new UserLoginRet();
		// The returned platform is sent together with the token, openid and pf values from the
		// same login record.
		int platform=YSDKApi.getLoginRecord(userLoginRet);
		String accessToken = userLoginRet.getAccessToken();
		String paytoken = userLoginRet.getPayToken();
		String openid = userLoginRet.open_id;
		String pf = userLoginRet.pf;
		String pfkey = userLoginRet.pf_key;
		int amount = 0;
		try {
			// The price is divided by 10 with integer division, so "65" gives an amount of 6; a
			// non-numeric price leaves the amount at 0.
			amount = Integer.parseInt(pPayParams.getPrice()) / 10;
		} catch (NumberFormatException exception) {
			exception.printStackTrace();
		}
		// The format is id*amount*1, so product "p1" with amount 6 gives "p1*6*1"; goodsmeta is
		// name*desc.
		String payitem = pPayParams.getProductId() + "*" + amount + "*1";
		String goodsmeta = pPayParams.getProductName() + "*" + pPayParams.getProductDesc();
		dataMap.put("platform", platform+"");
		dataMap.put("openid", openid);
		dataMap.put("paytoken", paytoken);
		dataMap.put("access_token", accessToken);
		dataMap.put("payitem", payitem);
		dataMap.put("goodsmeta", goodsmeta);
		dataMap.put("pf", pf);
		dataMap.put("pfkey", pfkey);
		dataMap.put("zoneid", "1");
		dataMap.put("amt", amount + "");
		dataMap.put("max_num", "1");
		dataMap.put("appmode", "1");
		boolean isSliter = Slither.getInstance().isSliter(pContext);
		String  sdkOrderId= pPayParams.getSdkOrderId();

		// Slither mode sends the app order id and otherwise the SDK order id, matching the id
		// ChannelSdk passes to buyGoods.
		dataMap.put("app_metadata", isSliter?pPayParams.getAppOrderId():sdkOrderId);

		final String requestUrl = getUrlPaySign(pChannelName);

		VolleyRequest.sendPostStringRequest(pContext, requestUrl, dataMap, new IStringHttpListener() {
			@Override
			public void onResponse(String result) {
				String tokenUrl = "";
				if(result != null){
					try{
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject != null){
							// Only code 2000 counts as success, with the token URL taken from msg;
							// a parse error leaves the URL empty.
							int code = jsonObject.optInt("code");
							if(code == 2000){
								tokenUrl = jsonObject.optString("msg");
							}else{
								SGDebug.print_w("pay sign fail, code != 2000");
							}
						}
					}catch(Exception e){
						SGDebug.print_w("pay sign fail, Exception:" + e);
					}finally{
						// The finally block makes sure the callback still runs after a JSON
						// exception.
						pSignCallback.onCallback(tokenUrl);
					}
				}else{
					pSignCallback.onCallback(tokenUrl);
				}
			}

			@Override
			public void onErrorResponse(VolleyError pError) {
				SGDebug.print_w("PayTask error = " + pError);
				pSignCallback.onCallback("");
				if(pError != null){
					// The failure goes to the caller first; it is reported as a server exception
					// only while the device has a network connection.
					if(DeviceUtil.isNetWorkConnected(pContext)){
						SGAgent.reportServerException(requestUrl, pError.getMessage());
					}
				}
			}
		});
	}
}
