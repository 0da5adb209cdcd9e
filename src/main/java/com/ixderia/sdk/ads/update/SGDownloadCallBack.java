/*
 * Single-method callback taking a result code and a file name, usable as a lambda.
 */
package com.ixderia.sdk.ads.update;

/**
 * 插件安装完成后的回调
 */
public interface SGDownloadCallBack {
	void onSuccess(int code, String fileName);
}
