/*
 * Drives MainActivity's bridge the way the game engine does: communicate, gameLogin and gameShare
 * take JSON strings. Each test checks either the string communicate returns at once or the scripts
 * the activity hands the engine. Those scripts collect in AppActivity.scripts as template('json')
 * calls, and lastScript unwraps them. setUp wires the context holders, the network module and a
 * StubServer before building the activity, waits for its config, then empties the script list, so
 * each test sees only what its own calls produce. Calls that reach the server need idle, which
 * runs the main looper while background work finishes.
 */
package com.mimetec.app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.mimetec.app.ad.outer.BbAdParamsObj;
import com.mimetec.app.ad.outer.RewardAdCallback;
import com.mimetec.app.commview.dialog.LoadingDialog;
import com.mimetec.app.event.ConfigResultEvent;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.global.AppPreferences;
import com.mimetec.app.user.UserCenterActivity;
import com.mimetec.app.web.WebViewActivity;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.StubServer;
import mine.MineComponent;
import plugin.PluginManager;
import core.AppContextHolder;
import core.DebugPreferences;
import core.DeviceInfo;
import core.PreferenceHelper;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's bridge as the engine calls it: MainActivity.communicate / gameLogin / gameShare, answers
 * read from the scripts handed to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The manifest's Application, used for system services and for intents the app starts outside
     * the activity, such as the download link.
     */
    private Application app;
    /**
     * Stub backend that pointApp aims the network module at; noticesAndAdResults reads the
     * requests it received.
     */
    private StubServer server;
    /**
     * Kept so tearDown and noticesAndAdResults can drive the activity's lifecycle themselves.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Holders and the network module are set up, and the server pointed at, before the activity is
     * built, since the activity's setup already asks for the global config; the list is cleared
     * only after idling, so start-up scripts do not count.
     */
    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.setContext(app);
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        server = StubServer.pointApp();
        PluginManager.getInstance().setDelegate(new MineComponent());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(); // the global config arrives
        AppActivity.scripts.clear();
    }

    /**
     * Runs pause, stop and destroy in lifecycle order, so each test's activity is torn down before
     * the next setUp builds a new one.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Fifteen rounds of 100 ms each. Every round advances the main looper's clock and runs what is
     * due, then sleeps as long in real time so network threads can finish and post results, which
     * the next round runs. In all this is about 1.5 s on both clocks.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * Reads the newest script and checks that it calls the given template. It then strips the name
     * plus the opening "('" (length + 2) and the closing "')" (2 chars), so
     * zcJsCommunicate('{"code":200}') gives {"code":200}. The message is the script itself, so a
     * wrong call shows in the failure; an empty list throws instead.
     */
    private static JSONObject lastScript(String template) throws Exception {
        String s = AppActivity.scripts.get(AppActivity.scripts.size() - 1);
        assertTrue(s, s.startsWith(template + "('"));
        return new JSONObject(s.substring(template.length() + 2, s.length() - 2));
    }

    /**
     * Each of these answers comes back as the return value of communicate, with no looper idling.
     */
    @Test
    public void queriesAnswerAtOnce() throws Exception {
        // With the install flag at 0, getFirstInstall answers YES.
        PreferenceHelper.getInstance().putInt("kg_app_is_new_install", 0);
        assertEquals(DeviceInfo.getGameUdid(activity), activity.communicate("{\"ad_show_name\":\"getGameUdid\"}"));
        assertEquals("", activity.communicate("{\"ad_show_name\":\"getAppReviewed\"}"));
        assertEquals("0", activity.communicate("{\"ad_show_name\":\"getRedReviewed\"}"));
        assertEquals("com.mimetec.app", activity.communicate("{\"ad_show_name\":\"getAppPkg\"}"));
        assertEquals("YES", activity.communicate("{\"ad_show_name\":\"getFirstInstall\"}"));
        // showGameInfo returns 0 and also opens an alert dialog.
        assertEquals("0", activity.communicate("{\"ad_show_name\":\"showGameInfo\"}"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // no game config stored: "" and nothing sent; a malformed call is "" too
        AppPreferences.getInstance().putString("bb_game_config", null);
        assertEquals("", activity.communicate("{\"ad_show_name\":\"getGameConfig\"}"));
        assertEquals("", activity.communicate("not json"));
        // Neither the missing config nor the malformed call handed any script to the engine.
        assertTrue(AppActivity.scripts.isEmpty());
        AppPreferences.getInstance().putString("bb_game_config", "{\"game_config\":{\"tx_amount\":30}}");
        // With a stored config the call still returns 0 but also sends a zcJsCommunicate script:
        // code 200, and under communicate the original call with the stored game_config added to
        // it.
        assertEquals("0", activity.communicate("{\"ad_show_name\":\"getGameConfig\"}"));
        JSONObject reply = lastScript("zcJsCommunicate");
        assertEquals(200, reply.getInt("code"));
        assertEquals("getGameConfig", reply.getJSONObject("communicate").getString("ad_show_name"));
        assertEquals(30, reply.getJSONObject("communicate").getJSONObject("game_config").getInt("tx_amount"));
    }

    @Test
    public void actionsOpenPagesAndPrompt() throws Exception {
        // showPrivacyPolicy opens the stored bb_protocol_policy URL in WebViewActivity, passed as
        // EXTRA_URL.
        AppPreferences.getInstance().putString("bb_protocol_policy", "http://127.0.0.1/privacy.html");
        activity.communicate("{\"ad_show_name\":\"showPrivacyPolicy\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/privacy.html", page.getStringExtra(WebViewActivity.EXTRA_URL));

        // The mine_page scheme leads to UserCenterActivity.
        activity.communicate("{\"ad_show_name\":\"jumpNativePageWithScheme\",\"native_scheme\":\"mine_page\"}");
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.communicate("{\"ad_show_name\":\"showDownloadApp\",\"download_url\":\"http://127.0.0.1/a.apk\"}");
        // The download link is started through the application, not the activity, so its
        // ACTION_VIEW intent is read from the application's shadow.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/a.apk", browser.getDataString());

        // non-integer entries stay 0
        activity.communicate("{\"ad_show_name\":\"startVibrate\",\"pattern\":\"[0,\\\"x\\\",200]\"}");
        long[] pattern = shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getPattern();
        assertEquals("[0, 0, 200]", java.util.Arrays.toString(pattern));

        activity.communicate("{\"ad_show_name\":\"showGameToast\",\"game_toast\":\"hi\"}");
        activity.communicate("{\"ad_show_name\":\"getCashAlert\",\"game_toast\":\"not yet\"}");
        // Idling runs whatever the two calls posted to the main thread before the toast and the
        // dialog are inspected.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("not yet", shadowOf(alert).getMessage().toString());
        // The game_toast text becomes the dialog's message, while the positive button shows the
        // label checked here.
        assertEquals("继续努力", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void gameApiCallsGoToTheServerAndBack() throws Exception {
        // beforeReward goes to the server; after idle the reply script echoes the call under
        // communicate and carries a ticket under data.
        activity.communicate("{\"game_api_name\":\"game/v1/beforeReward\",\"game_api_params\":{\"ads_pos_id\":7}}");
        idle();
        JSONObject before = lastScript("zcJsCommunicate");
        assertEquals("game/v1/beforeReward", before.getJSONObject("communicate").getString("game_api_name"));
        String ticket = before.getJSONObject("data").getString("ticket");
        // The ticket from the first reply is sent back with adsReward, whose reply from the server
        // has code A0000 and add_coin 100.
        activity.communicate("{\"game_api_name\":\"game/v1/adsReward\",\"game_api_params\":{\"ticket\":\"" + ticket + "\"}}");
        idle();
        JSONObject reward = lastScript("zcJsCommunicate");
        assertEquals("A0000", reward.getString("code"));
        assertEquals(100, reward.getJSONObject("data").getInt("add_coin"));
    }

    @Test
    public void loginAnswersThroughTheActivityAndCancelDismisses() throws Exception {
        // gameLogin shows a LoadingDialog at once; after idle a loginSuccess script carries the
        // requested login_type, and the dialog is gone.
        activity.gameLogin("{\"login_type\":2}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        idle();
        assertEquals(2, lastScript("loginSuccess").getInt("login_type"));
        assertFalse(loading.isShowing());

        // no JSON: type 3; the sign-in screen comes back without data: a cancel
        AppActivity.scripts.clear();
        activity.gameLogin(null);
        loading = ShadowDialog.getLatestDialog();
        // The result goes straight to the activity with result code 0 and no data intent.
        activity.onActivityResult(11101, 0, null);
        idle();
        assertFalse(loading.isShowing());
        // The cancel closes the loading dialog but sends no script at all.
        assertTrue(AppActivity.scripts.isEmpty());
    }

    @Test
    public void shareNeedsEveryKeyAndAUrl() {
        // With title, url and text all present, the share starts a chooser wrapping an ACTION_SEND
        // intent whose text is the given text, a space, then the url.
        activity.gameShare("{\"title\":\"t\",\"url\":\"http://127.0.0.1/s\",\"text\":\"play\"}");
        ShadowLooper.shadowMainLooper().idle();
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the two incomplete shares start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("play http://127.0.0.1/s", send.getStringExtra(Intent.EXTRA_TEXT));

        // An empty url and a missing text key each leave the share with nothing to start.
        activity.gameShare("{\"title\":\"t\",\"url\":\"\",\"text\":\"play\"}");
        activity.gameShare("{\"title\":\"t\",\"url\":\"http://127.0.0.1/s\"}");
        ShadowLooper.shadowMainLooper().idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentDialogUntilAgreed() {
        // the stand-in's config asks for the dialog (protocol_open 1)
        assertEquals(1, AppPreferences.getInstance().getInt("bb_protocol_dialog", 0));
        // Cancel removes the DialogBuilder fragment and leaves user_protocol_agree false.
        shownDialog().getView().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogBuilder"));
        assertFalse(DebugPreferences.getInstance().getBoolean("user_protocol_agree", false));

        // A new ConfigResultEvent shows the dialog again while consent is missing; its tv_btn
        // agrees and stores the flag.
        EventBus.getDefault().post(new ConfigResultEvent(true));
        shownDialog().getView().findViewById(R.id.tv_btn).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(DebugPreferences.getInstance().getBoolean("user_protocol_agree", false));
        // Once consent is stored, the same event no longer brings the dialog back.
        EventBus.getDefault().post(new ConfigResultEvent(true));
        ShadowLooper.shadowMainLooper().idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogBuilder"));
    }

    /**
     * Idles first so a pending fragment transaction has committed, then requires the DialogBuilder
     * fragment's dialog to be showing. With no such fragment it fails with a NullPointerException.
     */
    private DialogFragment shownDialog() {
        ShadowLooper.shadowMainLooper().idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogBuilder");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void nativeAdShowsTheFirstPangleAdAndHides() throws Exception {
        // 103 has no Pangle ad: nothing shown
        activity.communicate("{\"ad_show_name\":\"showNativeAd\",\"ads_pos_id\":103}");
        idle();
        // Nothing shown means the native ad views were never added, so the lookup returns null.
        assertNull(activity.findViewById(R.id.tv_native_ad_title));

        // Position 301 shows an ad whose title names the ad pid and its index; the close image
        // removes the views again.
        activity.communicate("{\"ad_show_name\":\"showNativeAd\",\"ads_pos_id\":301}");
        idle();
        assertEquals("广告 945000301 #1", ((TextView) activity.findViewById(R.id.tv_native_ad_title)).getText().toString());
        activity.findViewById(R.id.iv_native_close_img).performClick();
        assertNull(activity.findViewById(R.id.tv_native_ad_title));

        activity.communicate("{\"ad_show_name\":\"showNativeAd\",\"ads_pos_id\":301}");
        idle();
        assertTrue(activity.findViewById(R.id.tv_native_ad_title).isShown());
        // hideNativeAd removes a shown ad just as the close image does.
        activity.communicate("{\"ad_show_name\":\"hideNativeAd\"}");
        idle();
        assertNull(activity.findViewById(R.id.tv_native_ad_title));
    }

    @Test
    public void noticesAndAdResults() throws Exception {
        // Pause and resume send their notices synchronously, so the newest script is read without
        // idling.
        controller.pause();
        assertEquals("enterAppBackground", lastScript("zcJsCommunicate").getJSONObject("communicate").getString("ad_show_name"));
        controller.resume();
        assertEquals("enterAppForeground", lastScript("zcJsCommunicate").getJSONObject("communicate").getString("ad_show_name"));

        // an ad call without a position asks the server for position 101
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Received requests are cleared so that the first /game/ads/configs request found is the
        // one this call made.
        server.clearReceived();
        activity.communicate("{\"ad_show_name\":\"showRewardAd\"}");
        idle();
        assertEquals("101", server.received("/game/ads/configs").get(0).params.get("ads_pos_id"));

        // finished: 200 when no modify code, else 201; the call's JSON comes back with the status
        Field field = BaseMainActivity.class.getDeclaredField("adListener");
        field.setAccessible(true);
        RewardAdCallback listener = (RewardAdCallback) field.get(activity);
        BbAdParamsObj params = new BbAdParamsObj(5, 1000);
        // The params carry the original call's JSON, which the replies echo back under
        // communicate.
        params.setJsonParams("{\"ad_show_name\":\"showRewardAd\"}");
        listener.onAdFinished(null, params, true);
        assertEquals(200, lastScript("zcJsCommunicate").getJSONObject("communicate").getInt("status"));
        listener.onAdFinished(null, params, false);
        JSONObject finished = lastScript("zcJsCommunicate");
        assertEquals(201, finished.getInt("code"));
        assertEquals("showRewardAd", finished.getJSONObject("communicate").getString("ad_show_name"));
        // onAdResult with false reports status 101 under communicate.
        listener.onAdResult(null, params, false);
        assertEquals(101, lastScript("zcJsCommunicate").getJSONObject("communicate").getInt("status"));
    }
}
