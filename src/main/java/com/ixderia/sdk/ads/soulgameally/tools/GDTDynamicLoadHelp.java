/*
 * Installs every file in the activity's private dex directory through SGDex, taking the activity
 * from SGAdsProxy; a file that fails is logged under the ads tag and the loop goes on. getDir
 * creates the directory when it is missing.
 */
package com.ixderia.sdk.ads.soulgameally.tools;

import android.app.Activity;
import android.content.Context;

import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGDex;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.File;

public class GDTDynamicLoadHelp {
    /**
     * 动态加载 dex 目录中已下载的插件
     */
    public static void dynamicLoadJar() {
        Activity activity = SGAdsProxy.getInstance().getActivity();
        for (File file : activity.getDir("dex", Context.MODE_PRIVATE).listFiles()) {
            try {
                SGDex.install(activity, file.getPath());
            } catch (Exception ex) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "GDTDynamicLoadHelp.dynamicLoadJar() , cannot load " + file.getName() + " : " + ex);
            }
        }
    }
}
