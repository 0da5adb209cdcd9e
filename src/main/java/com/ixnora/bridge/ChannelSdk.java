/*
 * Connects the game's channel framework to the YSDK library for login, payment, sharing and the
 * activity lifecycle, through one shared instance. init reads the pay settings, registers the YSDK
 * listeners and the screen capturer, and logs in straight away when no explicit login is needed.
 * pay first checks that a YSDK login record exists and fills in a missing price and product name
 * from config. It then sends an order event and starts a purchase with a signed token URL, either
 * at once or after an order step succeeds. One listener turns each purchase result into framework
 * callbacks plus a status event, and an expired session starts a new login.
 */
package com.ixnora.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ixnora.bridge.slither.Slither;
import com.ixnora.bridge.slither.SlitherPayTask;
import com.soul.sdk.SGProxy;
import com.soul.sdk.game.channel.BaseChannelSdk;
import com.soul.sdk.game.channel.ISGLoginCallback;
import com.soul.sdk.game.channel.VoSGLoginData;
import com.soul.sdk.game.order.IOrderCallback;
import com.soul.sdk.game.order.OrderEventUtils;
import com.soul.sdk.plugin.pay.IPayCallBack;
import com.soul.sdk.plugin.pay.PayParams;
import com.soul.sdk.plugin.user.IExitListener;
import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.plugin.user.UserProxy;
import com.soul.sdk.utils.SGDebug;
import com.soul.sdk.utils.ToastUtil;
import com.soul.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ChannelSdk extends BaseChannelSdk {
    /**
     * Singleton created eagerly and returned by getInstance, so all callers share its login and
     * pay state.
     */
    private static final ChannelSdk instance = new ChannelSdk();
    /**
     * Set to true by login and switchLogin; nothing in this class sets it back to false.
     */
    public boolean isLoginFlag = false;
    /**
     * Extra data from the latest login call; it is passed back with login success or failure
     * notifications and may be null.
     */
    public Map<String, String> loginCustomParams;
    /**
     * Decided once in init; it chooses how pay orders its steps and which order id goes to YSDK.
     */
    private boolean isSlither = false;
    /**
     * Pay configuration parsed from the init JSON; it supplies the fallback price, product name,
     * urlNickname and Midas key.
     */
    private VoPayParam mVoPayParam;

    public static ChannelSdk getInstance() {
        return instance;
    }

    @Override
    public void init(Activity pActivity, KJSONObject jsonObject) {
        // Sets the pay type that OrderEventUtils uses for this channel's order events.
        OrderEventUtils.setPayType("tencent");

        // urlNickname is assigned from the parsed config before super.init runs.
        mVoPayParam = new VoPayParam(jsonObject);
        this.urlNickname = mVoPayParam.getUrlNickname();

        super.init(pActivity, jsonObject);

        UserProxy.getInstance().setHasExitDialog(true);

        // YSDK gets onCreate before its listeners are set; user events and Bugly events each go to
        // their own YSDKCallback instance.
        YSDKApi.onCreate(mActivity);
        YSDKApi.setUserListener(new YSDKCallback(pActivity,this));
        YSDKApi.setBuglyListener(new YSDKCallback(pActivity,this));
        setScreenCapturer();

        // When no explicit login is needed, this logs in at once; with null extData, login picks
        // the Guest platform.
        if (!isNeedLogin) {
            login(mActivity, null);
        }

        isSlither = Slither.getInstance().isSliter(pActivity);
    }

    /**
     * Registers the screenshot source that YSDK uses for sharing, and a share-result listener that
     * only writes logs.
     */
    private void setScreenCapturer() {
        // 截屏接口
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            // 实现截屏方法
            @Override
            public Bitmap caputureImage() {
                // The decor view's drawing cache is the screenshot source; the cache is destroyed
                // again after cropping.
                View dView = mActivity.getWindow().getDecorView();
                dView.setDrawingCacheEnabled(true);
                dView.buildDrawingCache();
                Rect rect = new Rect();
                dView.getWindowVisibleDisplayFrame(rect);

                // The top of the visible frame is treated as the status bar height and cut off the
                // image.
                int dTitleH = rect.top;// 状态栏高度

                // Full display metrics give the width and height, so the crop height is the
                // display height minus the status bar.
                WindowManager wManager = mActivity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wManager.getDefaultDisplay().getMetrics(metrics);
                int dWidth = metrics.widthPixels;
                int dHeight = metrics.heightPixels;

                // Example: on a 1080x2340 display with rect.top 72, the bitmap is 1080x2268 and
                // starts at y=72.
                Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache(),
                        0, dTitleH, dWidth, dHeight - dTitleH);
                dView.destroyDrawingCache();
                dView.setDrawingCacheEnabled(false);
                return bitmap;
            }

        });

        // 分享结果监听
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onSuccess(ShareRet shareRet) {
                SGDebug.d("Share", "分享成功！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
            }

            @Override
            public void onError(ShareRet shareRet) {
                SGDebug.d("Share", "分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode + " 错误信息：" + shareRet.retMsg + " 透传信息："
                        + shareRet.extInfo);
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                SGDebug.d("Share", "分享用户取消！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
            }
        });
    }

    /**
     * Reads YSDK's stored login record and sends its access token, platform and openid through the
     * base class's bound-login request, then reports the answer as a framework login success or
     * failure.
     */
    public void loginBoundRequest(final UserInfos pUserInfos) {
        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);

        String access_token = ret.getAccessToken();
        String openId = ret.open_id;

        KJSONObject extData = KJSONObject.createJsonObject();
        extData.put("platform", platform);
        extData.put("openid", openId);

        ISGLoginCallback iSGLoginCallback = new ISGLoginCallback() {
            @Override
            public void onCallback(boolean isSuccess, VoSGLoginData result, String errorMsg) {
                if (isSuccess) {
                    // If no UserInfos was passed, a new one is used; the user id and token come
                    // from the server result when it is present.
                    UserInfos infos = pUserInfos;

                    if (pUserInfos == null) {
                        infos = new UserInfos();
                    }

                    if (result != null) {
                        infos.setUserId(result.mid);
                        infos.setToken(result.token);
                    }

                    SGProxy.getInstance().notifyLoginSuccess(infos, loginCustomParams);

                } else {
                    // Failure is reported with code 202 and the server's error message.
                    SGProxy.getInstance().notifyLoginFail(202, errorMsg, loginCustomParams);
                }
            }
        };

        loginBoundRequest(mActivity, "tencent", "mid", access_token, extData, iSGLoginCallback);
    }

    /**
     * YSDK登录
     */
    public void login(Activity pActivity, Map<String, String> extData) {
        // The platform comes from the loginPlatform entry in extData: "qq" selects QQ, "weixin" or
        // "wx" selects WX, both ignoring case. Any other value picks WX when login is required,
        // and Guest when it is not.
        SGDebug.d(this, "login");
        isLoginFlag = true;
        loginCustomParams = extData;

        if (extData != null) {
            String loginPlatform = extData.get("loginPlatform");
            // Calling equalsIgnoreCase on the literal means a missing key, which gives null, does
            // not throw.
            if ("qq".equalsIgnoreCase(loginPlatform)) {
                // qq登录
                YSDKApi.login(ePlatform.QQ);
            } else if ("weixin".equalsIgnoreCase(loginPlatform) || "wx".equalsIgnoreCase(loginPlatform)) {
                // 微信登录
                YSDKApi.login(ePlatform.WX);
            } else {
                // 默认微信登录
                if (isNeedLogin) {
                    YSDKApi.login(ePlatform.WX);
                } else {
                    YSDKApi.login(ePlatform.Guest);
                }
            }
        } else {
            // 默认微信登录
            if (isNeedLogin) {
                YSDKApi.login(ePlatform.WX);
            } else {
                YSDKApi.login(ePlatform.Guest);
            }
        }
    }

    /**
     * Behaves like login apart from the log line; login sets both state fields again.
     */
    public void switchLogin(Activity pActivity, Map<String, String> extData) {
        SGDebug.d(this, "switchLogin");
        isLoginFlag = true;
        loginCustomParams = extData;
        login(pActivity, extData);
    }

    /**
     * YSDK登出
     */
    public void logout(Activity pActivity) {
        // Only signs out of YSDK; isLoginFlag and loginCustomParams keep their values.
        YSDKApi.logout();
    }

    /**
     * Steps: check the arguments, require a YSDK login, complete the params, send an order event
     * with status "0", then start the purchase by one of three routes.
     */
    public void pay(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
        SGDebug.d(this, "pay");
        // With no params or callback there is nothing to report a result to, so only a toast is
        // shown.
        if (pPayParams == null || pPayCallBack == null) {
            ToastUtil.showShort("PayParams & IPayCallBack 均不能为 null");
            return;
        }

        //获取登录记录
        UserLoginRet userLoginRet=new UserLoginRet();
        YSDKApi.getLoginRecord(userLoginRet);
        // An empty openid means there is no YSDK login. The caller gets 302 and a login with
        // loginPlatform starts; the purchase itself is not retried.
        if(TextUtils.isEmpty( userLoginRet.open_id)){
            pPayCallBack.onFail(302, "尚未登录,请先登录",pPayParams);
            ToastUtil.showShort("请先登录");
            Map<String, String> extData = new HashMap<>();
            extData.put("loginPlatform", loginPlatform);
            login(mActivity, extData);
            return;
        }



        // 初始化PayParams部分参数
        String productId = pPayParams.getProductId();
        String price = pPayParams.getPrice();

        // An empty price or "0" is replaced by the configured price for the product id, and the
        // new price is written back into pPayParams.
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            price = mVoPayParam.getPayPrice(productId);
            pPayParams.setPrice(price);
        }

        if (TextUtils.isEmpty(pPayParams.getProductName())) {
            pPayParams.setProductName(mVoPayParam.getPayProductName(productId));
        }

        // The notify URL is set before packPayParams and packPayEventData read pPayParams.
        pPayParams.setPayNotifyUrl(OrderEventUtils.getPayCallbackUrl(urlNickname));

        SGDebug.d("NotifyUrl = " + pPayParams.getPayNotifyUrl());

        mOrderEventMrg.packPayParams(pPayParams, mSdkUserId);

        // This event map is reused for every later status event of the same purchase.
        final Map<String, String> payEventParmsMap = mOrderEventMrg
                .packPayEventData(pPayParams);
        //如果游戏服通知发货，先去下单，成功后再拉起支付
        mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "0", new IOrderCallback() {
            @Override
            public void onCallback(boolean isSendingOrderSuccess) {
                // The order result controls the purchase only when the game server delivers goods
                // and Slither mode is off; in every other case this callback does nothing.
                if(isServerNotifyDeliverGoods){
                    if (!isSlither) {
                        if(isSendingOrderSuccess){
                            SGDebug.d("isOnlineGame order succ , start pay");
                            payWithServer(pPayParams,pPayCallBack,payEventParmsMap);
                        }else{
                            // If the order fails, no purchase starts and the caller gets 302.
                            pPayCallBack.onFail(302,"支付下单失败",pPayParams);
                        }
                    }
                }
            }
        });
        //如果游戏服不通知发货，不用下单直接拉起支付
        if (!isServerNotifyDeliverGoods) {
            // When the server does not deliver goods, the purchase starts straight away without
            // waiting for the order event.
            if (!isSlither) {
                payWithServer(pPayParams, pPayCallBack, payEventParmsMap);
            }
        }

        //出现isSlither支付的情况，先下单再支付
        if (isSlither) {
            // In Slither mode, SlitherPayTask places its own order and the purchase starts only if
            // that order succeeds.
            SGDebug.print_i("isSlither pay>>>");
            SlitherPayTask.newInstance().doRequest(pActivity, pPayParams, new IOrderCallback() {
                @Override
                public void onCallback(boolean isSendingOrderSuccess) {
                    if(isSendingOrderSuccess){
                        payWithServer(pPayParams,pPayCallBack,payEventParmsMap);
                    }else{
                        pPayCallBack.onFail(302,"支付下单失败",pPayParams);
                    }
                }
            });
        }
    }
    /**
     * Asks PayTask for a signed token URL, then calls buyGoods with it, the coin image and an
     * order id. An empty token URL fails the payment with 302 and sends status event "2".
     */
    private void payWithServer(final PayParams pPayParams,final IPayCallBack pPayCallBack,final Map<String, String> payEventParmsMap){
        PayTask.newInstance().requestTokenUrl(mActivity, pPayParams, urlNickname,
                new ISignCallback() {
                    @Override
                    public void onCallback(String tokenUrl) {
                        if (!TextUtils.isEmpty(tokenUrl)) {

                            byte[] imgData = null;
                            try {
                                // If loading the coin drawable fails in any way, imgData stays
                                // null and the purchase goes ahead without an image.
                                int id = Utils.getResource(mActivity, "coin", "drawable");
                                Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), id);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                imgData = baos.toByteArray();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Slither mode passes the app order id and otherwise the SDK order id,
                            // matching the app_metadata that PayTask sends.
                            YSDKApi.buyGoods("1",tokenUrl,imgData, isSlither?pPayParams.getAppOrderId():pPayParams.getSdkOrderId(),getPayListener(pPayParams,pPayCallBack,payEventParmsMap));
                        } else {
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(302, "获取TokenUrl失败", pPayParams);
                            }

                            // Status "2" records the failed token step for this order.
                            mOrderEventMrg.sendPayEvent(payEventUrl, payEventParmsMap, "2", null);
                        }
                    }
                });
    }
    /**
     * Starts a purchase from a PayItem built locally and the configured Midas key, instead of a
     * server token URL.
     */
    private void payWithClient(PayParams pPayParams,IPayCallBack pPayCallBack,Map<String, String> payEventParmsMap){
        PayItem item = new PayItem();
        item.id = pPayParams.getProductId();
        item.name = pPayParams.getProductName();
        item.desc = pPayParams.getProductDesc();
        try {
            // Uses integer division by 10, so a price of "65" gives 6; a non-numeric price leaves
            // item.price unset.
            item.price = Integer.parseInt(pPayParams.getPrice()) / 10;
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        item.num = 1;
        String midasAppkey = mVoPayParam.getMidasAppkey();

        // Logs only whether the key is present, not the key itself.
        SGDebug.v("midasAppkey set = " + !TextUtils.isEmpty(midasAppkey));

        byte[] imgData = null;
        try {
            int id = Utils.getResource(mActivity, "coin", "drawable");
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), id);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            imgData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK order id is used both as the order info and as the order id.
        String orderId = pPayParams.getSdkOrderId();
        String orderInfo = orderId;
        YSDKApi.buyGoods(false, "1", item, midasAppkey, imgData, orderInfo, orderId,getPayListener(pPayParams,pPayCallBack,payEventParmsMap));
    }
    /**
     * Turns a YSDK pay result into a framework callback and a status event: success paths send
     * "1", cancels send "3" and errors send "2". The event is sent even when the callback is null.
     */
    private PayListener getPayListener(final PayParams pPayParams,final IPayCallBack pPayCallBack,final Map<String, String> pPayEventParmsMap){
        return new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                SGDebug.d("OnPayNotify = " + ret.toString());

                // When ret is 0, the outcome is read from payState; otherwise it is read from
                // flag. A payState outside the listed cases produces no callback and no event.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0:
                            if (pPayCallBack != null) {
                                pPayCallBack.onSuccess(301, "支付成功", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "1", null);
                            break;
                        case 1:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(303, "用户取消支付", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "3", null);
                            break;
                        case 2:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(302, "支付异常", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "2", null);
                            break;
                        // An unknown outcome is reported as success with a hint to check the
                        // balance, and is recorded as status "1".
                        case -1:
                            if (pPayCallBack != null) {
                                pPayCallBack.onSuccess(301, "用户支付结果未知，建议查询余额", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "1", null);
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        // 用户操作问题，用户取消
                        case 4001:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(303, "用户取消支付", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "3", null);
                            break;
                        // 调用支付后传回的数据异常
                        case 4002:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(302, "支付失败，参数错误", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "2", null);
                            break;
                        // As well as failing the payment, 3100 starts a new login with
                        // loginPlatform, which routes to WX for its default value.
                        case 3100:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(302, "登录态过期，请重新登录", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "2", null);

                            Map<String, String> extData = new HashMap<>();
                            extData.put("loginPlatform", loginPlatform);
                            login(mActivity, extData);
                            break;
                        // Any other flag is treated as a general payment error.
                        default:
                            if (pPayCallBack != null) {
                                pPayCallBack.onFail(302, "支付异常", pPayParams);
                            }

                            mOrderEventMrg.sendPayEvent(payEventUrl, pPayEventParmsMap, "2", null);
                            break;
                    }
                }
            }
        };
    }


    /**
     * These overrides pass the host Activity's results, intents and lifecycle calls on to YSDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent pIntent) {
        SGDebug.print_d(this, "onNewIntent");

        YSDKApi.handleIntent(pIntent);
    }

    @Override
    public void onRestart() {
        YSDKApi.onRestart(mActivity);
    }

    @Override
    public void onResume() {
        SGDebug.d(this, "onResume");
        YSDKApi.onResume(mActivity);
    }

    @Override
    public void onPause() {
        SGDebug.d(this, "onPause");
        YSDKApi.onPause(mActivity);
    }

    @Override
    public void onStop() {
        YSDKApi.onStop(mActivity);
    }

    @Override
    public void onDestroy() {
        YSDKApi.onDestroy(mActivity);
        // Also stops the pending Volley requests tied to mActivity.
        VolleyRequest.stopRequest(mActivity);
        SGDebug.d(this, "onDestroy");
    }

    /**
     * Passes extData straight to the exit listener; with a null listener this does nothing.
     */
    public void exit(Activity pActivity, Map<String, String> extData, IExitListener iExitListener) {
        SGDebug.d(this, "exit");
        if (iExitListener != null) {
            iExitListener.onExit(extData);
        }
    }
    /**
     * Platform name sent as loginPlatform when a login is started again; "weixin" makes login
     * choose WX.
     */
    String loginPlatform ="weixin";
}
