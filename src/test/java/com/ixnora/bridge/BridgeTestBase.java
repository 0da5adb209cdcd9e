/*
 * Shared set-up for the bridge tests: one SdkServer per test class, YSDKApi's static switches
 * reset and the user logged out before each test, and helpers that start the game and log in. The
 * listener that startGame registers stores a success in user and reportedParams and a failure in
 * failCode and failMsg. login clears these, sends the platform and polls for up to five seconds,
 * so tests read the outcome straight from the fields.
 */
package com.ixnora.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.soul.sdk.SGProxy;
import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.server.SdkServer;
import com.soul.sdk.utils.json.KJSONObject;
import game.GameExample;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Plays the game: the example's SDK params, the server stand-in, and what the framework hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    /**
     * Captured once at class load, so a test that replaces YSDKApi.purchase gets it restored by
     * resetYsdk.
     */
    private static final YSDKApi.Purchase UNPAID = YSDKApi.purchase;
    protected static SdkServer server;
    protected Activity activity;
    protected UserPlugin plugin;
    protected UserInfos user;
    /**
     * 0 means no failure was heard, so the wait in login ends only on a non-zero code.
     */
    protected int failCode;
    protected String failMsg;
    protected Map<String, String> reportedParams;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start(Files.createTempDirectory("plugins").toFile());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetYsdk() {
        YSDKApi.loginFlag = 0;
        YSDKApi.nickName = "Lin";
        YSDKApi.gender = "女";
        YSDKApi.noPersons = false;
        YSDKApi.purchase = UNPAID;
        YSDKApi.logout();
    }

    /** Starts the plug-in as the framework does, with the example's params and the overrides given. */
    protected void startGame(Object... overrides) throws Exception {
        KJSONObject params = new KJSONObject(Files.readString(Path.of("example/params.json")));
        // Overrides alternate key and value: startGame("isNeedLogin", false) stores false under
        // isNeedLogin; an odd count throws on the missing value.
        for (int i = 0; i < overrides.length; i += 2) {
            params.put((String) overrides[i], overrides[i + 1]);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SGProxy.getInstance().setGame(activity, params, new SGProxy.LoginListener() {
            @Override
            public void onLoginSuccess(UserInfos userInfos, Map<String, String> customParams) {
                user = userInfos;
                reportedParams = customParams;
            }

            @Override
            public void onLoginFail(int code, String msg, Map<String, String> customParams) {
                failCode = code;
                failMsg = msg;
            }
        });
        plugin = new UserPlugin();
    }

    /** The platform of YSDK's login record: 1 QQ, 2 WeChat, another value Guest or none. */
    protected static int recordPlatform() {
        return YSDKApi.getLoginRecord(new UserLoginRet());
    }

    /** A VPN on the active network: the packet-capture environment the bridge looks for. */
    protected static void enterPacketCaptureEnvironment() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the VPN transport is set on the active network's capabilities, which Slither counts
        // as packet capture.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
    }

    protected void login(String platform) {
        // Cleared first so the wait and the assertions see only this login; a timeout leaves user
        // null and failCode 0.
        user = null;
        failCode = 0;
        Map<String, String> params = new HashMap<>();
        params.put("loginPlatform", platform);
        plugin.login(activity, params);
        GameExample.waitFor(5000, () -> user != null || failCode != 0);
    }
}
