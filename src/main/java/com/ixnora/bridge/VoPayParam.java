/*
 * Reads payment settings from the SDK parameter JSON, keeping the whole object and its "payData"
 * child, which is captured once at construction. Each getter checks for a null object or section
 * first and then falls back to an empty string, or to "0" for prices.
 */
package com.ixnora.bridge;

import com.soul.sdk.utils.json.KJSONObject;

/**
 * 支付时参数
 */
public class VoPayParam {
    private KJSONObject mSdkParamesJSON;
    private KJSONObject mPayDataJSON;

    public VoPayParam(KJSONObject sdkParamesJSON) {
        mSdkParamesJSON = sdkParamesJSON;
        // With null input both fields stay null, and each getter returns its default.
        if (sdkParamesJSON != null) {
            mPayDataJSON = sdkParamesJSON.getJSONObject("payData");
        }
    }

    public String getUrlNickname() {
        String urlnickname = "";
        if (mSdkParamesJSON != null) {
            urlnickname = mSdkParamesJSON.optString("urlNickname");
        }
        return urlnickname;
    }

    public String getContent(String key) {
        String content = "";
        if (mSdkParamesJSON != null) {
            content = mSdkParamesJSON.optString(key, "");
        }
        return content;
    }

    /**
     * Reads key from the named sub-object, as in getContent("tencent", "midasappkey"); a missing
     * section gives "".
     */
    public String getContent(String appName, String key) {
        String content = "";
        if (mSdkParamesJSON != null) {
            KJSONObject contentJSON = mSdkParamesJSON.getJSONObject(appName);
            if (contentJSON != null) {
                content = contentJSON.optString(key, "");
            }
        }
        return content;
    }

    /**
     * 获取米大师支付appkey
     */
    public String getMidasAppkey() {
        String appkey = "";
        // Only the exact string "true" under tencent.istest selects the test key; "TRUE", "1" or a
        // missing flag all pick the normal key.
        if ("true".equals(getContent("tencent", "istest"))) {
            appkey = getContent("tencent", "midasappkeytest");
        } else {
            appkey = getContent("tencent", "midasappkey");
        }
        return appkey;
    }

    /**
     * 商品名称
     */
    public String getPayProductName(String goodsType) {
        String productName = "";
        if (mPayDataJSON != null) {
            KJSONObject goodsJSON = mPayDataJSON.getJSONObject(goodsType);
            if (goodsJSON != null) {
                productName = goodsJSON.getString("name", "");
            }
        }
        return productName;
    }

    public String getPayPrice(String goodsType) {
        // Defaults to "0", so a missing goods entry yields a zero price string rather than empty
        // text.
        String price = "0";
        if (mPayDataJSON != null) {
            KJSONObject goodsJSON = mPayDataJSON.getJSONObject(goodsType);
            if (goodsJSON != null) {
                price = goodsJSON.getString("price", "0");
            }
        }
        return price;
    }
}
