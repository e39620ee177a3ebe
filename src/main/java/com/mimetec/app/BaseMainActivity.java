/*
 * Abstract game activity that connects the game's script side to native features. communicate
 * reads the "ad_show_name" field of a JSON request and answers the query-type requests
 * synchronously with a string. The other requests are posted through UIHandlerUtils, which carries
 * out ads, event reports, toasts and forwarded API calls. Login calls showLoading, starts the
 * plugin login, and ends when onLoginResult runs or when onActivityResult gets a sign-in result
 * with no data; these paths all share the single loadingDialog field. Lifecycle callbacks are
 * forwarded to ActivityDelegate and ActivityHelper, and onDestroy records exit times and releases
 * shared managers.
 */
package com.mimetec.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import analytics.ActivityHelper;

import channel.ChannelHelper;

import com.mirovex.v1.db.model.BbAdInfo;
import com.pelteno.prompt.ToastPrompt;
import com.mimetec.app.ad.outer.BbAdParamsObj;
import com.mimetec.app.ad.outer.RewardAdCallback;
import com.mimetec.app.ad.outer.RewardVideoAdManager;
import com.mimetec.app.base.ActivityDelegate;
import com.mimetec.app.commview.dialog.LoadingDialog;
import com.mimetec.app.deliver.AppLifeStatistics;
import com.mimetec.app.deliver.EventReporter;
import com.mimetec.app.event.OpenWebViewEvent;
import com.mimetec.app.extra.GameCodeUpgrade;
import com.mimetec.app.global.AppContext;
import com.mimetec.app.global.AppPreferences;
import com.mimetec.app.global.GlobalConfig;
import com.mimetec.app.permission.PermissionForceImeiActivity;
import com.mimetec.app.request.JavascriptRequest;
import com.mimetec.app.splash.SplashManager;
import com.mimetec.app.user.UserCenterActivity;
import com.mimetec.app.util.ShareUtils;
import com.mimetec.app.util.UserUtils;

import core.AppContextHolder;
import core.DebugPreferences;
import core.DeviceInfo;

import dialog.DialogBuilder;

import gdt.GdtManager;

import org.cocos2dx.javascript.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import plugin.PluginManager;

import signin.SignInClient;

import tools.ToolInit;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * @desc 主入口抽象类
 */
public abstract class BaseMainActivity extends AppActivity {

    /**
     * Log tag, used here only by the first-install lookup in communicate.
     */
    private final String TAG = "BaseMainActivity";


    /**
     * The one loading dialog being tracked, or null. showLoading replaces it and dismissLoading
     * clears it, so at most one is held at a time.
     */
    private LoadingDialog loadingDialog;

    /**
     * One listener is shared by every reward and interstitial request made in communicate. It
     * passes each ad's show outcome and finish outcome back to the script side through
     * JavascriptRequest.
     */
    private RewardAdCallback adListener = new RewardAdCallback() {
        @Override
        public void onAdResult(BbAdInfo adInfo, BbAdParamsObj adParams, boolean success) {
            //平台广告播放状态报告
            JavascriptRequest.Companion.getInstance().onSdkAdShow(success, adInfo, adParams);
        }

        // rewarded maps to status 200 when true and 201 when false; the script side
        // distinguishes the two outcomes by this code.
        @Override
        public void onAdFinished(BbAdInfo adInfo, BbAdParamsObj adParams, boolean rewarded) {
            //平台广告播放状态报告
            JavascriptRequest.Companion.getInstance().onSdkAdStatus(rewarded ? 200 : 201, adInfo, adParams);
        }
    };

    /**
     * Any earlier dialog is dismissed first so it is not left on screen untracked. The new dialog
     * is cancellable by the user, but the field still refers to it until the next dismissLoading
     * call.
     */
    protected final void showLoading(String msg) {
        dismissLoading();
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
        loadingDialog = dialog;
    }

    /**
     * Does nothing when no dialog is held, so the login paths and onStop can each call it without
     * checking first.
     */
    protected final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * runOnUiThread lets this be called from any thread. The dialog is closed on the UI thread,
     * but invokeJavascriptLogin runs right away on the calling thread and does not wait for the
     * dismissal.
     */
    public void onLoginResult(@NonNull String result) {
        runOnUiThread(() -> {
            dismissLoading();
        });
        invokeJavascriptLogin(result);
    }

    @Override
    public String getChannelId() {
        // The channel id is the value ChannelHelper stores under the key "cha".
        return ChannelHelper.getInstance().getChannel("cha");
    }

    @Override
    public void gameShare(@Nullable String shareInfo) {
        // Parsing and sharing run on the main thread. A null or malformed shareInfo, or a missing
        // title, url or text key, throws inside the task and is only printed. Sharing happens only
        // when url is non-empty.
        UIHandlerUtils.getInstance().executeInMainThread(() -> {
            try {
                JSONObject json = new JSONObject(shareInfo);
                String title = json.getString("title");
                String url = json.getString("url");
                String text = json.getString("text");
                if (!TextUtils.isEmpty(url)) {
                    ShareUtils.share(this, title, text, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void gameLogin(@Nullable String extra) {
        // The login type defaults to 3 and stays 3 when extra is null, cannot be parsed, or has no
        // "login_type". For example, {"login_type":1} gives 1 and {} gives 3.
        int loginTypeFromJs = 3;
        try {
            JSONObject json = new JSONObject(extra);
            loginTypeFromJs = json.optInt("login_type", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int finalLoginTypeFromJs = loginTypeFromJs;
        // The loading dialog is shown before the plugin login starts; onLoginResult, or
        // onActivityResult for the sign-in request with no data, is what dismisses it.
        UIHandlerUtils.getInstance().executeInMainThread(() -> {
            showLoading("正在登录...");
            PluginManager.getInstance().login(this, finalLoginTypeFromJs);
        });
    }

    /**
     * Only query-type requests get a meaningful return value. Every other request returns "" at
     * once and is carried out later in the posted task, so the script cannot learn its outcome
     * from the return value.
     */
    @Override
    public String communicate(@NonNull String params) {
        try {
            JSONObject json = new JSONObject(params);
            final String requestApi = json.optString("game_api_name");//调用游戏API
            final String showApi = json.optString("ad_show_name");
            // Each matching query below returns at once, except jumpNativePageWithScheme. That one
            // continues into the later checks and then into the posted task.
            if (TextUtils.equals(showApi, "getGameUdid")) {
                return DeviceInfo.getGameUdid(this);
            }
            if (TextUtils.equals(showApi, "getAppReviewed")) {//应用已审核
                return "";
            }
            if (TextUtils.equals(showApi, "getRedReviewed")) {//获取是否走红引流
                return "0";
            }
            if (TextUtils.equals(showApi, "showGameInfo")) {
                ShareUtils.showGameInfo(this);
                return "0";
            }
            if (TextUtils.equals(showApi, "showPrivacyPolicy")) {//隐私政策
                EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.PRIVACY));
                return "0";
            }
            if (TextUtils.equals(showApi, "showUserAgreement")) {//用户协议
                EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.SERVICE));
                return "0";
            }
            if (TextUtils.equals(showApi, "getGameConfig")) {
                // The stored config defaults to "", and an empty or invalid value makes the
                // JSONObject constructor throw. That exception is caught at the end, so the method
                // returns "" and no callback is sent. On success the config goes out through the
                // script callback, and the return value is only "0".
                String rootConfigJson = AppPreferences.getInstance().getString("bb_game_config", "");
                JSONObject rootConfig = new JSONObject(rootConfigJson);
                JavascriptRequest.Companion.getInstance().onCallbackJavascript(200, "getGameConfig", rootConfig);
                return "0";
            }
            //原生指定页面（"mine_page"：个人中心页）
            if (TextUtils.equals(showApi, "jumpNativePageWithScheme")) {
                String scheme = json.optString("native_scheme");
                // Only "mine_page" is handled; any other scheme opens nothing.
                if (TextUtils.equals("mine_page", scheme)) {//个人页
                    UserCenterActivity.start(this);
                }
            } else if (TextUtils.equals(showApi, "showDownloadApp")) {//下载统计上报
                // An absent download_url becomes "", and that empty string is still reported and
                // passed to the browser.
                String downloadUrl = json.optString("download_url");
                GdtManager.getInstance().reportDownload(downloadUrl);
                AppUtils.openDefaultBrowser(AppContext.getContext(), downloadUrl);
                return "0";
            } else if (TextUtils.equals(showApi, "getAppPkg")) {//应用包名
                return DeviceInfo.getAppPackageName(AppContext.getContext());
            }
            if (TextUtils.equals(showApi, "startVibrate")) {
                // pattern is a JSON array held in a string; vibrate explains how it is decoded.
                String pattern = json.optString("pattern");
                vibrate(pattern);
                return "";
            }
            //获取是否首次安装
            if (TextUtils.equals(showApi, "getFirstInstall")) {
                // Returns the new-user flag string exactly as UserUtils gives it, after logging
                // it.
                String isNewUser = UserUtils.getNewUserFlag(AppContext.getContext());
                DebugLog.e(TAG, "isNewUser : " + isNewUser);
                return isNewUser;
            }
            // Everything in this task runs after communicate has already returned "". A single
            // request can both forward a game API call, when game_api_name is set, and trigger an
            // ad or report, when ad_show_name matches a case.
            UIHandlerUtils.getInstance().post(() -> {
                if (!TextUtils.isEmpty(requestApi)) {
                    JavascriptRequest.Companion.getInstance().sendRequest(requestApi, json);
                }
                // ads_pos_id defaults to 101 when absent. Reward and interstitial requests both go
                // through requestRewardVideoAd and differ only in the second BbAdParamsObj
                // argument, 1000 or 1002, and both report back through adListener.
                final int adPosId = json.optInt("ads_pos_id", 101);
                if (!TextUtils.isEmpty(showApi)) {
                    switch (showApi) {
                        case "showRewardAd"://激励视频广告
                            BbAdParamsObj adParam = new BbAdParamsObj(adPosId, 1000);
                            adParam.setJsonParams(json.toString());
                            RewardVideoAdManager.getInstance().requestRewardVideoAd(this, adParam, adListener);
                            break;
                        case "showInterstitalAd"://插屏广告
                            BbAdParamsObj interParam = new BbAdParamsObj(adPosId, 1002);
                            interParam.setJsonParams(json.toString());
                            RewardVideoAdManager.getInstance().requestRewardVideoAd(this, interParam, adListener);
                            break;
                        case "showNativeAd"://原生广告
                            BbAdParamsObj param = new BbAdParamsObj(adPosId);
                            param.setJsonParams(json.toString());
                            // showNativeAd and hideNativeAd are empty in this class, so these two
                            // cases do something only in a subclass that overrides them.
                            showNativeAd(param);
                            break;
                        case "hideNativeAd"://隐藏原生广告
                            hideNativeAd();
                            break;
                        case "reportUmengEvent"://统计上报
                            // A report is sent only when event_name is non-empty. event_data is
                            // passed on as a raw string, or "" when absent.
                            String eventId = json.optString("event_name");
                            if (!TextUtils.isEmpty(eventId)) {
                                String data = json.optString("event_data");
                                EventReporter.getInstance().onEvent(this, eventId, data);
                            }
                            break;
                        case "getCashAlert"://提现提示弹窗
                            // getCashAlert and showGameToast both read game_toast. The first shows
                            // the text in a dialog with one fixed button label, the second shows
                            // it as a toast, and empty text shows nothing.
                            String alertContent = json.optString("game_toast");
                            if (!TextUtils.isEmpty(alertContent)) {
                                ToastPrompt.getInstance().showDialog(this, alertContent, "继续努力", null);
                            }
                            break;
                        case "showGameToast"://吐司
                            String content = json.optString("game_toast");
                            if (!TextUtils.isEmpty(content)) {
                                ToastPrompt.getInstance().showToast(AppContext.getContext(), content);
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // Any parse or lookup failure in the synchronous part is printed, and the method then
            // returns "".
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The default pattern {0, 100} means no delay, then 100 ms of vibration. A non-empty pattern
     * replaces it with an array of the same length, where any element not parsed as an Integer
     * stays 0. For example, "[0, 200, 100, 300]" gives {0,200,100,300}, while "[0, 2.5]" gives
     * {0,0}. A repeat index of -1 plays the pattern once. Invalid JSON or a missing vibrator
     * service throws; the error is printed, and nothing vibrates.
     */
    public void vibrate(String pattern) {
        try {
            long[] vibratePattern = {0, 100};
            if (!TextUtils.isEmpty(pattern)) {
                JSONArray json = new JSONArray(pattern);
                if (json != null) {
                    vibratePattern = new long[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        Object value = json.get(i);
                        if (value instanceof Integer) {
                            vibratePattern[i] = (Integer) value;
                        }
                    }
                }
            }
            Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(vibratePattern, -1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base handling runs first. If the IMEI permission helper handles the result, nothing
        // else happens. Otherwise a result with that helper's request code is still passed on to
        // the reward-ad manager.
        if (PermissionForceImeiActivity.onPermissionsResult(this, requestCode, permissions, grantResults)) {
            return;
        }
        if (requestCode == PermissionForceImeiActivity.REQUEST_CODE) {
            RewardVideoAdManager.getInstance().onPermissionResult();
        }
    }

    /**
     * Called from the posted task in communicate; empty here.
     */
    protected void showNativeAd(BbAdParamsObj params) {

    }

    protected void hideNativeAd() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolInit.init(this);
        //activity委托
        ActivityDelegate.getInstance().onCreate(this, savedInstanceState);
        // Posting through the decor view delays the update check by 3000 ms and runs it on the UI
        // thread after creation. The keep-screen-on flag added below is cleared again in
        // onDestroy.
        getWindow().getDecorView().postDelayed(() -> {
            //检查更新
            GameCodeUpgrade.Companion.getInstance().onEnterGame();
        }, 3000);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityDelegate.getInstance().onResume(this);
        ActivityHelper.onResume(this);
        JavascriptRequest.Companion.getInstance().onEnterAppForeground();
        // Runs on every resume. It only reports missing permissions to GdtManager and does not
        // request them.
        checkImeiPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityDelegate.getInstance().onPause(this);
        ActivityHelper.onPause(this);
        JavascriptRequest.Companion.getInstance().onEnterAppBackground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed and process kill is reported only when the activity is
        // finishing, not on an ordinary stop. The dialog is dismissed before the delegate receives
        // onStop.
        if (isFinishing()) {
            dismissLoading();
        }
        ActivityDelegate.getInstance().onStop(this);
        if (isFinishing()) {
            ActivityHelper.onKillProcess(AppContextHolder.getContext());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityDelegate.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityDelegate.getInstance().onStart(this);
        // Every start, including a return from the background, records an app entry with the value
        // 2.
        AppLifeStatistics.getInstance().enterAppSimple(2);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        ActivityDelegate.getInstance().onDestroy(this);
        saveExitInfo();
    }

    /**
     * The current time is stored twice in different units: milliseconds as a long under
     * bb_last_startup_time and seconds as an int under bb_last_exit_time. For example, 5,000,000
     * ms is stored as 5000000 and 5000. GlobalConfig is then reset and the update and splash
     * managers are released.
     */
    private void saveExitInfo() {
        AppPreferences.getInstance().putLong("bb_last_startup_time", System.currentTimeMillis());
        AppPreferences.getInstance().putInt("bb_last_exit_time", (int) (System.currentTimeMillis() / 1000));
        GlobalConfig.getInstance().reset();
        GameCodeUpgrade.Companion.getInstance().onDestroy();
        SplashManager.getInstance().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delegate and the plugin both receive every result before the sign-in check below
        // runs.
        ActivityDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
        PluginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The sign-in request code with a null intent is treated as a cancelled login, so the loading
        // dialog is dismissed here because no login result will arrive.
        if (requestCode == SignInClient.REQUEST_LOGIN && data == null) {
            dismissLoading();
        }
    }

    /**
     * Both onCreateDialog overloads only notify the delegate and still return the base class's
     * dialog. This one-argument form passes null args.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ActivityDelegate.getInstance().onCreateDialog(this, id, null);
        return super.onCreateDialog(id);
    }

    @Nullable
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        ActivityDelegate.getInstance().onCreateDialog(this, id, args);
        return super.onCreateDialog(id, args);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityDelegate.getInstance().onSaveInstanceState(this, outState);
    }

    private void checkImeiPermission() {
        // Only checks permissions. When hasPermissions reports them missing, it notifies
        // GdtManager and shows no request itself.
        final String[] permissions = PermissionForceImeiActivity.PERMISSIONS;
        if (!PermissionForceImeiActivity.hasPermissions(this, permissions)) {
            GdtManager.getInstance().onPermissionMissing();
        }
    }

    /**
     * 请求显示协议弹框
     */
    protected void showUserProtocolDialog(){
        // Shown on each call until the user agrees, because the agreed flag lives in
        // DebugPreferences under user_protocol_agree. The dialog cannot be cancelled, is 75% of
        // the screen width and dims the background by 0.6.
        if(!DebugPreferences.getInstance().getBoolean("user_protocol_agree", false)){
            new DialogBuilder.Builder(getSupportFragmentManager())
                    .setLayoutRes(R.layout.bb_permission_guide_tips).setWidth((int)(SystemProperty.getScreenWidth(AppContext.getContext())*0.75f))
                    .setDimAmount(0.6f).setCancelable(false).setAnimStyle(R.style.dialog_enter_exit_anim).setClickIds(R.id.tv_btn, R.id.tv_cancel,R.id.tv_msg_btn,R.id.tv_msg_btn_2)
                    .setOnViewClickListener((holder, view1, fragment) -> {
                        // Only the agree and cancel buttons dismiss the dialog, and only agree
                        // stores the flag, so after a cancel it appears again on the next call.
                        // The privacy and agreement buttons open a page and leave the dialog open.
                        if(view1.getId() == R.id.tv_btn){
                            fragment.dismissAllowingStateLoss();
                            //"权限隐私保护政策弹框"-同意事件上报
                            EventReporter.getInstance().reportProtocolDialog(2);
                            DebugPreferences.getInstance().putBoolean("user_protocol_agree", true);
                        }
                        if(view1.getId() == R.id.tv_cancel){
                            fragment.dismissAllowingStateLoss();
                            //"权限隐私保护政策弹框"-取消事件上报
                            EventReporter.getInstance().reportProtocolDialog(3);
                        }
                        if(view1.getId() == R.id.tv_msg_btn){ //隐私政策
                            EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.PRIVACY));
                            //"权限隐私保护政策弹框"-隐私政策事件上报
                            EventReporter.getInstance().reportProtocolDialog(4);
                        }
                        if(view1.getId() == R.id.tv_msg_btn_2){ //用户协议
                            EventBus.getDefault().post(new OpenWebViewEvent(OpenWebViewEvent.EventType.SERVICE));
                            //"权限隐私保护政策弹框"-用户协议事件上报
                            EventReporter.getInstance().reportProtocolDialog(5);
                        }
                   }).setOnDismissListener((dialog) -> {

                    }).create().show();
                   //展示"权限隐私保护政策弹框"事件上报
                   EventReporter.getInstance().reportProtocolDialog(1);
        }

    }
}
