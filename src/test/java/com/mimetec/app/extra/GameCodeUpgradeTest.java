/*
 * Tests the game-script bundle upgrade. A config giving a URL, an MD5 and a version, followed by
 * the enter-game signal, starts a download from a MockWebServer, after which the bundle is checked
 * and installed. The upgrade singleton is reset with onDestroy before and after each test and
 * after every offer, so state from one offer does not carry into the next. Results are read back
 * from the shared version store and from the download manager's file path for the js bundle named
 * cha.
 */
package com.mimetec.app.extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mimetec.app.model.GameExtraData;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import core.AppContextHolder;
import extradownload.ExtraDownloadManager;
import extradownload.GameExtraVersions;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCodeUpgradeTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * One instance shared across tests; the onDestroy calls in setUp and tearDown clear what an
     * earlier test left behind.
     */
    private final GameCodeUpgrade upgrade = GameCodeUpgrade.Companion.getInstance();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server.start();
        upgrade.onDestroy();
    }

    @After
    public void tearDown() throws Exception {
        upgrade.onDestroy();
        server.shutdown();
    }

    /** 配置与进入游戏都到了才下载；等下载、校验、安装结束 */
    private void offer(byte[] bundle, int version, String md5) throws Exception {
        // Each offer queues exactly one response, so the server's request count shows whether a
        // download was attempted.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bundle)));
        upgrade.onGetUpgradeConfig(new JSONObject().put("url", server.url("/cha.js").toString())
                .put("md5", md5).put("version", version));
        upgrade.onEnterGame();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the download ends; the loop exits at once if no download
        // started, as with a skipped version.
        while (ExtraDownloadManager.getInstance().isDownloading("cha") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        upgrade.onDestroy();
    }

    private static String md5(byte[] data) throws Exception {
        // Hex-encodes the digest padded to 32 digits, because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static File installed() {
        GameExtraData data = new GameExtraData();
        data.setName("cha");
        data.setType("js");
        return ExtraDownloadManager.getInstance().getExtraFile(data);
    }

    @Test
    public void downloadsVerifiesAndRecordsNewerBundle() throws Exception {
        // The offered version is one above both 119 and the stored version: a stored 125 gives
        // 126, and anything at or below 119 gives 120, so the offer is always newer.
        int version = Math.max(119, GameExtraVersions.getInstance().getVersion("cha")) + 1;
        byte[] bundle = ("cha " + version).getBytes("UTF-8");
        offer(bundle, version, md5(bundle));

        assertEquals(1, server.getRequestCount());
        assertEquals(version, GameExtraVersions.getInstance().getVersion("cha"));
        assertArrayEquals(bundle, Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void badMd5KeepsOldBundleAndVersionNotAboveLocalIsSkipped() throws Exception {
        int version = Math.max(119, GameExtraVersions.getInstance().getVersion("cha")) + 1;
        byte[] good = ("cha " + version).getBytes("UTF-8");
        offer(good, version, md5(good));

        // This body does not match the MD5 it is offered with, so it is downloaded but rejected;
        // the version and the file stay as they were and no temp file is left.
        offer("tampered".getBytes("UTF-8"), version + 1, md5(good));
        assertEquals(2, server.getRequestCount());
        assertEquals(version, GameExtraVersions.getInstance().getVersion("cha"));
        assertArrayEquals(good, Files.readAllBytes(installed().toPath()));
        assertFalse(new File(installed().getParentFile(), "cha_" + (version + 1) + ".tmp").exists());

        // 不高于本地版本（或不高于 119）的配置不下载
        offer(good, version, md5(good));
        // Offering the installed version again makes no request, so the count stays at two.
        assertEquals(2, server.getRequestCount());
    }
}
