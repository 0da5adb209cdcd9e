package com.tencent.ysdk.module.share;

/** Stand-in for YSDK's share module: keeps the share result listener. */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private ShareCallBack mShareCallBack;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        mShareCallBack = callBack;
    }

    public ShareCallBack getShareCallBack() {
        return mShareCallBack;
    }
}
