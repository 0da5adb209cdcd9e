package com.tencent.ysdk.framework.common;

/** Stand-in for YSDK's login platforms, with the value a login record answers. */
public enum ePlatform {
    QQ(1), WX(2), Guest(5);

    public final int value;

    ePlatform(int value) {
        this.value = value;
    }
}
