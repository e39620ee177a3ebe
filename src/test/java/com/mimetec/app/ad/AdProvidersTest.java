/*
 * Calls AdSdkManager, the ad providers and the SDK wrappers directly, with a plain Activity as
 * host. Callback records show which SDK serves each pid type and in what order its callbacks
 * arrive. Ads answer only after the main looper runs. tap finds an on-screen ad control by its
 * view tag, clicks it and idles, and the shared reward listener appends each callback it cares
 * about to events. The last test points the network module at a StubServer and reads the
 * statistics events that ad requests and responses post to it.
 */
package com.mimetec.app.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.mimetec.app.global.AppContext;
import com.mirovex.v1.db.model.BbAdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.provider.GdtAdProvider;
import backend.StubServer;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import ad.provider.TtAdProvider;
import ad.sdk.adapter.FeedAdBean;
import ad.sdk.adapter.TTSdkAdRequester;
import adstandin.AdScreen;
import app.ad.GdtNativeAdBean;
import app.ad.GdtSdk;
import app.ad.GdtUnifiedAdBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The providers behind AdSdkManager: which SDK takes which pid type, and the other public calls of
 * the providers and the SDK wrappers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {

    private Activity activity;
    /**
     * Callback names in arrival order. Tests compare the list's toString with the expected
     * sequence, so both order and spelling matter, and clear it between cases within one test.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The application context, the holders and the database are set before each test. The host is
     * a plain Activity taken through create, start and resume, so ads can attach views to it.
     */
    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        core.AppContextHolder.init(RuntimeEnvironment.getApplication());
        com.mimetec.app.extra.DatabaseInitializer.initDatabase(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * onADLoad records the SDK ad type and shows the ad at once. It tries reward video first; if
     * that returns false it tries full-screen video and records fullscreen only when that
     * succeeds. Callbacks with empty bodies never appear in the expected sequences.
     */
    private final ThirdSdkAdAssistant.SdkRewardADListener reward = new ThirdSdkAdAssistant.SdkRewardADListener() {
        public void onADLoad(ThridSdkAdBean ad) {
            events.add("load " + ad.getSdkAdType());
            if (!ad.showRewardVideoAd(activity) && ad.showFullScreenVideoAd(activity)) {
                events.add("fullscreen");
            }
        }

        public void onVideoCached(ThridSdkAdBean ad) {
        }

        public void onADShow(ThridSdkAdBean ad) {
        }

        public void onADExpose(ThridSdkAdBean ad) {
            events.add("expose");
        }

        public void onRewardVerify(ThridSdkAdBean ad, boolean verify, int amount, String name) {
            events.add("reward " + verify);
        }

        public void onADClick(ThridSdkAdBean ad) {
        }

        public void onVideoComplete(ThridSdkAdBean ad) {
            events.add("complete");
        }

        public void onError(ThridSdkAdBean ad, int code, String message) {
            events.add("error");
        }

        public void onVideoError(ThridSdkAdBean ad) {
        }

        public void onADClose(ThridSdkAdBean ad) {
            events.add("close");
        }

        public void onSkippedVideo(ThridSdkAdBean ad) {
            events.add("skip");
        }
    };

    /**
     * Runs only main-looper tasks already due; timed steps such as a video's end need idleFor.
     */
    private void idle() {
        shadowMainLooper().idle();
    }

    /**
     * Looks the control up by tag under the host's content view, so it must already be on screen.
     * After the click the looper runs so its callbacks reach the list.
     */
    private void tap(Activity host, String tag) {
        View view = host.findViewById(android.R.id.content).findViewWithTag(tag);
        assertNotNull("no " + tag + " on screen", view);
        view.performClick();
        idle();
    }

    @Test
    public void rewardPidTypesGoToTheirSdk() {
        AdSdkManager manager = AdSdkManager.getInstance();
        // The call only accepts the request and returns true; every callback comes on a later
        // main-looper task.
        assertTrue(manager.showRewardAd(activity, 101, 1001, "945000101", reward));
        assertTrue("nothing answers inside the call", events.isEmpty());
        idle();
        assertEquals("load 13", events.get(0));
        // Advancing the clock by AdScreen.videoMillis plays the video to its end, so complete and
        // a verified reward come before close.
        shadowMainLooper().idleFor(Duration.ofMillis(AdScreen.videoMillis));
        tap(activity, "ad_close");
        assertEquals("[load 13, expose, complete, reward true, close]", events.toString());

        events.clear();
        // For type 1002 the reward show returns false and the full-screen show succeeds; skipping
        // then closing records neither complete nor a reward.
        assertTrue(manager.showRewardAd(activity, 102, 1002, "945000102", reward));
        idle();
        tap(activity, "ad_skip");
        tap(activity, "ad_close");
        assertEquals("[load 13, fullscreen, expose, skip, close]", events.toString());

        events.clear();
        // Type 3001 loads ad type 14; closing without advancing the clock ends it early, so the
        // reward is false.
        assertTrue(manager.showRewardAd(activity, 104, 3001, "e3a1b2c3d5", reward));
        idle();
        tap(activity, "ad_close");
        assertEquals("closed early: no reward", "[load 14, expose, reward false, close]", events.toString());

        events.clear();
        // Type 2001 starts a separate AdActivity through the application. Robolectric only records
        // that intent, so the test builds the activity from it, then taps its close control, which
        // finishes it.
        assertTrue(manager.showRewardAd(activity, 103, 2001, "9000000000000103", reward));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity adActivity = Robolectric.buildActivity(adstandin.AdActivity.class, started).setup().get();
        idle();
        tap(adActivity, "ad_close");
        assertTrue(adActivity.isFinishing());
        assertEquals("[load 7, expose, close]", events.toString());

        // Type 4001 is refused synchronously, and the call returns false.
        assertFalse("no SDK takes pid type 4001", manager.showRewardAd(activity, 105, 4001, "945000105", reward));
        events.clear();
        // A known type with the pid csj-retired is still accepted, but the request then fails, and
        // only onError reaches the listener.
        assertTrue(manager.showRewardAd(activity, 105, 1001, "csj-retired", reward));
        idle();
        assertEquals("[error]", events.toString());
    }

    @Test
    public void interstitialGoesToTtExpress() {
        final List<String> seen = new ArrayList<>();
        // Type 1003 goes down the express path; the load callback shows the interstitial and
        // records whether that succeeded.
        assertTrue(AdSdkManager.getInstance().showExpressAd(activity, 201, 1003, "945000201",
                new ThirdSdkAdAssistant.SdkExpressAdInteractionAd() {
                    public void onInteractionAdLoad(ThridSdkAdBean ad) {
                        seen.add("load " + ad.showInteractionAd(activity));
                    }

                    public void onAdShow(ThridSdkAdBean ad) {
                        seen.add("show");
                    }

                    public void onAdClicked(ThridSdkAdBean ad) {
                        seen.add("click");
                    }

                    public void onError(int code, String message) {
                        seen.add("error");
                    }

                    public void onAdDismiss(ThridSdkAdBean ad) {
                        seen.add("dismiss");
                    }

                    public boolean onRenderSuccess(View view, float w, float h) {
                        seen.add("render " + (int) w);
                        return true;
                    }

                    public void onRenderFail(View view, String message, int code) {
                    }
                }));
        // The same position with type 1001 is refused at once, so the null listener is never used.
        assertFalse(AdSdkManager.getInstance().showExpressAd(activity, 201, 1001, "945000201", null));
        idle();
        tap(activity, "ad_body");
        tap(activity, "ad_close");
        // The render width is cut to an int before recording; clicking the body and then the close
        // control gives click, then dismiss.
        assertEquals("[load true, render 350, show, click, dismiss]", seen.toString());
    }

    @Test
    public void splashHomeListVersionAndRelease() {
        final List<String> seen = new ArrayList<>();
        ThirdSdkAdAssistant.SdkSplashADListener splash = new ThirdSdkAdAssistant.SdkSplashADListener() {
            public void onADDismissed() {
                seen.add("dismissed");
            }

            public void onNoAD(int code, String message) {
                seen.add("noAD");
            }

            public void onADPresent() {
                seen.add("present");
            }

            public void onADClicked(boolean fromDownloader) {
            }

            public void onADTick(long millis) {
            }

            public void onADExposure() {
                seen.add("exposure");
            }
        };
        // The splash is laid out in this container, made the activity's content; skip is a
        // separate view handed to the provider as its skip control.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View skip = new View(activity);
        BbAdBean ad = new BbAdBean();
        ad.setAds_pid_type(2005);
        ad.setAds_pid("9000000000002005");
        TtAdProvider tt = new TtAdProvider();
        GdtAdProvider gdt = new GdtAdProvider();
        // The same bean goes to both providers. TtAdProvider refuses type 2005 and returns false,
        // while GdtAdProvider accepts it, adds one child to the container and dismisses when skip
        // is clicked.
        assertFalse("TT takes only 1005", tt.fetchSplashAd(activity, container, skip, null, ad, 3000, splash));
        assertTrue(gdt.fetchSplashAd(activity, container, skip, null, ad, 3000, splash));
        idle();
        assertEquals(1, container.getChildCount());
        skip.performClick();
        assertEquals("[present, exposure, dismissed]", seen.toString());

        seen.clear();
        ad.setAds_pid_type(1005);
        ad.setAds_pid("945001005");
        // Type 1005 goes to TtAdProvider; this splash is not skipped but dismissed once
        // AdScreen.splashMillis pass on the looper clock.
        assertTrue(tt.fetchSplashAd(activity, container, skip, null, ad, 3000, splash));
        idle();
        shadowMainLooper().idleFor(Duration.ofMillis(AdScreen.splashMillis));
        assertEquals("[present, exposure, dismissed]", seen.toString());

        // Asking for 3 home-list ads fills adCache under the pid key with 3 entries once the
        // looper runs.
        assertTrue(tt.fetchHomeListAds(activity, 401, 1004, "945001004", 3));
        idle();
        assertEquals(3, tt.adCache.get("945001004").size());
        // Both version strings must begin with exactly these prefixes, newline included.
        assertTrue(tt.getVersion().startsWith("; \n tt: "));
        assertTrue(gdt.getVersion().startsWith("; \ngdt : "));
    }

    @Test
    public void feedAndNativeRequestsFillTheCallersList() {
        // setRequesetNum(2) asks each requester for two ads; the requesters add them to the lists
        // passed in, which hold them only after idle.
        ThirdSdkAdAssistant.AdSdkConfig config = new ThirdSdkAdAssistant.AdSdkConfig();
        config.setOpen(true);
        config.setPid("945000301");
        config.setRequesetNum(2);
        List<FeedAdBean> feed = new ArrayList<>();
        new TTSdkAdRequester().requestFeedAd(activity, config, feed, 301, 1, "tag", null);
        List<GdtNativeAdBean> natives = new ArrayList<>();
        ThirdSdkAdAssistant.AdSdkConfig gdtConfig = new ThirdSdkAdAssistant.AdSdkConfig();
        gdtConfig.setOpen(true);
        gdtConfig.setPid("9000000000000301");
        gdtConfig.setRequesetNum(2);
        new GdtSdk().requestGdtAd(activity, gdtConfig, natives, 301, 1, "tag", null);
        List<GdtUnifiedAdBean> unified = new ArrayList<>();
        new GdtSdk().requestGdtUnifiedAd(activity, 1, gdtConfig, unified, 301, 1, "tag", null);
        idle();
        assertEquals(2, feed.size());
        assertEquals(2, natives.size());
        assertEquals(2, unified.size());
        FeedAdBean bean = feed.get(0);
        // The feed bean's title is the shorter of its two texts, and the first unified bean is
        // flagged as media.
        assertTrue("title is the shorter text", bean.getTitle().length() < bean.getDesc().length());
        assertTrue(unified.get(0).isMediaData());

        final List<String> clicks = new ArrayList<>();
        FrameLayout container = new FrameLayout(activity);
        View button = new View(activity);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(button);
        // Binds the first feed ad to container, with button as its only click view. The container
        // becomes the content and is idled before the click, and exposure is recorded ahead of the
        // click.
        bean.bindAdToView(activity, container, clickViews, new ArrayList<View>(), new ThridSdkAdBean.ADEventListener() {
            public void onADExposed(View view) {
                clicks.add("exposed");
            }

            public void onADClicked(View view) {
                clicks.add("clicked");
            }

            public void onAdCreativeClick(View view) {
            }

            public void onADError(String error) {
            }

            public void onADStatusChanged() {
            }
        });
        activity.setContentView(container);
        idle();
        button.performClick();
        assertEquals("[exposed, clicked]", clicks.toString());
    }

    /**
     * Parses the JSON body of every /ad/event request the server received and keeps those whose
     * eventId starts with event_ad_sdk_. Each kept parameters object gets the eventId copied in,
     * since put returns that same object.
     */
    private static List<org.json.JSONObject> sdkEvents(StubServer server) throws Exception {
        List<org.json.JSONObject> list = new ArrayList<>();
        for (StubServer.Arrival a : server.received("/ad/event")) {
            org.json.JSONObject params = new org.json.JSONObject(a.text).getJSONObject("params");
            if (params.getString("eventId").startsWith("event_ad_sdk_")) {
                list.add(params.getJSONObject("parameters").put("eventId", params.getString("eventId")));
            }
        }
        return list;
    }

    @Test
    public void sdkRequestsAndResponsesReachTheStatistics() throws Exception {
        new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        StubServer server = StubServer.pointApp();
        server.clearReceived();
        // Two flows run together: a reward ad for pid 945000101 at position 101, and a
        // GdtAdProvider splash for pid 9000000000002005 at position 7 with ads_position 3 and no
        // listener.
        assertTrue(AdSdkManager.getInstance().showRewardAd(activity, 101, 1001, "945000101", reward));
        BbAdBean ad = new BbAdBean();
        ad.setAds_pid_type(2005);
        ad.setAds_pid("9000000000002005");
        ad.setAds_pos_id(7);
        ad.setAds_position(3);
        FrameLayout container = new FrameLayout(activity);
        assertTrue(new GdtAdProvider().fetchSplashAd(activity, container, null, null, ad, 3000, null));
        // Polls for up to 15 s of real time, idling the looper and sleeping 20 ms each round,
        // until five SDK events have arrived or the time runs out.
        long end = System.currentTimeMillis() + 15000;
        while (sdkEvents(server).size() < 5 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        List<String> seen = new ArrayList<>();
        for (org.json.JSONObject e : sdkEvents(server)) {
            // substring(13) drops the 13-character event_ad_sdk_ prefix, so event_ad_sdk_request
            // becomes request; code is appended only when the event has one.
            seen.add(e.getString("eventId").substring(13) + " " + e.getString("pid") + " pos " + e.getInt("posid")
                    + " way " + e.getInt("position") + (e.has("code") ? " code " + e.getInt("code") : ""));
        }
        // Sorted so the comparison does not depend on arrival order; the reward pid has one
        // request and two responses, with codes 200 and 201.
        java.util.Collections.sort(seen);
        assertEquals("[request 9000000000002005 pos 7 way 3, request 945000101 pos 101 way 0, "
                + "response 9000000000002005 pos 7 way 3 code 200, response 945000101 pos 101 way 0 code 200, "
                + "response 945000101 pos 101 way 0 code 201]", seen.toString());
    }
}
