package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

/** Stand-in for YSDK's wakeup notice. */
public class WakeupRet {
    public int flag;
    public String msg;
    public ePlatform platform;
}
