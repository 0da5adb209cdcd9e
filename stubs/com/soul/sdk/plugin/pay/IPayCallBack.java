package com.soul.sdk.plugin.pay;

/** Stand-in for the game SDK framework's pay callback. */
public interface IPayCallBack {
    void onSuccess(int code, String msg, PayParams payParams);

    void onFail(int code, String msg, PayParams payParams);
}
