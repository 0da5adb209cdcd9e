package com.ixderia.sdk.ads.util;

import android.content.Context;

import com.ixderia.sgsdkproject.sgtool.SharedPreferencesUtil;

/**
 * @brief 广告的SharedPreference数据读取封装
 *
 */
public class AdsSharedPreferenceUtils {

    //SharedPreference名字
    private static final String SHARED_NAME = "IxnoRa";

    //city id的key
    private static final String SHARED_KEY_CITY_ID = "city_id";

    /**
     * @brief 获取city id
     *
     * @param context
     * @return
     */
    public static String getCityId(Context context){
        return  SharedPreferencesUtil.getString(context,SHARED_NAME,SHARED_KEY_CITY_ID,"");
    }

    /**
     * @brief 设置city id
     * @param context
     * @param cityId
     */
    public static void setCityId(Context context,String cityId){
        SharedPreferencesUtil.editString(context,SHARED_NAME,SHARED_KEY_CITY_ID,cityId);
    }
}
