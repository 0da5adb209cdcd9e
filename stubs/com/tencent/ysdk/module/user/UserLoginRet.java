package com.tencent.ysdk.module.user;

/** Stand-in for YSDK's login result and login record. */
public class UserLoginRet {
    public int flag;
    public String msg;
    public String pf;
    public String pf_key;
    public String open_id;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
