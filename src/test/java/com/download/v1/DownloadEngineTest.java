/*
 * Runs the download component end to end against StubServer, which serves data files and records
 * every request it receives. Each test takes a task manager (APK, short video or m3u8 video) from
 * the bound hub and adds a task. It then waits for listener events while idling the main looper,
 * and compares the files on disk with the server's data byte for byte. The cases cover pause and
 * resume with a Range request, a pause forced by the Wi-Fi-only setting, an HLS download rewritten
 * to a local index, and a short-video address refreshed through the video info call. They also
 * cover records reloaded after the service restarts, servers that ignore Range or answer with an
 * empty 206, and the service's foreground state while tasks run.
 */
package com.download.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import core.PreferenceHelper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.controller.DownloadServiceManager;
import backend.DownloadFiles;
import backend.StubServer;
import downloadtask.DownloadItem;
import tv.yixia.download.DownLoadAppLike;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import testsupport.MainLooper;

/**
 * The download engine as the app starts it: DownloadManager.init binds DownloadCenterService (this
 * test plays the system's part: it creates the service and connects the binding), whose hub runs
 * the three managers against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

    private Application app;
    private StubServer server;
    /**
     * Controller for the current service instance; recordsReloadedAfterRestart destroys it and
     * startService replaces it.
     */
    private ServiceController<DownloadCenterService> service;
    /**
     * Hub from the bound service; every test takes its task managers from it.
     */
    private DownloadHub hub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what the Application does before it creates the download component
        core.AppContextHolder.init(app);
        // The network module is built and initialised before any download request is made.
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        server = StubServer.pointApp();
        // Clearing the request log means the counts each test reads include only its own requests
        // from here on.
        server.clearReceived();
        // A fresh process each test: the service manager singleton binds anew.
        Field instance = DownloadServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field set to null, the next DownloadServiceManager lookup builds a new
        // instance, and that instance binds again.
        instance.set(null, null);
        // The binder is registered before the component starts, so the bind the component asks for
        // connects to this service.
        hub = startService();
        // the component as the Application creates it
        new DownLoadAppLike().onAppCreate(app);
        // Idling delivers the binding callbacks and any other work queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the service, calls onBind directly and registers the returned LocalBinder with the
     * shadow application. Any bindService call for this component is then answered with that
     * binder, and the hub comes from it.
     */
    private DownloadHub startService() {
        service = Robolectric.buildService(DownloadCenterService.class).create();
        Intent intent = new Intent(app, DownloadCenterService.class);
        DownloadCenterService.LocalBinder binder = (DownloadCenterService.LocalBinder) service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadCenterService.class), binder);
        return binder.getService();
    }

    /** Records the manager's events; a latch per event name. */
    static class Events {
        /**
         * A synchronized list, because the proxy adds names from download threads while await
         * reads them on the test thread.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        /** Runs once this task has bytes on disk, on the download thread. */
        volatile DownloadObject watch;
        /**
         * Set together with watch. watch is cleared before onBytes runs, so the action fires at
         * most once.
         */
        volatile Runnable onBytes;

        <B extends DownloadItem> DownloadListener<B> listener() {
            return (DownloadListener<B>) Proxy.newProxyInstance(DownloadListener.class.getClassLoader(),
                    new Class[]{DownloadListener.class}, (proxy, m, args) -> {
                        // Object methods are not events. equals compares identity, so the proxy
                        // can be found in listener lists, and hashCode and toString go to this
                        // Events object.
                        if (m.getDeclaringClass() == Object.class) {
                            return m.getName().equals("equals") ? proxy == args[0] : m.invoke(this, args);
                        }
                        seen.add(m.getName());
                        // The first onProgress after the watched task reports downloaded bytes
                        // runs onBytes. Clearing watch first stops later progress calls from
                        // running it again.
                        if (m.getName().equals("onProgress") && watch != null && watch.getDownloadedBytes() > 0) {
                            watch = null;
                            onBytes.run();
                        }
                        return null;
                    });
        }

        /**
         * Idles the main looper until the event name has been seen, or fails after 20 seconds, so
         * callbacks posted to the main thread keep being delivered while waiting.
         */
        void await(String event) throws InterruptedException {
            assertTrue("no " + event + " in " + seen, MainLooper.idleUntil(20000, () -> seen.contains(event)));
        }
    }

    /**
     * Polls isInitialized every 10 ms, up to 500 times (about 5 seconds), and fails if the manager
     * has still not finished loading.
     */
    private static <B extends DownloadItem> DownloadTaskManager<B> loaded(DownloadTaskManager<B> m) throws InterruptedException {
        for (int i = 0; i < 500 && !m.isInitialized(); i++) {
            Thread.sleep(10);
        }
        assertTrue(m.isInitialized());
        return m;
    }

    /**
     * Waits up to 10 seconds, idling the main looper, until the server has recorded at least count
     * requests for the path.
     */
    private void arrived(String path, int count) throws InterruptedException {
        assertTrue(path, MainLooper.idleUntil(10000, () -> server.received(path).size() >= count));
    }

    private static byte[] data(String name) throws Exception {
        return Files.readAllBytes(StubServer.dataFile(name).toPath());
    }

    /**
     * An APK task whose URL is in title and whose alias starts as the video id. After completion,
     * the alias holds the package name and fileName gains ".apk", as the first test checks.
     */
    private ApkDownloadObject apk(String name) {
        ApkDownloadObject task = new ApkDownloadObject(name, "01");
        task.title = server.baseUrl() + "download/game.apk";
        task.alias = task.videoId;
        task.directory = new File(app.getFilesDir(), "apk").getPath();
        task.fileName = name;
        return task;
    }

    private ShortVideoObject clip(String name, String url) {
        ShortVideoObject clip = new ShortVideoObject(name, "01");
        // title and extra both start with the URL; a refresh of the address replaces extra.
        clip.title = clip.extra = url;
        clip.directory = new File(app.getFilesDir(), "clips").getPath();
        clip.fileName = name;
        return clip;
    }

    @Test
    public void apkInterruptedAndResumedToTheSameBytes() throws Exception {
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        Events events = new Events();
        apks.addListener(events.listener());
        final ApkDownloadObject task = apk("game");
        events.watch = task;
        // Status 5 is set on the download thread as soon as bytes have arrived, so the pause lands
        // mid-file and is reported as onPause.
        events.onBytes = () -> apks.setTaskStatus(task, 5);
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        events.await("onPause");

        // The partial file's length must equal the task's own byte count, since that count is
        // where the resume starts.
        long partial = new File(task.getFilePath()).length();
        assertEquals(5, task.getStatusCode());
        assertTrue(partial > 0 && partial < data("download/game.apk").length);
        assertEquals(partial, task.getDownloadedBytes());

        // Status -1 starts the task again from the saved bytes.
        apks.setTaskStatus(task, -1);
        events.await("onComplete");
        assertEquals(2, task.getStatusCode());
        assertEquals("game.apk", task.fileName);
        assertArrayEquals(data("download/game.apk"), Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertEquals("com.example.stubgame", task.alias);
        List<StubServer.Arrival> gets = server.received("/download/game.apk");
        // Only the last request for the APK path is the resume. Its Range starts at the saved
        // length: a 1000-byte partial file gives "bytes=1000-".
        assertEquals("bytes=" + partial + "-", gets.get(gets.size() - 1).header("Range"));
        // The lookup is by URL, and its first two entries are the file path and the package name.
        assertArrayEquals(new String[]{task.getFilePath(), "com.example.stubgame"},
                java.util.Arrays.copyOf(DownloadManager.getApkDownloadInfo(task.title), 2));

        assertTrue(DownloadManager.hasApkTask("game"));
        // the service held the foreground while the download ran, and left it after
        assertEquals(0x3e9, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Passing true also deletes the file, so neither the file nor the task remains.
        apks.removeTask(task.getKey(), true);
        assertTrue(!new File(task.getFilePath()).exists() && apks.getTasks().isEmpty());
    }

    @Test
    public void wifiOnlySettingPausesApkOnMobileData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected mobile data, so the Wi-Fi-only setting
        // applies as soon as it is turned on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        Events events = new Events();
        apks.addListener(events.listener());
        final ApkDownloadObject task = apk("mobile");
        events.watch = task;
        // the switch is turned on in the settings while the download runs
        events.onBytes = () -> {
            PreferenceHelper.getInstance().putBoolean("setting_only_download_in_wifi", true);
            // The callback waits on the download thread, for up to about 5 seconds, until the task
            // reaches status 8, so the transfer cannot finish before the setting takes effect.
            for (int i = 0; i < 500 && task.getStatusCode() != 8; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        // The setting raises onPauseAll rather than onPause, and the file stays shorter than the
        // full APK.
        events.await("onPauseAll");
        assertEquals(8, task.getStatusCode());
        assertTrue(apks.isWifiOnly());
        assertTrue(new File(task.getFilePath()).length() < data("download/game.apk").length);
    }

    @Test
    public void m3u8VideoFinishedWithItsLocalIndex() throws Exception {
        DownloadTaskManager<VideoDownObject> videos = loaded(hub.getTaskManager(VideoDownObject.class));
        Events events = new Events();
        videos.addListener(events.listener());
        VideoDownObject video = new VideoDownObject("movie", "01");
        video.title = server.baseUrl() + "download/hls/movie.m3u8";
        video.directory = new File(app.getFilesDir(), "movie").getPath();
        video.fileName = "movie";
        // the folder is gone while seg0's answer is held back: no segment may count as done then
        // (-1007), and the retry fetches them whole
        File folder = new File(video.directory), aside = new File(video.directory + ".aside");
        // seg0's answer is held back so the folder can be swapped while that segment is still
        // being fetched.
        server.delay("/download/hls/seg0.ts", 1000, 1);
        // Request counts are taken before the task is added, so the waits below look only for new
        // requests.
        int first = server.received("/download/hls/seg0.ts").size(), last = server.received("/download/hls/seg2.ts").size();
        videos.addTasks(new ArrayList<>(Collections.singletonList(video)));
        arrived("/download/hls/seg0.ts", first + 1);
        // The folder is moved aside and a plain file takes its name, so no segment can be written
        // into it.
        assertTrue(folder.renameTo(aside) && folder.createNewFile());
        arrived("/download/hls/seg2.ts", last + 1);
        // Once seg2 has been asked for, the folder is put back and the retry must fetch all three
        // segments whole.
        assertTrue(folder.delete() && aside.renameTo(folder));
        events.await("onComplete");

        assertEquals(2, video.getStatusCode());
        String index = new String(Files.readAllBytes(new File(video.directory, "company.ts").toPath()), "UTF-8");
        for (int i = 0; i < 3; i++) {
            File segment = new File(video.directory, "seg" + i + ".ts");
            assertTrue(index, index.contains("file://" + segment.getAbsolutePath()));
            assertArrayEquals(data("download/hls/seg" + i + ".ts"), Files.readAllBytes(segment.toPath()));
        }
        assertTrue(!index.contains("http"));
        assertEquals(video.getFilePath(), DownloadManager.getVideoDownloadInfo("movie")[0]);
    }

    @Test
    public void shortVideoAddressRefreshedThroughVideoInfo() throws Exception {
        DownloadTaskManager<ShortVideoObject> clips = loaded(hub.getTaskManager(ShortVideoObject.class));
        Events events = new Events();
        clips.addListener(events.listener());
        // The expired address makes the engine ask /v3/video/infos.json for a fresh one before
        // downloading.
        ShortVideoObject clip = clip("clip1", server.baseUrl() + "download/expired/clip1");
        clips.addTasks(new ArrayList<>(Collections.singletonList(clip)));
        events.await("onComplete");

        // The count is packed into the string so it shows in a failure message; exactly one info
        // request is expected.
        assertEquals("clip1=" + server.received("/v3/video/infos.json").size(), "clip1=1");
        assertEquals(server.baseUrl() + "download/clip.mp4", clip.extra);
        // After the refresh, extra holds the new address and fileName has gained the ".mp4"
        // extension.
        assertEquals("clip1.mp4", clip.fileName);
        assertArrayEquals(data("download/clip.mp4"), Files.readAllBytes(new File(clip.getFilePath()).toPath()));
        assertEquals(clip.getFilePath(), DownloadManager.getShortVideoDownloadInfo("clip1")[0]);
    }

    @Test
    public void recordsReloadedAfterRestart() throws Exception {
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        Events events = new Events();
        apks.addListener(events.listener());
        final ApkDownloadObject task = apk("again");
        events.watch = task;
        events.onBytes = () -> apks.setTaskStatus(task, 5);
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        events.await("onPause");
        long partial = new File(task.getFilePath()).length();

        // Destroying the service and binding a new one acts as a restart. The new hub must load
        // the paused task from its stored records, with status 5 and the same byte count.
        service.destroy();
        DownloadHub second = startService();
        DownloadTaskManager<ApkDownloadObject> reloaded = loaded(second.getTaskManager(ApkDownloadObject.class));
        assertEquals(1, reloaded.getTasks().size());
        ApkDownloadObject again = reloaded.getTasks().get(0);
        assertEquals(5, again.getStatusCode());
        assertEquals(partial, again.getDownloadedBytes());

        // Listeners belong to a manager, so a fresh Events is attached to the reloaded one before
        // resuming.
        Events after = new Events();
        reloaded.addListener(after.listener());
        reloaded.setTaskStatus(again, -1);
        after.await("onComplete");
        assertArrayEquals(data("download/game.apk"), Files.readAllBytes(new File(again.getFilePath()).toPath()));
    }

    @Test
    public void serverIgnoringRangeGetsWholeFilesWritten() throws Exception {
        // a server that answers every request 200 with the whole file (index lines made absolute)
        server.route("/whole/", a -> {
            // "/whole" is six characters, so substring(6) turns "/whole/game.apk" into "/game.apk"
            // and the body is read from "download/game.apk".
            byte[] body = data("download" + a.path.substring(6));
            // In the playlist, each line that is only a file name, such as "seg0.ts", becomes an
            // absolute URL under whole/hls/. Other files are sent unchanged.
            return new StubServer.Reply(200, "application/octet-stream", !a.path.endsWith(".m3u8") ? body
                    : new String(body, "UTF-8").replaceAll("(?m)^(\\w+\\.\\w+)$", server.baseUrl() + "whole/hls/$1").getBytes("UTF-8"));
        });
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        DownloadTaskManager<ShortVideoObject> clips = loaded(hub.getTaskManager(ShortVideoObject.class));
        DownloadTaskManager<VideoDownObject> videos = loaded(hub.getTaskManager(VideoDownObject.class));
        Events apkEvents = new Events(), clipEvents = new Events(), videoEvents = new Events();
        apks.addListener(apkEvents.listener());
        clips.addListener(clipEvents.listener());
        videos.addListener(videoEvents.listener());
        ApkDownloadObject task = apk("whole");
        // title is replaced so this APK is fetched through the route that ignores Range.
        task.title = server.baseUrl() + "whole/game.apk";
        ShortVideoObject clip = clip("wholeclip", server.baseUrl() + "whole/clip.mp4");
        VideoDownObject video = new VideoDownObject("wholemovie", "01");
        video.title = server.baseUrl() + "whole/hls/movie.m3u8";
        video.directory = new File(app.getFilesDir(), "wholemovie").getPath();
        video.fileName = "movie";
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        clips.addTasks(new ArrayList<>(Collections.singletonList(clip)));
        videos.addTasks(new ArrayList<>(Collections.singletonList(video)));
        // All three managers download at once, and each has to finish on its own.
        apkEvents.await("onComplete");
        clipEvents.await("onComplete");
        videoEvents.await("onComplete");

        assertArrayEquals(data("download/game.apk"), Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertArrayEquals(data("download/clip.mp4"), Files.readAllBytes(new File(clip.getFilePath()).toPath()));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(data("download/hls/seg" + i + ".ts"), Files.readAllBytes(new File(video.directory, "seg" + i + ".ts").toPath()));
        }
    }

    @Test
    public void fileAlreadyWholeFinishesOnEmpty206() throws Exception {
        // the saved file already holds every byte; the server answers the resume with an empty 206
        server.route("/done/", a -> new StubServer.Reply(206, "video/mp4", new byte[0]));
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        DownloadTaskManager<ShortVideoObject> clips = loaded(hub.getTaskManager(ShortVideoObject.class));
        Events apkEvents = new Events(), clipEvents = new Events();
        apks.addListener(apkEvents.listener());
        clips.addListener(clipEvents.listener());
        ApkDownloadObject task = apk("done");
        task.title = server.baseUrl() + "done/game.apk";
        ShortVideoObject clip = clip("doneclip", server.baseUrl() + "done/clip.mp4");
        for (DownloadObject item : new DownloadObject[]{task, clip}) {
            // Each file is written complete beforehand and its progress set to the full size. The
            // resume therefore starts at the end, and the empty 206 must still finish the task.
            byte[] bytes = data(item == task ? "download/game.apk" : "download/clip.mp4");
            new File(item.directory).mkdirs();
            Files.write(new File(item.getFilePath()).toPath(), bytes);
            item.totalSize = bytes.length;
            item.updateProgress(bytes.length);
        }
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        clips.addTasks(new ArrayList<>(Collections.singletonList(clip)));
        apkEvents.await("onComplete");
        clipEvents.await("onComplete");
        assertEquals(2, task.getStatusCode());
        assertEquals(2, clip.getStatusCode());
    }

    @Test
    public void refreshWithoutBackupListDownloadsFromTheMaster() throws Exception {
        String master = server.baseUrl() + "download/clip.mp4";
        // The info answer has only a master URL and no backup list, so the clip must be fetched
        // from that master.
        server.route("/v3/video/infos.json", a -> StubServer.Reply.json("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":"
                + "{\"medias\":[{\"video\":{\"playUrl\":[{\"master\":\"" + master + "\"}]}}]}}"));
        try {
            DownloadTaskManager<ShortVideoObject> clips = loaded(hub.getTaskManager(ShortVideoObject.class));
            Events events = new Events();
            clips.addListener(events.listener());
            ShortVideoObject clip = clip("clip2", server.baseUrl() + "download/expired/clip2");
            clips.addTasks(new ArrayList<>(Collections.singletonList(clip)));
            events.await("onComplete");
            assertEquals(master, clip.extra);
            assertArrayEquals(data("download/clip.mp4"), Files.readAllBytes(new File(clip.getFilePath()).toPath()));
        } finally {
            // Registering the data files again restores the default routes, so the replaced info
            // route does not carry into other tests.
            DownloadFiles.register(server);
        }
    }

    @Test
    public void runningApkKeepsTheForegroundWhenShortVideosFinish() throws Exception {
        DownloadTaskManager<ApkDownloadObject> apks = loaded(hub.getTaskManager(ApkDownloadObject.class));
        DownloadTaskManager<ShortVideoObject> clips = loaded(hub.getTaskManager(ShortVideoObject.class));
        Events apkEvents = new Events(), clipEvents = new Events();
        apks.addListener(apkEvents.listener());
        clips.addListener(clipEvents.listener());
        // the APK's answer is held back while a short video runs and finishes
        server.delay("/download/game.apk", 3000, 1);
        ApkDownloadObject task = apk("slow");
        apks.addTasks(new ArrayList<>(Collections.singletonList(task)));
        ShortVideoObject clip = clip("quick", server.baseUrl() + "download/clip.mp4");
        clips.addTasks(new ArrayList<>(Collections.singletonList(clip)));
        clipEvents.await("onComplete");
        // While the APK is still running, the clip finishing must not take the service out of the
        // foreground.
        assertTrue(apks.hasActiveTask());
        assertTrue(!shadowOf(service.get()).isForegroundStopped());

        apkEvents.await("onComplete");
        // Only when the APK also finishes does the service leave the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
