/*
 * Tests the bridge's login path end to end. Each test starts the game through BridgeTestBase and
 * picks the outcome by setting YSDKApi's static switches (loginFlag, gender, noPersons) or the
 * network state. It reads the result from the fields the login listener fills, from the YSDK login
 * record, or from Robolectric's log and toast shadows. Beyond login it covers switching, logout,
 * exit, lifecycle forwarding, requests dropped on destroy, share pictures, crash messages and
 * wake-up notices.
 */
package com.ixnora.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.plugin.user.UserProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import game.GameExample;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class LoginTest extends BridgeTestBase {

    @Test
    public void startRegistersWithYsdkAndLogsInAsGuestWhenLoginIsNotNeeded() throws Exception {
        // With login not needed, the start registers the exit dialog and leaves a Guest record;
        // idling the looper then shows that no login result reaches the listener.
        startGame("isNeedLogin", false);
        assertTrue(UserProxy.getInstance().hasExitDialog());
        assertEquals(ePlatform.Guest.value, recordPlatform());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(user);
        assertEquals(0, failCode);
    }

    @Test
    public void loginBindsTheAccountAndReportsTheUser() throws Exception {
        startGame();
        login("qq");
        assertEquals(1, recordPlatform());
        // Digits for the user id and a set token come from binding; name and nick both carry the
        // YSDK nickname, and 女 becomes "2".
        assertTrue(user.getUserId().matches("\\d+"));
        assertNotNull(user.getToken());
        assertEquals("Lin", user.getUserName());
        assertEquals("Lin", user.getNickName());
        assertEquals("2", user.getGender());
        assertTrue(user.getAvatarUrl().endsWith("/640"));
        assertEquals("qq", reportedParams.get("loginPlatform"));
        String qqUserId = user.getUserId();

        // "WX" records WeChat (2) with a user id other than QQ's; an unrecognised name leaves the
        // record at 2.
        login("WX");
        assertEquals(2, recordPlatform());
        assertNotEquals(qqUserId, user.getUserId());
        login("anything");
        assertEquals(2, recordPlatform());
    }

    @Test
    public void genderMapsToItsCode() throws Exception {
        startGame();
        // Each pair is YSDK gender and expected code: 男 "1", 女 "2", and anything else, null
        // included, "-1".
        String[][] cases = {{"男", "1"}, {"女", "2"}, {"未知", "-1"}, {null, "-1"}};
        for (String[] c : cases) {
            YSDKApi.gender = c[0];
            login("weixin");
            assertEquals(c[1], user.getGender());
        }
    }

    @Test
    public void everyFailureFlagReportsItsCodeMessageAndToast() throws Exception {
        startGame();
        // Rows are flag, code, message and whether a toast shows. Cancel and refusal flags give
        // 204 and the rest 202, and only install, version, expiry and real-name problems toast;
        // flag 9999 matches no listed case and gives the general 202 message without a toast.
        Object[][] cases = {
                {1001, 204, "用户取消授权，请重试", false}, {1002, 202, "QQ登录失败，请重试", false},
                {1003, 202, "QQ登录异常，请重试", false}, {2002, 204, "用户取消授权，请重试", false},
                {2003, 204, "用户拒绝了授权，请重试", false}, {2004, 202, "微信登录失败，请重试", false},
                {2000, 202, "手机未安装微信，请安装后重试", true}, {2001, 202, "手机微信版本太低，请升级后重试", true},
                {1004, 202, "手机未安装手Q，请安装后重试", true}, {1005, 202, "手机手Q版本太低，请升级后重试", true},
                {3100, 202, "您尚未登录或者之前的登录已过期，请重试", true},
                {3101, 202, "您的账号没有进行实名认证，请实名认证后重试", true}, {9999, 202, "登录失败", false}};
        for (Object[] c : cases) {
            // Reset each round so showedToast sees only this login's toast.
            ShadowToast.reset();
            YSDKApi.loginFlag = (int) c[0];
            login("qq");
            assertEquals("flag " + c[0], c[1], failCode);
            assertEquals(c[2], failMsg);
            assertEquals(c[3], ShadowToast.showedToast((String) c[2]));
        }
        // A null login result is reported as 204.
        new YSDKCallback(activity, ChannelSdk.getInstance()).OnLoginNotify(null);
        assertEquals(204, failCode);
    }

    @Test
    public void anEmptyPersonListFailsTheLogin() throws Exception {
        startGame();
        YSDKApi.noPersons = true;
        login("qq");
        assertEquals(202, failCode);
        assertEquals("获取用户数据失败", failMsg);
    }

    @Test
    public void aPacketCaptureEnvironmentReportsTheOpenIdWithoutBinding() throws Exception {
        // Under a VPN the bridge skips binding: the user id is the YSDK open id and no token is
        // set.
        enterPacketCaptureEnvironment();
        startGame();
        login("qq");
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(record.open_id, user.getUserId());
        assertNull(user.getToken());
    }

    @Test
    public void aBindingFailureReportsTheServersMessage() throws Exception {
        startGame();
        // An empty UserInfos makes the server refuse the binding, and its message is passed on
        // with 202.
        ChannelSdk.getInstance().loginBoundRequest(new UserInfos());
        GameExample.waitFor(5000, () -> failCode != 0);
        assertEquals(202, failCode);
        assertEquals("credential is empty", failMsg);
    }

    @Test
    public void switchLoginLogoutExitAndSupportedMethods() throws Exception {
        startGame();
        login("weixin");
        Map<String, String> params = new HashMap<>();
        params.put("loginPlatform", "qq");
        user = null;
        plugin.switchLogin(activity, params);
        GameExample.waitFor(5000, () -> user != null);
        // Switching to qq records QQ and reports the exact params map given to switchLogin.
        assertEquals(1, recordPlatform());
        assertEquals(params, reportedParams);

        plugin.logout(activity);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("", record.open_id);

        Map<String, String> extra = new HashMap<>();
        extra.put("from", "back key");
        // A one-element array lets the lambda hand the heard map out.
        Map<?, ?>[] heard = new Map<?, ?>[1];
        plugin.exit(activity, extra, p -> heard[0] = p);
        assertEquals(extra, heard[0]);

        assertTrue(plugin.isSupportMethod("login") && plugin.isSupportMethod("switchLogin") && plugin.isSupportMethod("exit"));
        assertFalse(plugin.isSupportMethod("logout"));
    }

    @Test
    public void lifecycleIsForwardedAndDestroyStopsRequests() throws Exception {
        startGame();
        ChannelSdk sdk = ChannelSdk.getInstance();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onNewIntent(null);
        sdk.onActivityResult(7, 0, null);
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDKApi")) {
            // The first word of each YSDKApi log names the forwarded call; onNewIntent arrives as
            // handleIntent.
            calls.append(item.msg.split(" ")[0]).append(',');
        }
        assertTrue(calls.toString().endsWith("onRestart,onResume,onPause,onStop,handleIntent,onActivityResult,"));

        login("qq");
        user = null;
        // The bound request sent just before onDestroy never reports: the wait runs out after 1.5
        // seconds and returns false.
        sdk.loginBoundRequest(new UserInfos());
        sdk.onDestroy();
        assertFalse(GameExample.waitFor(1500, () -> user != null || failCode != 0));
    }

    @Test
    public void shareCropsTheStatusBarAndCrashesCarryTheTime() throws Exception {
        startGame();
        Bitmap picture = YSDKApi.share(ePlatform.QQ, "level 3");
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, picture.getWidth());
        // The picture spans the full width and leaves out the status bar: an 800-pixel screen
        // whose visible frame starts at 25 gives a 775-pixel height.
        assertEquals(metrics.heightPixels - frame.top, picture.getHeight());

        // The crash message ends in a yyyy-MM-dd HH:mm:ss timestamp.
        assertTrue(YSDKApi.crash().matches("new Upload extra crashing message for bugly on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        YSDKApi.wakeup(3302, ePlatform.WX);
        // Wake-up flag 3302 shows up as a YSDKCallback log line.
        assertTrue(ShadowLog.getLogsForTag("YSDKCallback").stream().anyMatch(l -> l.msg.equals("OnWakeupNotify flag:3302")));
    }
}
