/*
 * Drives one scripted game session against the SDK under Robolectric. It reads the params file,
 * writes an empty plug-in jar named after the chosen plug-in into a temporary directory and starts
 * the local SdkServer on it, then hands an activity, the params and a login listener to SGProxy.
 * Each job clears the shared results map and makes its call. For login, switchLogin, pay and the
 * ads update it then polls the main looper through waitFor until a callback stores its key in
 * results. The server is stopped after the last job, and the tests reuse waitFor, statuses and
 * writePlugin.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameally.IxderiaAllyMediaAdsPlugin;
import com.ixderia.sdk.ads.update.SGAdsDamDex;
import com.ixnora.bridge.ChannelSdk;
import com.ixnora.bridge.UserPlugin;
import com.soul.sdk.SGProxy;
import com.soul.sdk.plugin.pay.IPayCallBack;
import com.soul.sdk.plugin.pay.PayParams;
import com.soul.sdk.plugin.user.UserInfos;
import com.soul.sdk.server.SdkServer;
import com.soul.sdk.utils.json.KJSONObject;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The game's part, and no more: hands the framework its activity and SDK params, creates the
 * plug-ins and runs the jobs named by -Djobs (login, switchLogin, logout, pay, exit, ads), printing
 * what comes back. Inputs: -Dparams (the SDK params file), -Dplatform, -Dproduct, -Dprice, -Dname,
 * -Dnick, -Dgender, -Dplugin (the ads plug-in the server holds).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Answers from the callbacks, keyed "login", "pay" or "update"; the waitFor conditions poll
     * these keys, and clearing the map before each job keeps an earlier answer from ending the
     * next wait.
     */
    private final Map<String, Object> results = new HashMap<>();

    @Test
    public void play() throws Exception {
        // The raw text is kept: it becomes the KJSONObject for setGame and is parsed again in ads
        // for its "ads" object.
        String paramsText = Files.readString(new File(System.getProperty("params", "example/params.json")).toPath());
        // These YSDKApi fields supply the nickname and gender the login reports back; LoginTest
        // shows 女 arriving as gender "2".
        YSDKApi.nickName = System.getProperty("nick", "Lin");
        YSDKApi.gender = System.getProperty("gender", "女");
        String plugin = System.getProperty("plugin", "ally_video");
        File pluginDir = Files.createTempDirectory("plugins").toFile();
        // The jar is named after the plug-in id, so the server can answer the ads job's update
        // check for that same id; AdsPluginTest shows an id with no jar ending in "downloadURL is
        // null".
        writePlugin(new File(pluginDir, plugin + ".jar"));
        SdkServer server = SdkServer.start(pluginDir);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Login and switchLogin both report through this listener; either callback stores under
        // "login", which ends their wait.
        SGProxy.getInstance().setGame(activity, new KJSONObject(paramsText), new SGProxy.LoginListener() {
            @Override
            public void onLoginSuccess(UserInfos user, Map<String, String> customParams) {
                print("login success: user id " + user.getUserId() + ", token " + user.getToken() + ", name "
                        + user.getUserName() + ", nick " + user.getNickName() + ", gender " + user.getGender()
                        + ", avatar " + user.getAvatarUrl());
                results.put("login", user);
            }

            @Override
            public void onLoginFail(int code, String msg, Map<String, String> customParams) {
                print("login fail: " + code + " " + msg);
                results.put("login", code);
            }
        });
        UserPlugin userPlugin = new UserPlugin();

        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("loginPlatform", System.getProperty("platform", "weixin"));
        // The list is split on commas without trimming: "login, pay" yields " pay", which falls to
        // the unknown-job branch.
        for (String job : System.getProperty("jobs", "login,pay,exit,ads").split(",")) {
            print("== " + job);
            results.clear();
            switch (job) {
                case "login":
                    userPlugin.login(activity, loginParams);
                    // waitFor gives up after 10 seconds and prints "no answer in time"; its result
                    // is ignored, so the next job still runs.
                    waitFor(10_000, () -> results.containsKey("login"));
                    break;
                case "switchLogin":
                    userPlugin.switchLogin(activity, loginParams);
                    waitFor(10_000, () -> results.containsKey("login"));
                    break;
                case "logout":
                    userPlugin.logout(activity);
                    print("logged out");
                    break;
                case "exit":
                    Map<String, String> extra = new HashMap<>();
                    extra.put("from", "back key");
                    // LoginTest checks that the exit listener hears a map equal to the extra map
                    // passed in.
                    userPlugin.exit(activity, extra, params -> print("exit listener got " + params));
                    break;
                case "pay":
                    pay(activity, server);
                    break;
                case "ads":
                    ads(activity, paramsText, plugin);
                    break;
                default:
                    print("unknown job " + job);
            }
        }
        server.stop();
    }

    /**
     * Price and name have no default, so without -Dprice or -Dname they stay null; the app order
     * id is "game-" followed by the current milliseconds, so each run gets a new id.
     */
    private void pay(Activity activity, SdkServer server) {
        PayParams order = new PayParams();
        order.setProductId(System.getProperty("product", "gold_60"));
        order.setPrice(System.getProperty("price"));
        order.setProductName(System.getProperty("name"));
        order.setAppOrderId("game-" + System.currentTimeMillis());
        ChannelSdk.getInstance().pay(activity, order, new IPayCallBack() {
            @Override
            public void onSuccess(int code, String msg, PayParams payParams) {
                print("pay success: " + code + " " + msg);
                results.put("pay", code);
            }

            @Override
            public void onFail(int code, String msg, PayParams payParams) {
                print("pay fail: " + code + " " + msg);
                results.put("pay", code);
            }
        });
        waitFor(10_000, () -> results.containsKey("pay"));
        // statuses matches on the SDK order id, so without one there is nothing to look up and the
        // method stops after the pay answer is printed.
        if (order.getSdkOrderId() == null) {
            return;
        }
        // Waits until the server has recorded at least two payEvent entries for this order.
        waitFor(10_000, () -> statuses(server, order).size() > 1);
        print("order " + order.getSdkOrderId() + ": " + order.getProductName() + " at " + order.getPrice()
                + ", statuses " + statuses(server, order));
    }

    /** The order statuses the server recorded for the order, in the order they came. */
    public static List<String> statuses(SdkServer server, PayParams order) {
        List<String> statuses = new ArrayList<>();
        // Runs on every waitFor poll and rescans all recorded payEvent maps each time; with the
        // order id on the left, an event lacking sdkOrderId simply does not match.
        for (Map<String, String> event : server.recorded("payEvent")) {
            if (order.getSdkOrderId().equals(event.get("sdkOrderId"))) {
                statuses.add(event.get("status"));
            }
        }
        return statuses;
    }

    /**
     * Copies each top-level entry of the params' "ads" object into a string map; with no "ads"
     * object the iterator is null, the loop is skipped and the ads proxy gets an empty map.
     */
    private void ads(Activity activity, String paramsText, String plugin) throws Exception {
        Map<String, String> settings = new HashMap<>();
        JSONObject ads = new JSONObject(paramsText).optJSONObject("ads");
        for (Iterator<String> keys = ads == null ? null : ads.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            settings.put(key, ads.getString(key));
        }
        // The settings go in before the plug-in is built because its constructor reads them: in
        // AdsPluginTest a map holding only videos_29 makes it log a missing media position id but
        // no missing app id.
        SGAdsProxy.getInstance().setGame(activity, settings);
        IxderiaAllyMediaAdsPlugin adsPlugin = new IxderiaAllyMediaAdsPlugin();
        adsPlugin.initPluginInActivity(new SGAdsListener() {
            public void onClicked() { print("ad clicked"); }
            public void onClosed() { print("ad closed"); }
            public void onExposure() { print("ad shown"); }
            public void onPrepared() { print("ad prepared"); }
            public void onPreparedFailed(int code) { print("ad failed " + code); }
            public void onIncentived() { print("ad rewarded"); }
        });
        adsPlugin.showAds();
        print("ads prepared: " + adsPlugin.isAdsPrepared());

        SGAdsDamDex.init(activity);
        // The install callback is keyed by plug-in id and is set before checkUpdate; AdsPluginTest
        // shows a fresh download reported as code 0 with "ally_video.jar", and an install for an
        // id without a callback refused.
        SGAdsDamDex.setPluginInstallCallBack(plugin, (code, file) -> {
            print("plug-in installed: " + code + " " + file);
            results.put("update", file);
        });
        SGAdsDamDex.checkUpdate(plugin, "29", "tencent", "bumper");
        waitFor(10_000, () -> results.containsKey("update"));
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                print("no answer in time");
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Writes a plug-in archive: a jar holding only its manifest. */
    public static void writePlugin(File file) throws Exception {
        // Closing the stream writes the manifest entry; these bytes are what AdsPluginTest hashes
        // to compare the server's copy with an installed one.
        new JarOutputStream(new FileOutputStream(file), new Manifest()).close();
    }
}
