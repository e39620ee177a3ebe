/*
 * Exercises the statistics delivery paths end to end against the stub back end. The paths are ad
 * event reports, the saving and resending of refused reports, session start and exit events driven
 * by lifecycle callbacks, and tracking URLs with macro filling and retry. setUp initialises the
 * app context, the network module and the database before pointing the app at the stub server,
 * because the deliverers post through that module and save failures in that database. Each test
 * triggers a report, pumps the main looper until the server has received enough requests on a
 * path, and inspects their JSON bodies.
 */
package com.mimetec.app.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.mimetec.app.extra.DatabaseInitializer;
import com.mimetec.app.global.AppContext;
import com.mirovex.v1.db.model.BbAdBean;
import com.mirovex.v1.db.model.BbAdMonitorInfo;
import com.mirovex.v1.db.model.FailedStatisticRecord;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import core.AppContextHolder;
import daemon.DaemonConfig;
import daemon.DaemonManager;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeliverTest {

    private Application app;
    /**
     * Shared stub back end; setUp clears its received lists so that the per-path counts start at
     * zero in every test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.setContext(app);
        // The network module must be initialised, with no extra business hooks bound, before any
        // deliverer sends.
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        DatabaseInitializer.initDatabase(app);
        server = StubServer.pointApp();
        server.clearReceived();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooper.idleUntil(20000, done);
        // The final idle runs callbacks posted after the condition turned true, and the assert
        // fails if the 20 s limit ran out first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private List<StubServer.Arrival> arrived(String path, int count) throws InterruptedException {
        // Returns the full list, which may hold more than count entries if further requests
        // arrived.
        await(() -> server.received(path).size() >= count);
        return server.received(path);
    }

    private static JSONObject params(StubServer.Arrival a) throws Exception {
        JSONObject body = new JSONObject(a.text);
        // Every report body carries a non-empty common block beside params, and this is asserted
        // for each body read.
        assertTrue(body.getJSONObject("common").length() > 0);
        return body.getJSONObject("params");
    }

    /**
     * Builds an ad at position 1000 with the given click tracking URLs; calling it with no
     * arguments gives an empty array.
     */
    private static BbAdBean ad(String... clickUrls) {
        BbAdBean ad = new BbAdBean();
        ad.setView_id("v1");
        ad.setAds_pid("pid-7");
        ad.setAds_pos_id(1000);
        ad.setMonitoring_times(2);
        BbAdMonitorInfo monitor = new BbAdMonitorInfo();
        monitor.setClick_tracking_url(clickUrls);
        ad.setMonitor_info(monitor);
        return ad;
    }

    /** A reward-ad show as the ad manager reports it; a refused one is saved, then sent again by the log uploader. */
    @Test
    public void adShowIsPostedAndAFailedOneIsSavedAndSentAgain() throws Exception {
        BbAdBean ad = ad();
        StatisticsDeliver.reportAdShow(ad);
        JSONObject show = params(arrived("/ad/event", 1).get(0));
        assertEquals("event_ad_client_show", show.getString("eventId"));
        JSONObject p = show.getJSONObject("parameters");
        // The show report maps the ad's position to posid, carries its view time and has no
        // startType field.
        assertEquals(1000, p.getInt("posid"));
        assertEquals(ad.getViewTime(), p.getLong("viewTime"));
        assertFalse(p.has("startType"));

        // Saved records left by earlier runs are deleted so that the refused click below is the
        // only record.
        for (FailedStatisticRecord r : FailedStatisticRecord.loadAll()) {
            r.delete();
        }
        // Only the next post to /ad/event gets a 500, so the click report is refused and saved.
        server.fail("/ad/event", 500, 1);
        StatisticsDeliver.reportAdClick(ad, 2, 301, 1);
        await(() -> FailedStatisticRecord.loadAll().size() == 1);
        assertEquals(8, FailedStatisticRecord.loadAll().get(0).getType());

        // the start's log uploader: an analytics event goes out as logs, then the saved report again
        DaemonManager.init(new DaemonConfig.Builder(app).enable(true).batchSize(10).maxFileSize(819200)
                .keepDays(7).uploader(new ReportDeliver()).build());
        EventReporter.getInstance().reportProtocolDialog(2);
        // The flush sends the buffered analytics event to /collect/event as a logs batch, and the
        // uploader then resends the saved click report.
        DaemonManager.flush();
        JSONArray logs = new JSONArray(arrived("/collect/event", 1).get(0).params.get("logs"));
        // The protocol-dialog event is the last entry in the logs batch.
        assertEquals("bb_protocol_dialog", new JSONObject(logs.getString(logs.length() - 1)).getString("event"));
        // The third /ad/event arrival is the resent click: the first was the show and the second
        // the refused click.
        JSONObject again = params(arrived("/ad/event", 3).get(2));
        assertEquals("event_ad_client_click", again.getString("eventId"));
        // The saved record is deleted once the resend succeeds.
        await(() -> FailedStatisticRecord.loadAll().isEmpty());
    }

    /** A start then an exit through the lifecycle callbacks; a second enter is not reported; an exit carries its feed type; an exit after a reset is not reported. */
    @Test
    public void sessionStartThenExit() throws Exception {
        AppLifeStatistics life = AppLifeStatistics.getInstance();
        // Resetting first makes the enter below start a fresh session.
        life.resetAppState();
        // The callbacks are registered before the activity is built, so its later stop reaches
        // them and is reported as an exit.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycle());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        life.enterAppSimple(3);
        JSONObject start = params(arrived("/game/event", 1).get(0)).getJSONArray("event").getJSONObject(0);
        assertEquals("start", start.getString("eventId"));
        // enterAppSimple(3) is reported with startType 2.
        assertEquals(2, start.getInt("startType"));

        activity.stop();
        JSONObject exit = params(arrived("/game/event", 2).get(1)).getJSONArray("event").getJSONObject(0);
        assertEquals("exit", exit.getString("eventId"));
        assertEquals(2, exit.getInt("exitType"));

        life.enterAppSimple(1);
        // Waiting for this third event keeps the exit below at index 3.
        arrived("/game/event", 3);
        // an exit with its tab and feed type
        life.onAppExit(1, "home", "video");
        JSONObject fed = params(arrived("/game/event", 4).get(3)).getJSONArray("event").getJSONObject(0);
        assertEquals("video", fed.getString("feedType"));
        // An exit given a tab and a feed type carries feedType and no duration field.
        assertFalse(fed.has("duration"));

        life.enterAppSimple(1);
        arrived("/game/event", 5);
        life.resetAppState();
        life.resumeApp();
        // The sleep and idle give any background send time to arrive before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After resetAppState, resumeApp sends nothing, so the count stays at the five events
        // already received.
        assertEquals(5, server.received("/game/event").size());
        assertEquals(1, life.getSourceType());
    }

    /** A tracking address with its macros filled as it reaches the stand-in; one that keeps failing is retried, then reported. */
    @Test
    public void trackingMacrosAreFilledAndAFailureIsReported() throws Exception {
        // The __OS__, __TS__, __MAC__ and __DUP__ placeholders are filled in by the deliverer
        // before it requests the address.
        String url = server.baseUrl() + "track/click?os=__OS__&ts=__TS__&mac=__MAC__&dup=__DUP__";
        MonitorDeliver.reportClickTracking(ad(url));
        StubServer.Arrival click = arrived("/track/click", 1).get(0);
        // Asserted fills: os becomes 0, dup becomes false, ts a positive number and mac a
        // 32-character value.
        assertEquals("0", click.params.get("os"));
        assertEquals("false", click.params.get("dup"));
        assertTrue(Long.parseLong(click.params.get("ts")) > 0);
        assertEquals(32, click.params.get("mac").length());
        // The address as sent, rebuilt from the arrival's path and query, is recorded as reported
        // once the request succeeds.
        await(() -> ReportUrlManager.getInstance().hasReported(server.baseUrl() + click.path.substring(1) + "?" + click.query));

        // Two 503 replies are set for any /track/ path, so the dead address is tried twice and
        // then an event_ad_monitorinfo_fail report carries status 503.
        server.fail("/track/", 503, 2);
        MonitorDeliver.reportClickTracking(ad(server.baseUrl() + "track/dead"));
        JSONObject fail = params(arrived("/ad/event", 1).get(0));
        assertEquals("event_ad_monitorinfo_fail", fail.getString("eventId"));
        assertEquals("503", fail.getJSONObject("parameters").getString("statusCode"));
        // Exactly two attempts reached the dead address: the failing one plus one retry.
        assertEquals(2, server.received("/track/dead").size());
    }
}
