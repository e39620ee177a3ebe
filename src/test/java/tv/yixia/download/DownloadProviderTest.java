package tv.yixia.download;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.download.v1.DownloadCenterService;
import com.download.v1.DownloadManager;
import com.download.v1.bean.VideoDownObject;
import com.download.v1.thread.BackgroundTask;
import com.example.kgdownload.R;
import com.mirovex.commponent.download.DownloadCallback;
import com.mirovex.commponent.download.DownloadManagerApi;
import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.commponent.download.IDownloadTaskOptCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.download.controller.DownloadServiceManager;
import app.download.notify.ApkDownloadNotifier;
import app.download.notify.DownloadNotifier;
import backend.StubServer;
import component.ComponentManager;
import core.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import testsupport.MainLooper;

/**
 * The download component's jobs through its provider API, as another module gets it from the
 * ComponentManager; files come from the back-end stand-in's download paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderTest {

    private Application app;
    private DownloadManagerApi api;
    private StubServer server;
    /**
     * Filled by HostCallback.notifyFinished with one "path installed=flag" entry per call.
     */
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // the stores, notifiers and flags are process singletons: start each test from scratch
        reset(DownloadServiceManager.class, "instance", null);
        reset(ApkDownloadNotifier.class, "sInstance", null);
        reset(DownloadNotifier.class, "instance", null);
        // Sets the enabled flag to true so every test starts with downloads on.
        reset(DownloadManager.class, "enabled", true);
        // FileProvider keeps the roots of the first data folder it saw: each test has its own
        reset(FileProvider.class, "sCache", new HashMap<>());
        server = StubServer.get();
        server.clearReceived();
        // the system's part: binding the service hands over its binder
        Intent intent = new Intent(app, DownloadCenterService.class);
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadCenterService.class), service.onBind(intent));
        // The component is registered under the key other modules use, and its provider is fetched
        // back through ComponentManager rather than used directly, so the lookup path is part of
        // every test.
        DownLoadAppLike component = new DownLoadAppLike();
        component.onAppCreate(app);
        ComponentManager.getInstance().register("component.bobo.download", component);
        api = (DownloadManagerApi) ComponentManager.getInstance().getComponent("component.bobo.download").provider();
        // The host callback goes on the com.mirovex DownloadManager, which is a different class
        // from the com.download.v1 DownloadManager used elsewhere in this test.
        com.mirovex.commponent.download.DownloadManager.getInstance().setCallback(new HostCallback());
        // Runs whatever setUp posted to the main looper before any test starts.
        idle();
    }

    @Test
    public void apkIsDownloadedNotifiedAndInstalled() throws Exception {
        final List<Integer> statuses = new ArrayList<>();
        // Collects every status value the provider reports under the host key.
        api.setStatusCallback("host", (model, what) -> statuses.add(what));
        final List<DownloadTask> added = new ArrayList<>();
        // The callback's result is cast to the list of added tasks.
        api.addTask(app, apk("game.apk"), result -> added.addAll((List<DownloadTask>) result));
        // Done once a notification shows the completed label string resource.
        waitFor(() -> notificationTexts().contains(app.getString(R.string.kg_apk_down_state_complete)));

        assertEquals("com.example.game", added.get(0).packageName);
        DownloadTask task = api.getTaskByName(server.baseUrl() + "download/game.apk");
        assertEquals("Game", task.appName);
        // getTaskByUrl is given the package name here and must return the same task.
        assertEquals(task.downloadUrl, api.getTaskByUrl("com.example.game").downloadUrl);
        assertEquals(Files.size(StubServer.dataFile("download/game.apk").toPath()), task.totalSize);
        // 4613 must be among the reported statuses.
        assertTrue(statuses.contains(4613));
        // notifyFinished must run exactly once, with the package name as path and true as addTag.
        assertEquals(Arrays.asList("com.example.game installed=true"), finished);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Passing a null listener for the task's URL is expected to empty the task list.
        api.registerListener(server.baseUrl() + "download/game.apk", null);
        waitFor(() -> api.getTaskList().isEmpty());
    }

    @Test
    public void receiverPausesAndResumesFromTheNotificationButtons() throws Exception {
        // Holds the first download response 1.5 s so the task is still DOWNLOADING when the pause
        // broadcast arrives.
        server.delay("/download/", 1500, 1);
        api.addTask(app, apk("game.apk"), null);
        waitFor(() -> status("game.apk") == DownloadStatus.DOWNLOADING);
        String apkId = server.baseUrl() + "download/game.apk";

        // This is the broadcast a notification's pause button sends, keyed by downApkId, which is
        // the download URL.
        app.sendBroadcast(new Intent("tv.yixia.bobo.APK_DOWNLOAD_PAUSE").putExtra("downApkId", apkId));
        waitFor(() -> status("game.apk") == DownloadStatus.PAUSING);
        // A paused task's notification shows the start label.
        assertTrue(notificationTexts().contains(app.getString(R.string.kg_apk_down_state_start)));

        app.sendBroadcast(new Intent("tv.yixia.bobo.APK_DOWNLOAD_RESUME").putExtra("downApkId", apkId));
        waitFor(() -> status("game.apk") == DownloadStatus.FINISHED);

        // installed (the system's package broadcast): the task and its file go
        File apk = new File(DownloadManager.getApkTask(apkId).getFilePath());
        assertTrue(apk.exists());
        // Calls the receiver directly with the package-added intent the system would send for
        // com.example.game.
        new com.download.v1.utils.ApkDownloadReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor(() -> api.getTaskList().isEmpty() && !apk.exists());
    }

    @Test
    public void mobileNetworkAsksOnceAndTheAnswerStopsTheApkStore() throws Exception {
        // Dialogs need an activity to show in, so one is attached first.
        api.attachActivity(Robolectric.buildActivity(Activity.class).setup().get());
        network(null);
        api.addTask(app, apk("game.apk"), null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // With no network the task pauses as PAUSING_NO_NETWORK and the network error tip is
        // shown.
        assertEquals(DownloadStatus.PAUSING_NO_NETWORK, status("game.apk"));
        assertEquals(app.getString(R.string.kg_down_net_error_tips), dialogMessage());

        // Switches to a connected mobile network.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadTask task = api.getTaskList().get(0);
        api.restartTask(task);
        // Restarting on mobile data shows a second dialog, the mobile data tip.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(app.getString(R.string.kg_down_mobile_net_download_tips), dialogMessage());
        // Cancel is the answer that leaves the task at PAUSING_NO_WIFI.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancelTx).performClick();
        waitFor(() -> status("game.apk") == DownloadStatus.PAUSING_NO_WIFI);

        // After that answer, a further restart must show no third dialog and must send no request
        // to the download paths.
        api.restartTask(task);
        idle();
        assertEquals("asked once", 2, ShadowDialog.getShownDialogs().size());
        assertFalse(server.received("/download/").size() > 0);
    }

    @Test
    public void videoTaskSendsProgressMessagesAndCompleteNotice() throws Exception {
        final List<Integer> whats = new ArrayList<>();
        // Records the what of each message the video store posts to its UI handler.
        DownloadManager.getInstance().getVideoStore().setUiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
        DownloadTask video = new DownloadTask();
        video.downloadUrl = server.baseUrl() + "download/hls/movie.m3u8";
        video.versionName = "movie";
        api.startTask(app, video, null);
        // notificationTexts joins title and text with a colon, so this matches the completion
        // notice for the task named by versionName.
        waitFor(() -> notificationTexts().contains("movie:缓存完成"));

        assertEquals(0, api.getActiveCount());
        // 4613 and 4614 must both be among the posted message codes.
        assertTrue(whats.contains(4613));
        assertTrue(whats.contains(4614));
        assertNotNull(api.getFilePaths(video.downloadUrl));
        assertTrue(notificationTexts().contains("movie"));
    }

    @Test
    public void shortVideoBatchIsTrimmedToTenKeepingTheNewest() throws Exception {
        // No network, so added clips stay pending instead of downloading.
        network(null);
        List<DownloadTask> batch = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            DownloadTask t = new DownloadTask();
            t.downloadUrl = "clip" + i;
            batch.add(t);
        }
        final boolean[] added = new boolean[1];
        // The true flag marks the batch as short videos, which the provider caps.
        api.addTasks(app, true, batch, new IDownloadTaskOptCall<List<DownloadTask>>() {
            @Override
            public void onAddCall(List<DownloadTask> tasks, boolean success) {
                added[0] = success;
            }

            @Override
            public void onDeleteCall(List<DownloadTask> tasks, boolean success) {
            }
        });
        waitFor(() -> added[0]);
        // the trimming removal runs on the serial background thread: read the count once it is through
        final boolean[] trimmed = new boolean[1];
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                trimmed[0] = true;
            }
        }.execute();
        waitFor(() -> trimmed[0]);
        // Twelve were added and ten kept: clip0 and clip1, the first two, are gone, while clip2
        // through clip11 remain.
        assertEquals(10, api.getPendingCount());
        assertFalse(api.isInstalled("clip0"));
        assertFalse(api.isInstalled("clip1"));
        assertTrue(api.isInstalled("clip2"));
        assertTrue(api.isInstalled("clip11"));
    }

    @Test
    public void restartUnfinishedResumesThePausedApk() throws Exception {
        // Same pause setup as the receiver test, but resumed through the store instead of a
        // broadcast.
        server.delay("/download/", 1500, 1);
        api.addTask(app, apk("game.apk"), null);
        waitFor(() -> status("game.apk") == DownloadStatus.DOWNLOADING);
        app.sendBroadcast(new Intent("tv.yixia.bobo.APK_DOWNLOAD_PAUSE").putExtra("downApkId", server.baseUrl() + "download/game.apk"));
        waitFor(() -> status("game.apk") == DownloadStatus.PAUSING);

        // restartUnfinished(false) on the APK store must resume the paused task to FINISHED.
        DownloadManager.getInstance().getApkStore().restartUnfinished(false);
        waitFor(() -> status("game.apk") == DownloadStatus.FINISHED);
    }

    @Test
    public void deletedNoticeOpensThisAppThroughAnIntentNoOtherAppCanChange() {
        android.app.Notification n = DownloadNotifier.getInstance(app).showDeleted("movie", new VideoDownObject("v", "1"));
        // The content intent must be immutable and aimed explicitly at this app's package.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals(app.getPackageName(), shadowOf(n.contentIntent).getSavedIntent().getPackage());
    }

    // ---- helpers ----

    private class HostCallback implements DownloadCallback {
        @Override
        public void notifyPendingList(List<String> pendList) {
        }

        @Override
        public void notifyProgress(String apkId, int progress, int totalSize, String filepath, String filename) {
        }

        @Override
        public void notifyFinished(String path, boolean addTag) {
            finished.add(path + " installed=" + addTag);
        }

        @Override
        public void notifyInstall(Context context, String pkgName, String channel, String apkId) {
        }
    }

    private DownloadTask apk(String file) {
        DownloadTask task = new DownloadTask();
        task.downloadUrl = server.baseUrl() + "download/" + file;
        task.packageName = "com.example.game";
        task.appName = "Game";
        return task;
    }

    private DownloadStatus status(String file) {
        DownloadTask task = api.getTaskByName(server.baseUrl() + "download/" + file);
        // Null when no task has that name, so waits can run before the task exists.
        return task == null ? null : task.status;
    }

    private String notificationTexts() {
        StringBuilder sb = new StringBuilder();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            // Each notification adds "title:text|", and a custom content view adds its three texts
            // as well, so checks can match any of them with contains.
            sb.append(n.extras.getCharSequence("android.title")).append(':').append(n.extras.getCharSequence("android.text")).append('|');
            if (n.contentView != null) {
                // Inflates the RemoteViews so their TextView texts can be read.
                android.view.View v = n.contentView.apply(app, null);
                sb.append(((TextView) v.findViewById(R.id.download_item_title)).getText()).append('|');
                sb.append(((TextView) v.findViewById(R.id.download_item_action_tx)).getText()).append('|');
                sb.append(((TextView) v.findViewById(R.id.download_item_state_tx)).getText()).append('|');
            }
        }
        return sb.toString();
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.common_dialog_messageTx)).getText().toString();
    }

    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null info leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Works only on static fields, since set is given a null target; setAccessible lets it reach
     * private ones.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Caps each wait at 60 s through MainLooper.idleUntil; a timeout fails the test.
        if (!MainLooper.idleUntil(60000, condition)) {
            fail("timed out");
        }
    }
}
