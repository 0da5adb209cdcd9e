package com.ixderia.sdk.ads.struct;

/** Stand-in for the ads framework's analytics constants. */
public class AnalyseConstant {
    public static final String SGADSLOGTAG = "SGAds";
    public static final String ADS_NETTYPE = "ads_nettype";
    public static final String ADS_TYPENAME = "ads_typename";
    public static final String PLAY_ADS_BEGIN = "play_ads_begin";
    public static final String UMENG_PLAYADSBEGIN = "playAdsBegin";
}
