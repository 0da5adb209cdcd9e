package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;
import java.util.Vector;

/**
 * Plain stand-in for YSDK, a sign-in and billing service that is not rebuilt. It keeps one login
 * record and the listeners it is given. Whoever plays the user sets the outcomes below and plays
 * YSDK's part with share, crash and wakeup; a purchase answers unpaid.
 */
public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final String ACCOUNT = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    /** The flag the next login answers with; a failure flag answers without a login record. */
    public static int loginFlag;
    /** The account as the user info query answers it. */
    public static String nickName;
    public static String gender;
    /** Whether the user info query answers an empty person list. */
    public static boolean noPersons;
    /** Answers a purchase of the goods (a token URL, or a pay item's id); here unpaid. */
    public static Purchase purchase = (goods, image, ysdkExt) -> {
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = 1;
        return ret;
    };

    private static UserLoginRet sRecord;
    private static ePlatform sPlatform;
    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    private static IScreenImageCapturer sCapturer;

    public interface Purchase {
        PayRet answer(String goods, byte[] image, String ysdkExt);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        sCapturer = capturer;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = loginFlag;
        if (loginFlag == 0) {
            ret.open_id = platform.name() + ACCOUNT;
            ret.accessToken = UUID.randomUUID().toString();
            ret.payToken = UUID.randomUUID().toString();
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString();
            sRecord = ret;
            sPlatform = platform;
        } else {
            ret.msg = "login failed, flag " + loginFlag;
        }
        sUserListener.OnLoginNotify(ret);
    }

    public static void logout() {
        sRecord = null;
        sPlatform = null;
    }

    /** Fills ret from the login record; answers 1 for QQ, 2 for WeChat, another value otherwise. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (sRecord == null) {
            ret.open_id = "";
            return 0;
        }
        ret.flag = sRecord.flag;
        ret.open_id = sRecord.open_id;
        ret.accessToken = sRecord.accessToken;
        ret.payToken = sRecord.payToken;
        ret.pf = sRecord.pf;
        ret.pf_key = sRecord.pf_key;
        return sPlatform.value;
    }

    public static void queryUserInfo(ePlatform platform) {
        UserRelationRet ret = new UserRelationRet();
        ret.platform = platform;
        ret.persons = new Vector<>();
        if (!noPersons) {
            PersonInfo info = new PersonInfo();
            info.openId = sRecord == null ? null : sRecord.open_id;
            info.nickName = nickName;
            info.gender = gender;
            info.pictureSmall = "https://avatar.example/" + info.openId + "/40";
            info.pictureMiddle = "https://avatar.example/" + info.openId + "/100";
            info.pictureLarge = "https://avatar.example/" + info.openId + "/640";
            ret.persons.add(info);
        }
        sUserListener.OnRelationNotify(ret);
    }

    public static void buyGoods(String zoneId, String tokenUrl, byte[] appResData, String ysdkExt,
                                PayListener listener) {
        Log.i(TAG, "buyGoods " + tokenUrl);
        listener.OnPayNotify(purchase.answer(tokenUrl, appResData, ysdkExt));
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String midasAppKey,
                                byte[] appResData, String midasExt, String ysdkExt, PayListener listener) {
        Log.i(TAG, "buyGoods " + item.id);
        listener.OnPayNotify(purchase.answer(item.id, appResData, ysdkExt));
    }

    /** Plays a share: takes a picture through the capturer and reports the result; answers the picture. */
    public static Bitmap share(ePlatform to, String extInfo) {
        Bitmap picture = sCapturer.caputureImage();
        ShareRet ret = new ShareRet();
        ret.shareType = to;
        ret.extInfo = extInfo;
        if (picture != null) {
            ShareApi.getInstance().getShareCallBack().onSuccess(ret);
        } else {
            ret.retCode = -1;
            ret.retMsg = "no picture";
            ShareApi.getInstance().getShareCallBack().onError(ret);
        }
        return picture;
    }

    /** Plays a crash: asks the bugly listener for the extras it writes into the report. */
    public static String crash() {
        byte[] data = sBuglyListener.OnCrashExtDataNotify();
        Log.i(TAG, "crash extra data: " + (data == null ? 0 : data.length) + " bytes");
        return sBuglyListener.OnCrashExtMessageNotify();
    }

    /** Plays a wakeup from the platform app. */
    public static void wakeup(int flag, ePlatform platform) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        ret.platform = platform;
        sUserListener.OnWakeupNotify(ret);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
