/*
 * Keeps plugin code current for a named SDK. checkUpdate asks an update endpoint for a download
 * URL and an MD5. If a file with the right digest already sits in the app's private "dex"
 * directory it is installed directly; otherwise the file is downloaded there, checked and then
 * installed. install loads the file through SGDex.install and reports its file name to the
 * callback registered with setPluginInstallCallBack. init must supply the static Context before
 * checkUpdate runs, and the callback must be registered before install.
 */
package com.ixderia.sdk.ads.update;

import android.content.Context;

import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.FileUtils;
import com.ixderia.sgsdkproject.sgtool.SGDex;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.SGTaskDownload;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class SGAdsDamDex {

	/**
	 * Set by init and shared by all static methods for building paths and running tasks.
	 */
	private static Context mContext = null;
	private final static String mUpdateUrl = "https://updates.example/api.php?s=index/getDownloadUrl";
	/**
	 * Keyed by SDK name, so registering a second callback under the same name replaces the first.
	 */
	private static Map<String,SGDownloadCallBack> mCallBackMap = new HashMap<String,SGDownloadCallBack>();
	public static void init(Context zContext){
		mContext = zContext;
	}

	/**
	 * 设置回调，安装完成后执行
	 *
	 * @param zSdkName： sdk的名字
	 * @param zCallBack： 安装后的回调
	 */
	public static void setPluginInstallCallBack(String zSdkName,SGDownloadCallBack zCallBack){
		mCallBackMap.put(zSdkName, zCallBack);
	}

	public static void checkUpdate(final String zSdkName , String zPluginId, String zChannelName ,final String zGameName){

		SGAdsTaskCheakUpdate _taskCheckUpdate = new SGAdsTaskCheakUpdate(mContext,mUpdateUrl,zChannelName,zGameName)
		{

			@Override
			protected void onPostExecute(String[] strList) {
				// The task's result is read as the download URL at index 0 and the expected MD5
				// hex string at index 1.
				if ((null == strList) || (strList.length < 2)) {
					SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , strlist is null or size < 2");
					return;
				}

				final String downloadURL = strList[0];
				String md5Value = strList[1];
				if((downloadURL == null) || downloadURL.equals("") || (md5Value == null) ||  md5Value.equals("")){
					SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , downloadURL is null or md5Value is null");
					return;
				}
				// The local name is the last URL path segment, for example ".../files/plugin.dex"
				// gives "plugin.dex", stored as <app dex dir>/plugin.dex.
				final String saveDex = downloadURL.substring(downloadURL.lastIndexOf("/")+1);
				final String dexPath = mContext.getDir("dex", Context.MODE_PRIVATE) + "/"+ saveDex;
				File file = new File(dexPath);
				if(file.isFile() && file.exists()){
					// An existing file is reused only when its digest matches; otherwise it is
					// deleted and fetched again.
					if(checkMD5(mContext,dexPath,md5Value))

					{
						SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin is exist , install direct");
						install(mContext,zSdkName,dexPath);
					}
					else//MD5不正确，删除文件，重新下载
					{
						SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin exist but md5 wrong , download");
						FileUtils.deleteFolder(dexPath);
						UpdateDex(mContext, zSdkName, downloadURL, dexPath,md5Value);
					}
				}else{
					SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkUpdate().onPostExecute() , plugin is not exist , download");
					UpdateDex(mContext, zSdkName, downloadURL, dexPath, md5Value);
				}
				super.onPostExecute(strList);
			}
		};
		_taskCheckUpdate.execute(new String[]{zSdkName, zPluginId});
	}



	public static void install(Context zContext, String zSdkName , String zsaveDexPath) {
		try {
			// An SDK name with no registered callback stops here, before SGDex.install, so nothing
			// is loaded for it.
			SGDownloadCallBack sgDownloadCallBack=mCallBackMap.get(zSdkName);
			if(sgDownloadCallBack==null){
				SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.install failed , plugin is not in map , plugin name is "+zSdkName);
				return;
			}
			SGDex.install(zContext, zsaveDexPath);
			if (sgDownloadCallBack != null) {
				// Success is reported with code 0 and the bare file name taken after the last
				// slash.
				sgDownloadCallBack.onSuccess(0,zsaveDexPath.substring(zsaveDexPath.lastIndexOf("/") + 1));
			}
		} catch (Exception ex) {
			StackTraceElement[] traces = ex.getStackTrace();
			StringBuilder stringBuilder = new StringBuilder();
			for (StackTraceElement strinfo : traces) {
				stringBuilder.append(strinfo.toString());
				stringBuilder.append("\n");
			}
			SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.install() exception , errmsg is " + stringBuilder.toString());
		}

	}

	public static boolean checkMD5(Context context, String path,String md5) {
		try {
			File file = new File(path);
			if(!file.isFile() || !file.exists()){
				return false;
			}
			FileInputStream fis = new FileInputStream(file);
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int read;
			// The file is digested in 1024-byte chunks, so large plugins are not read into memory
			// at once.
			while ((read = fis.read(buffer, 0, 1024)) != -1) {
				messagedigest.update(buffer, 0, read);
			}
			fis.close();
			// "%032x" on a positive BigInteger gives 32 lowercase, zero-padded hex digits, so a
			// digest with leading zero bytes still compares correctly. The comparison is case
			// sensitive, so the expected MD5 must be lowercase.
			String md5Tmp = String.format("%032x", new BigInteger(1, messagedigest.digest()));
			if (md5Tmp.equals(md5))
				return true;
		} catch (Exception ex) {
			StackTraceElement[] traces = ex.getStackTrace();
			StringBuilder stringBuilder = new StringBuilder();
			for (StackTraceElement strinfo : traces) {
				stringBuilder.append(strinfo.toString());
				stringBuilder.append("\n");
			}
			SGLog.e(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.checkMD5() exception , errmsg is " + stringBuilder.toString());
		}
		// Reached for a missing file, a digest mismatch or any exception.
		return false;
	}



    private static void UpdateDex(final Context zContext, final String zLibName,
			String downloadURL, final String dexPath, final String md5) {
		new SGTaskDownload(downloadURL,dexPath) {
			@Override
			protected void onPostExecute(String result) {
				// SGTaskDownload reports failure with the "downloaderror" marker; any other result
				// is treated as a finished download.
				if(result.equals("downloaderror")){
					SGLog.w(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() , download plugin fail , please check reason");
				}else{
					SGLog.i(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() , download plugin success");
					// The digest is checked again after downloading, so a partial or altered file
					// is never installed.
					if(checkMD5(zContext, dexPath,md5)){
	        			install(zContext, zLibName, dexPath);
	        			super.onPostExecute(result);
	        		}else{
	        			SGLog.w(AnalyseConstant.SGADSLOGTAG, "SGAdsDamDex.UpdateDex() failed , md5 not right");
	        		}
				}
			}
		}.execute(new String[0]);
	}


}
