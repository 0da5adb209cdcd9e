package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.common.ePlatform;

/** Stand-in for YSDK's share result; the share path is the platform shared to. */
public class ShareRet {
    public ePlatform shareType;
    public String extInfo;
    public int retCode;
    public String retMsg;
}
