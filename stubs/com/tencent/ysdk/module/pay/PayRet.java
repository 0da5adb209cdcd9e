package com.tencent.ysdk.module.pay;

/** Stand-in for YSDK's purchase answer. */
public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + "}";
    }
}
