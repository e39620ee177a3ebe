/*
 * Drives the reward-video ad manager under Robolectric against the local back end and records each
 * callback as a string, so whole sequences of outcomes can be compared. Before every test the
 * manager's singleton holder is cleared, the app is pointed at the stub server, the phone-state
 * permission is granted and a fresh activity is built. Tests then issue requests, pump the main
 * looper until enough outcomes arrive, and tap tagged views of the on-screen ad. The outcome list
 * is shared by the callback and the assertions, so its order is the order in which the manager
 * reported results and finishes.
 */
package com.mimetec.app.ad.outer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.mirovex.v1.db.model.BbAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adstandin.AdScreen;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import testsupport.MainLooper;

/**
 * The game's rewarded and interstitial ads: back-end list, SDK in turn, outcome to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdManagerTest {

    /**
     * Ordered log of callback invocations, such as "result true 1001" followed by "finished true";
     * await counts its size and the tests compare its toString.
     */
    private final List<String> outcome = new ArrayList<>();
    private Activity activity;
    private final RewardAdCallback callback = new RewardAdCallback() {
        @Override
        public void onAdResult(BbAdInfo ad, BbAdParamsObj params, boolean success) {
            // The pid type is appended only when an ad is passed, so a failure with no ad logs
            // just "result false".
            outcome.add("result " + success + (ad == null ? "" : " " + ad.getAds_pid_type()));
        }

        @Override
        public void onAdFinished(BbAdInfo ad, BbAdParamsObj params, boolean reward) {
            // Logs whether the reward was earned; closing before the video ends gives false.
            outcome.add("finished " + reward);
        }
    };

    @Before
    public void setUp() throws ReflectiveOperationException {
        // a fresh manager: an earlier class (the bridge's showRewardAd) may have left a request open
        Field instance = Class.forName(RewardVideoAdManager.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static holder field makes getInstance build a new manager, so no open
        // request carries over between tests.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        StubServer.pointApp();
        // Requests are gated on this permission: without it a request is parked until
        // onPermissionResult, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The activity is both the host passed to each request and the root that tap searches for
        // the ad's views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request(int posId, int showType) throws InterruptedException {
        Thread.sleep(250);
        RewardVideoAdManager.getInstance().requestRewardVideoAd(activity, new BbAdParamsObj(posId, showType), callback);
    }

    /** Runs the main looper until the outcome has that many entries. */
    private void await(int size) throws InterruptedException {
        // Pumps the main looper for up to 15 s; the assert then fails, with the log itself as the
        // message, if the count fell short or overshot.
        MainLooper.idleUntil(15000, () -> outcome.size() >= size);
        assertEquals(outcome.toString(), size, outcome.size());
    }

    private void tap(String tag) {
        // Views are found by tag under the content root, so the ad screen must be attached to this
        // activity; a missing tag gives a null view and a NullPointerException on the click.
        View view = activity.findViewById(android.R.id.content).findViewWithTag(tag);
        view.performClick();
        // Idling runs whatever the click posted, such as the finish callback, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardEarnedThenClosedEarly() throws Exception {
        request(101, BbAdParamsObj.ParamsAdType_Reward);
        await(1);
        // Advancing the clock by the full video length before closing earns the reward and gives
        // finished true; the second ad is closed without that wait and gives finished false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdScreen.videoMillis));
        tap("ad_close");
        // A second request after the close shows that the manager accepts new work again.
        request(101, BbAdParamsObj.ParamsAdType_Reward);
        await(3);
        tap("ad_close");
        assertEquals("[result true 1001, finished true, result true 1001, finished false]", outcome.toString());
    }

    @Test
    public void everyAdFailingEndsTheRequest() throws Exception {
        // Position 105 yields only failing ads here, so the request ends with a single "result
        // false" and the expected toast.
        request(105, BbAdParamsObj.ParamsAdType_Reward);
        await(1);
        assertEquals("[result false]", outcome.toString());
        assertEquals("哎呀，你的网络好像有点问题哦，检查一下吧！", ShadowToast.getTextOfLatestToast());
        request(201, BbAdParamsObj.ParamsAdType_Interaction);
        await(3);
        // Index 1 is the interstitial's first result; await(3) also waits for the second success
        // that a shown interstitial reports.
        assertEquals("the next request is served", "result true 1003", outcome.get(1));
        tap("ad_close");
    }

    @Test
    public void interstitialShownClickedDismissed() throws Exception {
        request(201, BbAdParamsObj.ParamsAdType_Interaction);
        // A shown interstitial reports two successes before any tap; clicking the body adds no
        // entry, and only the close reports finished true.
        await(2);
        tap("ad_body");
        tap("ad_close");
        assertEquals("[result true 1003, result true 1003, finished true]", outcome.toString());
    }

    @Test
    public void oneRequestAtATimeAndThePermissionGate() throws Exception {
        request(101, BbAdParamsObj.ParamsAdType_Reward);
        Thread.sleep(250);
        // A second call with show type 1000 while the first request is still open is refused with
        // a toast and adds no entry to the log.
        RewardVideoAdManager.getInstance().requestRewardVideoAd(activity, new BbAdParamsObj(101, 1000), callback);
        assertEquals("操作过于频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());
        await(1);
        tap("ad_close");
        // Closing at once, with no video time passed, ends the reward unearned.
        assertEquals("finished false", outcome.get(1));

        // 无权限：请求挂起，拒绝后结束，后面的请求照常
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission denied the request is parked; onPermissionResult re-checks, still
        // finds it missing, and ends the request with "result false".
        request(101, BbAdParamsObj.ParamsAdType_Reward);
        RewardVideoAdManager.getInstance().onPermissionResult();
        assertEquals("result false", outcome.get(2));
        request(101, BbAdParamsObj.ParamsAdType_Reward);
        // Granting before onPermissionResult lets the parked request continue to the SDK and show
        // ad 1001.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RewardVideoAdManager.getInstance().onPermissionResult();
        await(4);
        assertEquals("granted: the parked request goes on", "result true 1001", outcome.get(3));
        tap("ad_close");
    }
}
