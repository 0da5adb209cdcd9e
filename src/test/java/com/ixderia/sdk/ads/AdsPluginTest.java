/*
 * Tests the ads plug-in and the SGAdsDamDex update path against a local SdkServer whose plug-in
 * directory holds one empty ally_video.jar. Every test gets its own server, activity and install
 * callback, and updates land in the activity's private dex directory. Update steps answer only
 * when the main looper runs, so tests drive them with GameExample.waitFor. Outcomes are read from
 * the string in installed and from log lines under the ads tag.
 */
package com.ixderia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameally.IxderiaAllyMediaAdsPlugin;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.update.SGAdsDamDex;
import com.ixderia.sdk.ads.util.AdsSharedPreferenceUtils;
import com.soul.sdk.server.SdkServer;

import game.GameExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest {
    private SdkServer server;
    private File serverPlugin;
    private File pluginDir;
    private Activity activity;
    /**
     * Set by the install callback to code and file name, such as "0 ally_video.jar"; null means no
     * install was reported.
     */
    private String installed;

    @Before
    public void setUp() throws Exception {
        File serverDir = Files.createTempDirectory("plugins").toFile();
        serverPlugin = new File(serverDir, "ally_video.jar");
        GameExample.writePlugin(serverPlugin);
        server = SdkServer.start(serverDir);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pluginDir = activity.getDir("dex", Activity.MODE_PRIVATE);
        SGAdsDamDex.init(activity);
        SGAdsDamDex.setPluginInstallCallBack("ally_video", (code, file) -> installed = code + " " + file);
        // each task runs at execute(); its answer waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean logged(String text) {
        // Substring match over every log line under the ads tag logged so far.
        return ShadowLog.getLogsForTag(AnalyseConstant.SGADSLOGTAG).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String md5(File file) throws Exception {
        // BigInteger drops leading zeros, so %032x pads back to 32 hex digits;
        // checkMd5KeepsLeadingZeros depends on this.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    @Test
    public void pluginReadsItsSettingsAndReportsShowAds() {
        Map<String, String> settings = new HashMap<>();
        settings.put("videos_29", "app-1");
        SGAdsProxy.getInstance().setGame(activity, settings);
        IxderiaAllyMediaAdsPlugin plugin = new IxderiaAllyMediaAdsPlugin();
        // With only videos_29 set, the constructor logs a missing media position id and no missing
        // app id.
        assertFalse(logged("mAppId is null"));
        assertTrue(logged("mMediaPosId is null"));

        plugin.initPluginInActivity(new SGAdsListener() {
            public void onClicked() { }
            public void onClosed() { }
            public void onExposure() { }
            public void onPrepared() { }
            public void onPreparedFailed(int code) { }
            public void onIncentived() { }
        });
        assertTrue(plugin.isSupportMethod("showAds") && plugin.isSupportMethod("onBackPressed"));
        assertFalse(plugin.isSupportMethod("exit"));
        assertEquals("", plugin.showAds());
        // The first SGAdsProxy log is the play-begin report, carrying net type 25 and type name
        // videos.
        String report = ShadowLog.getLogsForTag("SGAdsProxy").get(0).msg;
        assertTrue(report.startsWith("reportAnalyse " + AnalyseConstant.PLAY_ADS_BEGIN + " " + AnalyseConstant.UMENG_PLAYADSBEGIN));
        assertTrue(report.contains(AnalyseConstant.ADS_NETTYPE + "=25") && report.contains(AnalyseConstant.ADS_TYPENAME + "=videos"));
        assertFalse(plugin.isAdsPrepared());
    }

    @Test
    public void updateDownloadsAMissingPluginAndInstallsIt() {
        // With no local copy, the check leads to a download and an install reported as code 0.
        SGAdsDamDex.checkUpdate("ally_video", "29", "tencent", "bumper");
        GameExample.waitFor(5000, () -> installed != null);
        assertEquals("0 ally_video.jar", installed);
        assertTrue(new File(pluginDir, "ally_video.jar").isFile());
    }

    @Test
    public void updateInstallsARightFileAndReplacesAWrongOne() throws Exception {
        // An identical local copy is installed directly; once its content becomes "stale" the MD5
        // no longer matches, so the file is downloaded again and ends equal to the server's.
        Files.copy(serverPlugin.toPath(), new File(pluginDir, "ally_video.jar").toPath());
        SGAdsDamDex.checkUpdate("ally_video", "29", "tencent", "bumper");
        GameExample.waitFor(5000, () -> installed != null);
        assertTrue(logged("install direct"));

        installed = null;
        Files.writeString(new File(pluginDir, "ally_video.jar").toPath(), "stale");
        SGAdsDamDex.checkUpdate("ally_video", "29", "tencent", "bumper");
        GameExample.waitFor(5000, () -> installed != null);
        assertTrue(logged("md5 wrong , download"));
        assertEquals(md5(serverPlugin), md5(new File(pluginDir, "ally_video.jar")));
    }

    @Test
    public void updateInstallsNothingWhenTheDownloadFailsOrItsMd5IsWrong() throws Exception {
        SGAdsDamDex.checkUpdate("ally_video", "29", "tencent", "bumper");
        // The check task has already answered with the old MD5 when the file changes, and the
        // download starts only once the looper runs, so the downloaded bytes fail the hash.
        Files.writeString(serverPlugin.toPath(), "changed after the check");
        assertTrue(GameExample.waitFor(2000, () -> logged("md5 not right")));

        new File(pluginDir, "ally_video.jar").delete();
        SGAdsDamDex.checkUpdate("ally_video", "29", "tencent", "bumper");
        // Same timing: the server file is gone by the time the download runs.
        serverPlugin.delete();
        assertTrue(GameExample.waitFor(2000, () -> logged("download plugin fail")));

        // The server has no jar for this id, so no download URL comes back, and none of the three
        // checks reaches the install callback.
        SGAdsDamDex.checkUpdate("unknown", "29", "tencent", "bumper");
        assertTrue(GameExample.waitFor(2000, () -> logged("downloadURL is null")));
        assertNull(installed);
    }

    @Test
    public void installWithoutACallbackIsRefused() throws Exception {
        File plugin = new File(pluginDir, "other.jar");
        GameExample.writePlugin(plugin);
        // No install callback was registered for "other", so the install is refused.
        SGAdsDamDex.install(activity, "other", plugin.getPath());
        assertTrue(logged("plugin is not in map"));
    }

    @Test
    public void checkMd5KeepsLeadingZeros() throws Exception {
        File file = new File(pluginDir, "zero");
        int i = 0;
        // Rewrites the file with "content 0", "content 1" and so on until its MD5 starts with 0,
        // about one try in sixteen; the 31-digit form without that zero must then fail.
        do {
            Files.writeString(file.toPath(), "content " + i++);
        } while (!md5(file).startsWith("0"));
        assertTrue(SGAdsDamDex.checkMD5(activity, file.getPath(), md5(file)));
        assertFalse(SGAdsDamDex.checkMD5(activity, file.getPath(), md5(file).substring(1)));
    }

    @Test
    public void cityIdIsSavedAndReadBack() {
        // Reads as empty before any city id is stored.
        assertEquals("", AdsSharedPreferenceUtils.getCityId(activity));
        AdsSharedPreferenceUtils.setCityId(activity, "310100");
        assertEquals("310100", AdsSharedPreferenceUtils.getCityId(activity));
    }
}
