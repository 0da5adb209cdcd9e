/*
 * Wraps a rewarded video ad whose classes are reached entirely through reflection, behind the
 * SGMediaAdsPluginAdapter interface. The constructor loads a jar through GDTDynamicLoadHelp and
 * reads the app and placement ids from SGAdsProxy, using "0" when either is missing. loadAds
 * builds a listener object and a video object from class names held in
 * IxderiaAllyBrpNameTool.mCodeList, then calls loadAD. The listener's callbacks update adLoaded
 * and adLoading and forward each event to the listener stored by initPluginInApplication or
 * initPluginInActivity, so one of those must run before loading. showAds and isAdsPrepared both
 * call loadAds when no fresh ad is ready, and closing an ad starts the next load.
 */
package com.ixderia.sdk.ads.soulgameally;

import android.content.Context;
import android.os.SystemClock;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGMediaAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameally.tools.GDTDynamicLoadHelp;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.util.Arrays;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IxderiaAllyMediaAdsPlugin extends SGMediaAdsPluginAdapter {
    private String mAppId;
    private String mMediaPosId;
    private SGAdsListener sgAdsListener;

    //激励视频广告对象
    private Object objRewardVideoAD;
    private Object objRewardVideoADListener;

    /**
     * Only the onPrepared callback sets this to true, and loadAds clears it whenever a new ad
     * object is created.
     */
    private boolean adLoaded;//广告是否加载完成
    /**
     * Prevents overlapping loads: it is set just before loadAD and cleared on prepared, on failure
     * or on an exception.
     */
    private boolean adLoading;//广告是否正在加载

    private String[] supportedMethods = {"initAds", "loadAds", "showAds", "isAdsPrepared", "onDestroy", "onBackPressed"};
    private Object lock = new Object();

    public IxderiaAllyMediaAdsPlugin() {
        super();
        //动态加载JAR包
        GDTDynamicLoadHelp.dynamicLoadJar();

        mAppId = SGAdsProxy.getInstance().getString("videos_29");
        mMediaPosId = SGAdsProxy.getInstance().getString("videos_29_AdsID");

        if(mAppId == null){
            mAppId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG , "IxderiaAllyMediaAdsPlugin::IxderiaAllyMediaAdsPlugin() , mAppId is null");
        }

        if(mMediaPosId == null){
            mMediaPosId = "0";
            SGLog.e(AnalyseConstant.SGADSLOGTAG , "IxderiaAllyMediaAdsPlugin::IxderiaAllyMediaAdsPlugin() , mMediaPosId is null");
        }
    }

    @Override
    public void initPluginInApplication(SGAdsListener listener) {
        sgAdsListener = listener;
    }

    @Override
    public void initPluginInActivity(SGAdsListener listener) {
        sgAdsListener = listener;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void loadAds() {
        // Returning early keeps repeated showAds or isAdsPrepared calls from replacing an ad
        // object that is still loading.
        if (adLoading) {
            return;
        }
        try {
            // 创建激励视频的监听类实例
            Class<?> objRewardVideoADListenerCls = Class.forName(IxderiaAllyBrpNameTool.mCodeList[28]);
            // The listener class must have a public constructor taking an SGAdsListener, and the
            // anonymous one below is passed in so that the loaded class's events come back through
            // it.
            Constructor<?> rewardVideoADListenerConstructor = objRewardVideoADListenerCls.getConstructor(SGAdsListener.class);
            objRewardVideoADListener = rewardVideoADListenerConstructor.newInstance(new SGAdsListener() {
                @Override
                public void onClicked() {
                    sgAdsListener.onClicked();
                }

                @Override
                public void onClosed() {
                    sgAdsListener.onClosed();
                    // Reloading right after a close means the next showAds normally finds a
                    // prepared ad.
                    loadAds();
                }

                @Override
                public void onExposure() {
                    sgAdsListener.onExposure();
                }

                @Override
                public void onPrepared() {
                    adLoaded = true;
                    adLoading = false;
                    sgAdsListener.onPrepared();
                }

                @Override
                public void onPreparedFailed(int i) {
                    adLoading = false;
                    sgAdsListener.onPreparedFailed(0);
                }

                @Override
                public void onIncentived() {
                    sgAdsListener.onIncentived();
                }
            });

            // 创建激励视频对象
            Class<?> objRewardVideoADListenerParamCls = Class.forName(IxderiaAllyBrpNameTool.mCodeList[29]);
            Class<?> objRewardVideoADCls = Class.forName(IxderiaAllyBrpNameTool.mCodeList[27]);
            // The video class needs a public constructor taking a Context, two Strings and the
            // type at index 29, and the listener built from index 28 is passed as that last
            // argument.
            Constructor<?> rewardVideoADConstructor = objRewardVideoADCls.getConstructor(Context.class, String.class, String.class, objRewardVideoADListenerParamCls);
            objRewardVideoAD = rewardVideoADConstructor.newInstance(SGAdsProxy.getInstance().getActivity(), mAppId, mMediaPosId, objRewardVideoADListener);
            // The flags are reset after construction succeeds and before loadAD, so the onPrepared
            // callback for this load is the one that sets adLoaded.
            adLoaded = false;
            adLoading = true;

            // 需要预加载视频时调用loadAD()方法 加载视频广告；
            // 需要播放视频广告时调用showAD()方法 展示广告；
            Method loadAD = objRewardVideoADCls.getDeclaredMethod("loadAD");
            // getDeclaredMethod together with setAccessible lets a non-public loadAD be called.
            loadAD.setAccessible(true);
            loadAD.invoke(objRewardVideoAD);
        } catch (Exception ex) {
            ex.printStackTrace();
            adLoading = false;
            sgAdsListener.onPreparedFailed(0);
        }
    }

    @Override
    public String showAds() {

        // The analytics event is sent before any readiness check, so every show attempt is
        // counted, including ones that only trigger a load.
        Map<String, String> m_ads_begin_map = new HashMap<String, String>();
        //添加广告网络类型
        m_ads_begin_map.put(AnalyseConstant.ADS_NETTYPE, "25");
        m_ads_begin_map.put(AnalyseConstant.ADS_TYPENAME, "videos");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN, null, m_ads_begin_map);

        try {
            if (adLoaded && objRewardVideoAD != null) {//广告加载完成，直接播放
                Class<?> objRewardVideoADCls = Class.forName(IxderiaAllyBrpNameTool.mCodeList[27]);
                Method hasShown = objRewardVideoADCls.getDeclaredMethod("hasShown");
                Method getExpireTimestamp = objRewardVideoADCls.getDeclaredMethod("getExpireTimestamp");

                // An ad is shown only if it has not been shown and more than one second remains
                // before expiry; for example, with an expiry value of 50000 and elapsedRealtime at
                // 49500, 49500 < 49000 is false, so a reload happens instead.
                if (!(boolean) hasShown.invoke(objRewardVideoAD) && SystemClock.elapsedRealtime() < (long) getExpireTimestamp.invoke(objRewardVideoAD) - 1000) {
                    Method showAD = objRewardVideoADCls.getDeclaredMethod("showAD");
                    showAD.invoke(objRewardVideoAD);
                } else {
                    loadAds();//如果已展示或过期，重新加载广告
                }
            } else {//如果没准备好，预加载广告
                loadAds();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The result is an empty string on every path, whether the ad showed, a reload began or an
        // exception was caught.
        return "";
    }

    @Override
    public boolean isAdsPrepared() {
        synchronized (lock) {
            if (adLoaded) {
                return true;
            } else {
                loadAds();
                return false;
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }


}
