package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's purchase listener. */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
