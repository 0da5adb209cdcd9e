/*
 * Receives YSDK user and Bugly callbacks and turns them into proxy login results. A login
 * notification is acted on only while ChannelSdk.isLoginFlag is set. On success it asks YSDK for
 * the QQ or WeChat profile of the recorded platform, and failure flags are reported through
 * SGProxy.notifyLoginFail. The profile arrives in OnRelationNotify, which builds UserInfos and
 * then either notifies success directly or hands them to ChannelSdk.loginBoundRequest. Crash
 * callbacks supply a timestamped text note and no binary data.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.ixnora.bridge.slither.Slither;
import com.soul.sdk.SGProxy;
import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.utils.SGDebug;
import com.soul.sdk.utils.ToastUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the activity and ChannelSdk for the callbacks below; ChannelSdk's isLoginFlag and
 * loginCustomParams are shared state that is read or changed here.
 */
public class YSDKCallback implements UserListener, BuglyListener {
    private Activity mActivity;
    private ChannelSdk mChannelSdk;

    public YSDKCallback(Activity activity, ChannelSdk channelSdk) {
        mActivity = activity;
        mChannelSdk = channelSdk;
    }

    /**
     * 登录回调，处理登录成功、失败；成功时按登录平台拉取用户信息
     *
     * @param ret 登录结果
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // A null result is reported as failure 204 before the isLoginFlag check, so it is reported
        // even when no login is pending.
        if (ret == null) {
            SGProxy.getInstance().notifyLoginFail(204, "用户取消授权，请重试", null);
            return;
        }
        SGDebug.v("===================================");
        SGDebug.d(this, "ret.flag=" + ret.flag);
        SGDebug.d(this, "PayToken=" + ret.getPayToken());
        SGDebug.d(this, "msg=" + ret.msg);
        SGDebug.d(this, "pf=" + ret.pf);
        SGDebug.d(this, "pf_key=" + ret.pf_key);
        SGDebug.v("===================================");
        SGDebug.i("===================================");
        SGDebug.d(this, ret.toString());
        SGDebug.i("===================================");
        // Reading and clearing the flag first means a login result is handled once per login: a
        // second notification, or one arriving when no login was started, is ignored.
        if (mChannelSdk.isLoginFlag) {
            mChannelSdk.isLoginFlag = false;
            switch (ret.flag) {
                case 0: // 登录成功
                    // Success is not reported here; the profile query started below answers in
                    // OnRelationNotify, which completes the login. A record other than 1 or 2
                    // starts no query, so this method reports no result for it.
                    int platform = YSDKApi.getLoginRecord(ret);
                    SGDebug.v("platform=" + platform);
                    if (platform == 1) {
                        YSDKApi.queryUserInfo(ePlatform.QQ);// 拉取qq
                        // 个人信息接口，平台至少指定为手Q或者微信的一个来拉取
                    } else if (platform == 2) {
                        YSDKApi.queryUserInfo(ePlatform.WX);
                    }
                    break;
                // Each failure flag maps to proxy code 204 or 202 with a message. Flags 2000,
                // 2001, 1004, 1005, 3100 and 3101 also show a toast, and any unlisted flag gives a
                // generic 202 failure.
                case 1001:
                    SGProxy.getInstance().notifyLoginFail(204, "用户取消授权，请重试", null);
                    break;
                case 1002:
                    SGProxy.getInstance().notifyLoginFail(202, "QQ登录失败，请重试", null);
                    break;
                case 1003:
                    SGProxy.getInstance().notifyLoginFail(202, "QQ登录异常，请重试", null);
                    break;

                case 2002:
                    SGProxy.getInstance().notifyLoginFail(204, "用户取消授权，请重试", null);
                    break;
                case 2003:
                    SGProxy.getInstance().notifyLoginFail(204, "用户拒绝了授权，请重试", null);
                    break;
                case 2004:
                    SGProxy.getInstance().notifyLoginFail(202, "微信登录失败，请重试", null);
                    break;
                case 2000:
                    SGProxy.getInstance().notifyLoginFail(202, "手机未安装微信，请安装后重试", null);
                    ToastUtil.showShort("手机未安装微信，请安装后重试");
                    break;
                case 2001:
                    SGProxy.getInstance().notifyLoginFail(202, "手机微信版本太低，请升级后重试", null);
                    ToastUtil.showShort("手机微信版本太低，请升级后重试");
                    break;
                case 1004:
                    SGProxy.getInstance().notifyLoginFail(202, "手机未安装手Q，请安装后重试", null);
                    ToastUtil.showShort("手机未安装手Q，请安装后重试");
                    break;
                case 1005:
                    SGProxy.getInstance().notifyLoginFail(202, "手机手Q版本太低，请升级后重试", null);
                    ToastUtil.showShort("手机手Q版本太低，请升级后重试");
                    break;
                case 3100:
                    ToastUtil.showShort("您尚未登录或者之前的登录已过期，请重试");
                    SGProxy.getInstance().notifyLoginFail(202, "您尚未登录或者之前的登录已过期，请重试", null);
                    break;

                case 3101:
                    ToastUtil.showShort("您的账号没有进行实名认证，请实名认证后重试");
                    SGProxy.getInstance().notifyLoginFail(202, "您的账号没有进行实名认证，请实名认证后重试", null);
                    break;
                default:
                    SGProxy.getInstance().notifyLoginFail(202, "登录失败", null);
                    break;
            }

        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        String msg = "";
        // Logs the wakeup flag, message and platform; this callback reports nothing to SGProxy.
        SGDebug.print_d(this, "OnWakeupNotify called");
        SGDebug.print_d(this, "OnWakeupNotify flag:" + ret.flag);
        SGDebug.print_d(this, "OnWakeupNotify msg:" + ret.msg);
        SGDebug.print_d(this, "OnWakeupNotify platform:" + ret.platform);

        if (3302 == ret.flag || ret.flag == 3303) {// 拉回成功
            msg += "微光拉回成功";
        } else {
            // 处理失败情况
            msg += "OnWakeupNotify: handle login failed";
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // result gathers a log text of the response, which is written out at the end.
        String result = "flag:" + relationRet.flag + "\n";
        result += "msg:" + relationRet.msg + "\n";
        result += "platform:" + relationRet.platform + "\n";

        // Only the first person is used; a null or empty list is reported as failure 202.
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo info = relationRet.persons.firstElement();

            String nickNameStr = "nick_name: " + info.nickName + "\n";
            String openIdStr = "open_id: " + info.openId + "\n";
            String userIdStr = "userId: " + info.userId + "\n";
            String genderStr = "gender: " + info.gender + "\n";
            String pictureSmallStr = "picture_small: " + info.pictureSmall + "\n";
            String pictureMiddleStr = "picture_middle: " + info.pictureMiddle + "\n";
            String pictureLargeStr = "picture_large: " + info.pictureLarge + "\n";
            String provinceStr = "provice: " + info.province + "\n";
            String cityStr = "city: " + info.city + "\n";
            String countryStr = "country: " + info.country + "\n";
            String allInfo = nickNameStr + openIdStr + userIdStr + genderStr + pictureSmallStr + pictureMiddleStr
                    + pictureLargeStr + provinceStr + cityStr + countryStr;
            result += "UserInfoResponse json: \n" + allInfo;

            // The openId becomes the uid, the nickname fills both user name and nick name, and the
            // large picture becomes the avatar.
            String uid = info.openId;
            String name = info.nickName;
            String avatarUrl = info.pictureLarge;
            // The gender text maps to "1" or "2" for the two recognized values; anything else,
            // including null, stays "-1".
            String gender = "-1";// 未指定
            if ("男".equals(info.gender)) {
                gender = "1";
            } else if ("女".equals(info.gender)) {
                gender = "2";
            }
            final UserInfos userInfos = new UserInfos();
            userInfos.setUserName(name);
            userInfos.setNickName(name);
            userInfos.setAvatarUrl(avatarUrl);
            userInfos.setGender(gender);
            // When the Slither check returns true, the openId is set as the user id and success is
            // sent at once with the custom params ChannelSdk kept from login. Otherwise the user
            // id is left unset and ChannelSdk.loginBoundRequest finishes the login.
            if (Slither.getInstance().isSliter(mActivity)) {// 抓包环境，设置 openid
                userInfos.setUserId(uid);
                SGProxy.getInstance().notifyLoginSuccess(userInfos, mChannelSdk.loginCustomParams);
            } else {// 把这些信息发送给app研发绑定成功
                mChannelSdk.loginBoundRequest(userInfos);
            }
        } else {
            // 处理是bad情况
            result += "relationRet.persons is bad";
            SGProxy.getInstance().notifyLoginFail(202, "获取用户数据失败", null);
        }
        SGDebug.w(this, "**********************************");
        SGDebug.v(this, "OnRelationNotify result = " + result);
        SGDebug.w(this, "**********************************");

    }

    @Override
    public String OnCrashExtMessageNotify() {
        // 此处是回调将被写入到 Bugly 上 Crash 信息中的额外信息。
        Date date = new Date();
        // Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone. A new
        // formatter is made on each call because SimpleDateFormat is not thread-safe and must not
        // be shared.
        String msg = "new Upload extra crashing message for bugly on "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return msg;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // 此处是回调将被写入 Bugly 上 Crash 信息中的额外二进制数据
        return null;
    }

}
