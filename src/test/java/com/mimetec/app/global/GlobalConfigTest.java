/*
 * Tests fetching of the global config. The result arrives as a ConfigResultEvent on the default
 * event bus, and sections of the reply are stored in several preference stores and static fields.
 * setUp initialises the context and the network module, points the app at the stub server, resets
 * the config singleton and its stored game config, and registers this test as a subscriber;
 * tearDown unregisters it and resets again. The cases cover a good reply, a server error that
 * falls back to the packaged globConfig.json asset, and a reply with null data that is retried
 * five seconds later.
 */
package com.mimetec.app.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mimetec.app.event.ConfigResultEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.adids.AdIds;
import backend.StubServer;
import core.AppContextHolder;
import core.PreferenceHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import video.yixia.tv.lab.file.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    private static final String PATH = "/v1/config/global";

    /**
     * Success flags from each event in arrival order; an empty list means no result has been
     * posted yet.
     */
    private final List<Boolean> results = new ArrayList<>();
    private StubServer server;

    @Subscribe
    public void onConfigResult(ConfigResultEvent event) {
        results.add(event.getSuccess());
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.setContext(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        server = StubServer.pointApp();
        server.clearReceived();
        GlobalConfig.getInstance().reset();
        // The stored game config is cleared so that any value seen later can only come from this
        // run.
        AppPreferences.getInstance().putString("bb_game_config", null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        GlobalConfig.getInstance().reset();
    }

    private void awaitResult() throws InterruptedException {
        MainLooper.idleUntil(15000, () -> !results.isEmpty());
    }

    private static String storedGameConfig(JSONObject data) throws Exception {
        // Only the game_config section is stored, wrapped in an object of its own, so the expected
        // text is built the same way from the source JSON.
        return new JSONObject().put("game_config", data.getJSONObject("game_config")).toString();
    }

    @Test
    public void storesTheServersConfigSectionBySection() throws Exception {
        GlobalConfig.getInstance().fetchConfig();
        awaitResult();

        assertEquals("[true]", results.toString());
        StubServer.Arrival arrival = server.received(PATH).get(0);
        assertEquals("0", arrival.params.get("_newInstallDp"));
        JSONObject data = new JSONObject(StubServer.readData("config/global.json"));
        assertEquals(storedGameConfig(data), AppPreferences.getInstance().getString("bb_game_config", null));
        assertEquals("ab_config_b", PreferenceHelper.getInstance().getString("KuaiGengAbTestkey", null));
        assertEquals("5001121", AdIds.mainAppId);
        assertEquals(7200, AppPreferences.getInstance().getLong("bb_local_message_space_time", 0));

        // 成功之后不再请求
        GlobalConfig.getInstance().fetchConfig();
        // A second fetch after a success sends nothing, so the one earlier arrival is still the
        // only one.
        assertEquals(1, server.received(PATH).size());
    }

    @Test
    public void aServerErrorFallsBackToThePackagedAsset() throws Exception {
        // One 500 reply; the fetch still reports success because it falls back to the data section
        // of the asset.
        server.fail(PATH, 500, 1);
        GlobalConfig.getInstance().fetchConfig();
        awaitResult();

        assertEquals("[true]", results.toString());
        JSONObject asset = new JSONObject(FileUtils.loadAssetDataForGson(AppContext.getContext(), "globConfig.json"));
        assertEquals(storedGameConfig(asset.getJSONObject("data")),
                AppPreferences.getInstance().getString("bb_game_config", null));
    }

    @Test
    public void aReplyWithoutDataIsRetriedFiveSecondsLater() throws Exception {
        MockWebServer mock = new MockWebServer();
        // The first reply has code A0000 but null data, which leads to a scheduled retry; the
        // second reply carries the packaged config data.
        mock.enqueue(new MockResponse().setBody("{\"code\":\"A0000\",\"data\":null}"));
        mock.enqueue(new MockResponse().setBody(new JSONObject().put("code", "A0000")
                .put("data", new JSONObject(StubServer.readData("config/global.json"))).toString()));
        mock.start();
        // This preference key overrides the config base URL and points fetches at the mock; the
        // finally block points it back at the stub server.
        PreferenceHelper.getInstance().putString("test_uri_bb_config", mock.url("/").toString());
        try {
            GlobalConfig.getInstance().fetchConfig();
            // 等到失败的回答排好重试
            long end = System.currentTimeMillis() + 15000;
            // Loops until the first request has landed and a delayed task is pending on the main
            // looper, meaning the retry is queued, or until 15 s have passed.
            do {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while ((mock.getRequestCount() < 1 || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
                    && System.currentTimeMillis() < end);
            assertEquals(1, mock.getRequestCount());
            assertTrue(results.isEmpty());
            assertFalse(GlobalConfig.getInstance().refreshIfNeeded());

            // Advancing the clock five seconds runs the retry, which gets the second reply and
            // posts a single true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            awaitResult();
            assertEquals("[true]", results.toString());
            assertEquals(2, mock.getRequestCount());
        } finally {
            mock.shutdown();
            PreferenceHelper.getInstance().putString("test_uri_bb_config", server.baseUrl());
        }
    }
}
