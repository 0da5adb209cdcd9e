/*
 * Posts a URL-encoded form to the update URL on the background thread and reads the whole reply as
 * UTF-8 JSON. The two execute arguments come first in the form, then the channel and game fixed at
 * construction.
 */
package com.ixderia.sdk.ads.update;

import android.content.Context;
import android.os.AsyncTask;

import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 检查插件更新：以 {sdkName, pluginId} 执行，返回 {downloadUrl, md5}，失败时返回 null
 */
public class SGAdsTaskCheakUpdate extends AsyncTask<String, Void, String[]> {

	private final String mUrl;
	private final String mChannelName;
	private final String mGameName;

	public SGAdsTaskCheakUpdate(Context zContext, String zUrl, String zChannelName, String zGameName) {
		mUrl = zUrl;
		mChannelName = zChannelName;
		mGameName = zGameName;
	}

	@Override
	protected String[] doInBackground(String... params) {
		try {
			// With arguments ally_video and 29, channel tencent and game bumper, the body is
			// sdkName=ally_video&pluginId=29&channel=tencent&game=bumper; URLEncoder turns spaces
			// into +.
			String form = "sdkName=" + URLEncoder.encode(params[0], "UTF-8")
					+ "&pluginId=" + URLEncoder.encode(params[1], "UTF-8")
					+ "&channel=" + URLEncoder.encode(mChannelName, "UTF-8")
					+ "&game=" + URLEncoder.encode(mGameName, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			// An HTTP error status makes getInputStream throw, which gives null; missing keys come
			// back from optString as empty strings, not null.
			JSONObject json = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			return new String[]{json.optString("downloadUrl"), json.optString("md5")};
		} catch (Exception ex) {
			SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsTaskCheakUpdate.doInBackground() exception , errmsg is " + ex);
			return null;
		}
	}
}
