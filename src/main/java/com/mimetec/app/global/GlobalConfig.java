/*
 * Fetches the global configuration from the server and writes its sections to preferences and to
 * static ad id fields. When the reply lacks code "A0000", a bundled asset is parsed instead.
 * fetchConfig moves status from Init to Requesting under a lock and posts the request, and
 * handleConfigResponse then sets Success or returns to Init. After a failure it schedules up to
 * three retries on a main-thread handler, 5, 10 and 15 seconds later, and then gives up. Each
 * final outcome is posted as a ConfigResultEvent, and every failure is also reported as an event.
 */
package com.mimetec.app.global;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimetec.app.deliver.EventReporter;
import com.mimetec.app.event.ConfigResultEvent;
import com.mimetec.app.extra.GameCodeUpgrade;

import app.adids.AdIds;
import app.endpoints.ApiUrls;
import app.util.DebugSwitches;

import core.DebugPreferences;
import core.PreferenceHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.DataUtils;

public class GlobalConfig {

    private static final String TAG = "GlobalConfig";

    /**
     * Counts failures since the last success or give-up. A value from 1 to MAX_RETRY means a retry
     * is queued or running.
     */
    private int retryCount;
    /**
     * Both fetchConfig and the retry path remove this message before acting, so at most one retry
     * is queued.
     */
    private static final int MSG_RETRY = 0x0f;
    private static final int MSG_IDLE = 0xaf;

    private static class ConfigHolder {
        private static GlobalConfig INSTANCE = new GlobalConfig();
    }

    /**
     * Init allows a request and Requesting blocks duplicate requests. Success makes fetchConfig
     * return at once until reset() runs.
     */
    private InitConfigureStatus status = InitConfigureStatus.Init;

    /**
     * Counts retries after the first failure, so one round sends at most four requests.
     */
    private final int MAX_RETRY = 3;

    /**
     * Makes the Init check and the switch to Requesting in fetchConfig atomic, so two callers
     * cannot both send a request.
     */
    private ReentrantLock lock = new ReentrantLock();

    private Handler handler;

    public static GlobalConfig getInstance() {
        if (ConfigHolder.INSTANCE == null) {
            synchronized (GlobalConfig.class) {
                if (ConfigHolder.INSTANCE == null) {
                    ConfigHolder.INSTANCE = new GlobalConfig();
                }
            }
        }
        return ConfigHolder.INSTANCE;
    }

    private GlobalConfig() {
        // Bound to the main looper, so retries run on the main thread.
        handler = new ConfigHandler();
    }

    /**
     * Leaves the handler alone. A queued retry is dropped by the next fetchConfig, which removes
     * MSG_RETRY.
     */
    public void reset() {
        status = InitConfigureStatus.Init;
        retryCount = 0;
    }

    /**
     * 如果需要，你可以在触发场景刷新配置
     *
     * @return 发出了刷新请求  true ； 不需要刷新，或不适合刷新时机，则返回false
     */
    public boolean refreshIfNeeded() {
        boolean flag;
        // This do-while(false) runs once and serves as a block that break can leave.
        do {
            // 正在请求中
            if (status == InitConfigureStatus.Requesting) {
                // A request is already in flight, so its result will arrive anyway.
                flag = false;
                break;
            }
            // 在重试中，不刷新
            if (retryCount > 0 && retryCount <= MAX_RETRY) {
                // A retry is pending, and refreshing now would reset retryCount and skip the
                // backoff.
                flag = false;
                break;
            }
            // 需要更新了
            reset();
            // The reset() above turns Success back into Init, so this fetch really sends a
            // request.
            fetchConfig();
            flag = true;
        } while (false);
        return flag;
    }

    /**
     * 获取config 配置
     */
    public void fetchConfig() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "mInitConfigureStatus = " + status);
        }
        // Fast path without the lock. Once the config has loaded, repeated calls cost nothing.
        if (InitConfigureStatus.Success == status) {
            return;
        }
        lock.lock();
        do {
            // Checked again under the lock because another thread may have changed status while
            // this one waited.
            if (InitConfigureStatus.Init == status) {
                status = InitConfigureStatus.Requesting;
                // Cancels a scheduled retry so that it and this request do not both run.
                handler.removeMessages(MSG_RETRY);
                ConfigCallback configCallback = new ConfigCallback();

                Map<String, Object> params = new HashMap<>();
                // 上次记录的 deeplink 启动时间
                long deeplinkStartTime = AppPreferences.getInstance().getLong("bb_deeplink_start_time", 0);

                // The previous time is read before it is overwritten with now. When nothing was
                // stored, the read gives 0.
                AppPreferences.getInstance().putLong("bb_deeplink_start_time", System.currentTimeMillis());
                int dayGap = DataUtils.getDayGap(deeplinkStartTime, System.currentTimeMillis());
                DebugLog.e(TAG, "dayGap : " + dayGap);
                // A positive gap sets the new-install flag and zeroes the deeplink counter.
                // Otherwise the flag is cleared and the counter is kept.
                if (dayGap > 0) {
                    AppPreferences.getInstance().putBoolean("bb_new_install_start", true);
                    AppPreferences.getInstance().putInt("bb_new_install_deeplink_start", 0);
                } else {
                    AppPreferences.getInstance().putBoolean("bb_new_install_start", false);
                }
                // Sent as a string, so it is "0" whenever the gap above was positive.
                params.put("_newInstallDp", "" + AppPreferences.getInstance().getInt("bb_new_install_deeplink_start", 0));

                // The request is asynchronous, and status stays Requesting until ConfigCallback
                // calls handleConfigResponse.
                NetGo.post(ApiUrls.GameUrls.configGlobalUrl)
                        .addObjectParams(params)
                        .tag(TAG)
                        .submitType("application/json; charset=utf-8")
                        .enqueue(configCallback);
                break;
            }
        } while (false);
        lock.unlock();
    }

    private enum InitConfigureStatus {
        Init, Requesting, Success
    }

    /**
     * Both outcomes go through handleConfigResponse. Success passes the body, and failure passes a
     * null body plus the error message.
     */
    private class ConfigCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            handleConfigResponse(response.getBody(), null);
        }

        @Override
        public void onFailure(NetException exception) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + exception.getMessage());
            }
            handleConfigResponse(null, exception.getMessage());
        }
    }

    private void handleConfigResponse(@Nullable String response, @Nullable String errorMessage) {
        boolean success = true;
        do {
            try {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "config:" + response);
                }
                // In engineer mode the raw reply is kept, and that reply may be null.
                if (DebugSwitches.isEngineerMode()) {
                    DebugPreferences.getInstance().putString("engineer_globel_config", response);
                }
                // If the top-level JSON is not an object, the cast throws, and the catch below
                // counts that as a failure.
                JSONObject jsonObject = TextUtils.isEmpty(response) ? null : (JSONObject) new JSONTokener(response).nextValue();
                String code = jsonObject == null ? null : jsonObject.optString("code");
                // A null reply, a network error or any other code falls back to the asset
                // globConfig.json, and the asset then decides success. For example, a server code
                // of "E1" with an asset code of "A0000" still succeeds.
                if (!TextUtils.equals(code, "A0000")) {
                    response = FileUtils.loadAssetDataForGson(AppContext.getContext(), "globConfig.json");
                    jsonObject = TextUtils.isEmpty(response) ? null : (JSONObject) new JSONTokener(response).nextValue();
                    code = jsonObject == null ? null : jsonObject.optString("code");
                }
                // Comparing from the literal side handles a null code.
                if ("A0000".equals(code)) {
                    // getJSONObject throws when "data" is missing. Sections already written before
                    // an exception stay written, because nothing is rolled back.
                    jsonObject = jsonObject.getJSONObject("data");

                    // Stored only when non-empty, so a missing key keeps the old value.
                    String abtestkey = jsonObject.optString("abtest.key");
                    if (!TextUtils.isEmpty(abtestkey)) {
                        PreferenceHelper.getInstance().putString("KuaiGengAbTestkey", abtestkey);
                    }
                    // optInt gives 0 when the key is missing, which stores false.
                    int isCompelUpgrade = jsonObject.optInt("bobo.is.upgrade");
                    AppPreferences.getInstance().putBoolean("bb_forcibly_upgrade", isCompelUpgrade == 1);

                    JSONObject entryURLs = jsonObject.optJSONObject("entryURLs");
                    if (entryURLs != null) {
                        // optString gives "" for a missing key, so absent URLs overwrite the
                        // stored ones with empty strings.
                        AppPreferences.getInstance().putString("bb_protocol_service", entryURLs.optString("userAgreement"));
                        AppPreferences.getInstance().putString("bb_protocol_policy", entryURLs.optString("userPrivacy"));
                        AppPreferences.getInstance().putString("bb_protocol_aboutus", entryURLs.optString("aboutUs"));
                    }

                    JSONObject gameRewardVideoAd = jsonObject.optJSONObject("gameRewardvideoAd");
                    if (gameRewardVideoAd != null) {
                        // Uses 2000 when delayMillis is absent.
                        AppPreferences.getInstance().putInt("bobo_game_reward_video_ad_delay_time",
                                gameRewardVideoAd.optInt("delayMillis", 2000));
                    }

                    JSONObject gameSdkAdPid = jsonObject.optJSONObject("gameSdkadPid");

                    // A static id field is overwritten only by a non-empty value, but the whole
                    // object is always saved as a JSON string.
                    if (gameSdkAdPid != null) {
                        String csjAppid = gameSdkAdPid.optString("csjAppid");
                        String gdtAppid = gameSdkAdPid.optString("gdtAppid");
                        String sigmobAppid = gameSdkAdPid.optString("sigmobAppid");
                        String sigmobKey = gameSdkAdPid.optString("sigmobKey");
                        if (!TextUtils.isEmpty(csjAppid)) {
                            AdIds.mainAppId = csjAppid;
                        }
                        if (!TextUtils.isEmpty(gdtAppid)) {
                            AdIds.gdtAppId = gdtAppid;
                        }
                        if (!TextUtils.isEmpty(sigmobAppid)) {
                            AdIds.sigmobAppId = sigmobAppid;
                        }
                        if (!TextUtils.isEmpty(sigmobKey)) {
                            AdIds.sigmobAppKey = sigmobKey;
                        }
                        AppPreferences.getInstance().putString(
                                "bobo_game_reward_video_ad", gameSdkAdPid.toString());
                    }

                    JSONObject gamePlugin = jsonObject.optJSONObject("gamePlugin");
                    if (gamePlugin != null) {
                        GameCodeUpgrade.Companion.getInstance().onGetUpgradeConfig(gamePlugin);
                    }
                    // The test plugin config, when present, goes to the same handler after the
                    // normal one.
                    JSONObject gamePluginTest = jsonObject.optJSONObject("gamePluginTest");
                    if (gamePluginTest != null) {
                        GameCodeUpgrade.Companion.getInstance().onGetUpgradeConfig(gamePluginTest);
                    }

                    JSONObject shareConf = jsonObject.optJSONObject("shareConf");
                    if (shareConf != null) {
                        AppPreferences.getInstance().putString("bb_share_title", shareConf.optString("title"));
                        AppPreferences.getInstance().putString("bb_share_des", shareConf.optString("desc"));
                        AppPreferences.getInstance().putString("bb_share_url", shareConf.optString("url"));
                    }

                    JSONObject localPushMessage = jsonObject.optJSONObject("localPushMessage");
                    if (localPushMessage != null) {
                        // Uses 3600 when spaceTime is absent. The message array is stored only
                        // when present.
                        AppPreferences.getInstance().putLong("bb_local_message_space_time", localPushMessage.optLong("spaceTime", 60 * 60));
                        JSONArray jsonArray = localPushMessage.optJSONArray("messages");
                        if (jsonArray != null) {
                            AppPreferences.getInstance().putString("bb_local_messages", jsonArray.toString());
                        }
                    }

                    JSONObject splashConfig = jsonObject.optJSONObject("splashConfig");
                    if (splashConfig != null) {
                        // Defaults are 3000 and 2000 for the waits, 120 for the display interval
                        // and 3000 for the SDK timeout.
                        AppPreferences.getInstance().putLong("bb_splash_request_wait_time", splashConfig.optLong("request_waiting", 3000));
                        AppPreferences.getInstance().putLong("bb_splash_show_ad_wait_time", splashConfig.optLong("showAd_waiting", 2000));

                        AppPreferences.getInstance().putInt("bb_startup_ad_display_interval", splashConfig.optInt("home_start", 120));

                        AppPreferences.getInstance().putLong("bb_splash_sdk_timeout_time", splashConfig.optLong("sdkTimeout", 3000));
                    }


                    JSONObject game_config = jsonObject.optJSONObject("game_config");
                    if (game_config != null) {
                        // The default 1000 * 60 * 30 equals 1800000.
                        AppPreferences.getInstance().putLong("bobo_homefeed_ad_expiretimes",
                                game_config.optLong("feed_ad_expire_times", 1000 * 60 * 30)); // 默认30分钟过期
                        AppPreferences.getInstance().putInt("bb_game_config_amount", game_config.optInt("tx_amount", 30));
                        // 1：展示协议弹窗；0：不展示协议弹窗；默认不展示
                        AppPreferences.getInstance().putInt("bb_protocol_dialog", game_config.optInt("protocol_open", 0));

                        // The section is wrapped under its own key, so the stored string has the
                        // form {"game_config":{...}}.
                        JSONObject game_config_json = new JSONObject();
                        game_config_json.put("game_config", game_config);

                        AppPreferences.getInstance().putString("bb_game_config", game_config_json.toString());
                    }

                    // Unlike the other sections, this key is written even when the list is absent,
                    // and null is stored in that case.
                    JSONArray tx_config_list = jsonObject.optJSONArray("tx_config_list");
                    AppPreferences.getInstance().putString("bb_game_cash_money_amount",
                            tx_config_list != null ? tx_config_list.toString() : null);
                } else {
                    // Even the asset lacked "A0000", so this round fails.
                    success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            break;
        } while (false);
        // Going back to Init lets the queued retry's fetchConfig send again.
        status = success ? InitConfigureStatus.Success : InitConfigureStatus.Init;
        if (success) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure success");
            }
            // Once the time window is due, the time is recorded and both slots return to -1, so
            // the next check picks a fresh random point.
            if (shouldUpdateConfig()) {
                AppPreferences.getInstance().putLong("bbLastUpdateCfgTime", System.currentTimeMillis());
                AppPreferences.getInstance().putInt("bbLastUpdateCfgS1", -1);
                AppPreferences.getInstance().putInt("bbLastUpdateCfgS2", -1);
            }
            retryCount = 0;
            // Subscribers hear about success once per successful fetch, including fetches that
            // used the asset.
            EventBus.getDefault().post(new ConfigResultEvent(true));
        } else if (retryCount < MAX_RETRY) {
            // The delay grows with the count: failure one waits 5000 ms, two waits 10000 ms and
            // three waits 15000 ms.
            ++retryCount;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure fail try " + retryCount);
            }
            handler.removeMessages(MSG_RETRY);
            handler.sendEmptyMessageDelayed(MSG_RETRY, retryCount * 5 * 1000);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure fail, no try more");
            }
            // Back to 0 so that a later refreshIfNeeded is not blocked by the retry guard.
            retryCount = 0;
            EventBus.getDefault().post(new ConfigResultEvent(false));
        }
        if (!success) {
            Map<String, String> map = new HashMap<>();
            // Falls back to the response text when there was no network error message.
            if (errorMessage == null) {
                errorMessage = response;
            }
            if (errorMessage != null) {
                byte[] buf = errorMessage.getBytes();
                // Caps the reported text at 51200 bytes in the default charset. For example, a
                // 60000-byte body keeps its first 51200 bytes.
                if (buf.length > 50 * 1024) {
                    errorMessage = new String(buf, 0, 50 * 1024);
                }
            }
            // Both values null give an empty string, so the map never holds null.
            map.put("error", errorMessage != null ? errorMessage : "");
            EventReporter.reportEvent("global_request_new_config_fail", map);
        }
    }

    /**
     * Static, so it reaches the config through getInstance rather than through an outer reference.
     */
    private static class ConfigHandler extends Handler {

        ConfigHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // fetchConfig sends only when status is Init, so a stale retry after a success does
            // nothing.
            if (msg.what == MSG_RETRY) {
                GlobalConfig.getInstance().fetchConfig();
            } else if (msg.what == MSG_IDLE) {

            }
        }
    }

    /**
     * 首次调用时在 0-6 点或 17-20 点时段内随机选定一个时间点并保存
     *
     * @return true : 当前处于该时段且已过选定时间点；否则 false
     */
    public static boolean shouldUpdateConfig() {
        // Picks a random time only while both slots are -1, which happens on the first check and
        // again after each successful update resets them. Exactly one slot is then set, so only
        // its window can ever return true.
        try {
            int s1 = AppPreferences.getInstance().getInt("bbLastUpdateCfgS1", -1);
            int s2 = AppPreferences.getInstance().getInt("bbLastUpdateCfgS2", -1);
            if (s1 == -1 && s2 == -1) {
                Random random = new Random();
                int v = Math.abs(random.nextInt());
                // With v % 32400 above 21600, about one third of draws, the evening slot is
                // chosen. Otherwise the early slot is chosen.
                if (v % (9 * 3600) > 6 * 3600) {
                    // This lands between 61200 and 71999 seconds, that is 17:00:00 to 19:59:59.
                    // For example, v = 30000 gives 61200 + 8400 = 69600, which is 19:20:00.
                    s2 = 17 * 3600 + Math.abs(v) % (3 * 3600);
                    AppPreferences.getInstance().putInt("bbLastUpdateCfgS2", s2);
                    AppPreferences.getInstance().putInt("bbLastUpdateCfgS1", -1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "update cfg s=" + s2);
                    }
                } else {
                    // This lands between 0 and 21599 seconds, that is 0:00:00 to 5:59:59. For
                    // example, v = 7200 gives 02:00:00.
                    s1 = Math.abs(v) % (6 * 3600);
                    AppPreferences.getInstance().putInt("bbLastUpdateCfgS2", -1);
                    AppPreferences.getInstance().putInt("bbLastUpdateCfgS1", s1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "update cfg s=" + s1);
                    }
                }
            }
            Calendar calendar = Calendar.getInstance();
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            // Seconds since midnight, so 03:00:00 gives 10800.
            s += h * 3600 + m * 60;
            // Hours 0 to 6 check the early slot. With s1 = 7200, the result is true at 03:00 and
            // false at 01:00.
            if (h >= 0 && h <= 6) {
                if (s1 != -1) {
                    return s >= s1;
                }
                return false;
            }
            // Hours 17 to 20 check the evening slot. Any other hour returns false.
            if (h >= 17 && h <= 20) {
                if (s2 != -1) {
                    return s >= s2;
                }
                return false;
            }
            return false;
        } catch (Throwable ignore) {

        }
        // Any Throwable above also lands here and gives false.
        return false;
    }
}
