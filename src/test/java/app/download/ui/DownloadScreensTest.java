/*
 * Drives the download component's two fragments, the downloading list and the finished-task list,
 * inside a plain FragmentActivity, against real HLS video tasks served by the StubServer back end.
 * Setup clears two singletons by reflection, binds the download service in-process, registers the
 * component, takes its provider API and starts each test on Wi-Fi. Tests add tasks through the
 * API, host a fragment, then step or wait on the main looper and read rows from the fragment's
 * ListView; network state is set on the shadow ConnectivityManager to reach the no-network and
 * mobile-data branches. The skin is reset after each test.
 */
package app.download.ui;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.download.v1.DownloadCenterService;
import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;
import com.example.kgdownload.R;
import com.mirovex.commponent.download.DownloadManagerApi;
import com.mirovex.commponent.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.solvetra.qskinloader.SkinManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.download.controller.DownloadServiceManager;
import app.download.notify.DownloadNotifier;
import backend.StubServer;
import component.ComponentManager;
import core.AppContextHolder;
import core.PreferenceHelper;
import tv.yixia.download.DownLoadAppLike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import testsupport.MainLooper;

/**
 * The two download screens as another module gets them from the download component's provider,
 * hosted in an activity, over real video tasks of the engine fed by the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DownloadScreensTest {

    private Application app;
    private DownloadManagerApi api;
    private StubServer server;
    /**
     * Activity hosting the fragment under test; replaced by each host call.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Nulls the static instances so each test gets a fresh service manager and notifier
        // instead of ones tied to an earlier test's application.
        reset(DownloadServiceManager.class, "instance", null);
        reset(DownloadNotifier.class, "instance", null);
        server = StubServer.get();
        Intent intent = new Intent(app, DownloadCenterService.class);
        // Creates the real service and makes bindService hand back its binder, so binding works
        // within the test process.
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadCenterService.class), service.onBind(intent));
        DownLoadAppLike component = new DownLoadAppLike();
        component.onAppCreate(app);
        ComponentManager.getInstance().register("component.bobo.download", component);
        // Gets the API through the component registry, the path other modules use.
        api = (DownloadManagerApi) ComponentManager.getInstance().getComponent("component.bobo.download").provider();
        // Wi-Fi by default, so added tasks download at once.
        network(ConnectivityManager.TYPE_WIFI);
        idle();
    }

    @After
    public void tearDown() {
        SkinManager.getInstance().changeSkin(false);
    }

    @Test
    public void downloadingRowsFollowProgressAndATapPausesOrResumesAfterTheChecks() throws Exception {
        // Slows the first two segments so the row can be seen mid-download before it finishes.
        server.delay("/download/hls/seg0", 1000, 1);
        server.delay("/download/hls/seg1", 3000, 1);
        BaseDownloadFragment screen = host(api.createDownloadFragment());
        add("movie", "03:20");
        waitFor(() -> rows(screen).size() == 1);
        String before = row(screen, 0).text(R.id.item_channel_title);
        // Waits until the progress text changes, showing the row updates while downloading.
        waitFor(() -> !before.equals(row(screen, 0).text(R.id.item_channel_title)));
        Row row = row(screen, 0);
        assertEquals("movie", row.text(R.id.item_title));
        assertEquals("03:20", row.text(R.id.item_duration));
        // Progress reads as done/total and speed as a per-second rate.
        assertTrue(row.text(R.id.item_channel_title).matches(".+/.+"));
        assertTrue(row.text(R.id.item_watch_count).endsWith("/s"));
        assertTrue(text(screen, R.id.storage_tx).startsWith("已缓存"));

        // Tapping a running row pauses it.
        row.view.performClick();
        waitFor(() -> app.getString(R.string.kg_down_state_stop).equals(row(screen, 0).text(R.id.item_watch_count)));

        // With no active network, a tap to resume only shows the network-error toast.
        network(-1);
        row(screen, 0).view.performClick();
        idle();
        assertEquals(app.getString(R.string.kg_down_net_error_tips), ShadowToast.getTextOfLatestToast());

        // On mobile data the tap asks for confirmation first; confirming resumes the task, which
        // then finishes.
        network(ConnectivityManager.TYPE_MOBILE);
        row(screen, 0).view.performClick();
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_messageTx);
        assertEquals(app.getString(R.string.kg_down_mobile_net_download_tips), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirmTx).performClick();
        // finished: the downloading list reloads without it
        waitFor(() -> rows(screen).isEmpty() && screen.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(1, DownloadManager.getInstance().getVideoStore().getFinishedTasks().size());
    }

    @Test
    public void editModeDeletesTheSelectionAndSelectAllWorksAfterADelete() throws Exception {
        // No network, so both added tasks stay unfinished and show in the downloading list.
        network(-1);
        add("one", "");
        add("two", "");
        BaseDownloadFragment screen = host(api.createDownloadFragment());
        waitFor(() -> rows(screen).size() == 2);

        // Opens edit mode; the editor bar animates open, hence the 200 ms idle.
        screen.contentView.findViewById(R.id.title_more_tx).performClick();
        idleFor(200);
        assertTrue(screen.getEditorHeight() > 0);
        // In edit mode a row tap toggles its check instead of pausing the task.
        row(screen, 0).view.performClick();
        idle();
        assertTrue(row(screen, 0).check().isChecked());
        assertFalse(row(screen, 1).check().isChecked());
        String deleted = row(screen, 0).text(R.id.item_title);
        screen.deleteText.performClick();
        // Deleting removes the task from the store and from the list, and closes the editor.
        waitFor(() -> DownloadManager.getInstance().getVideoStore().getUnfinishedTasks().size() == 1 && rows(screen).size() == 1);
        idleFor(200);
        assertEquals(0, screen.getEditorHeight());
        // The remaining row is the one not selected.
        assertFalse(deleted.equals(row(screen, 0).text(R.id.item_title)));

        screen.contentView.findViewById(R.id.title_more_tx).performClick();
        // Select all checks every row and flips the button to select-none.
        screen.chooseAllText.performClick();
        idle();
        assertTrue(row(screen, 0).check().isChecked());
        assertEquals(app.getString(R.string.kg_down_choice_none), screen.chooseAllText.getText().toString());

        // back closes the editor first, then leaves
        screen.contentView.findViewById(R.id.title_back_img).performClick();
        idleFor(200);
        assertEquals(0, screen.getEditorHeight());
        assertFalse(host.get().isFinishing());
        screen.contentView.findViewById(R.id.title_back_img).performClick();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void aViewRecreatedFromTheBackStackKeepsOneHeaderAndItsEditorBar() throws Exception {
        network(-1);
        add("one", "");
        BaseDownloadFragment screen = host(api.createDownloadFragment());
        waitFor(() -> rows(screen).size() == 1);
        // Replacing the fragment on the back stack destroys its view; popping recreates it.
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        host.get().getSupportFragmentManager().popBackStackImmediate();
        idle();
        // The recreated view must still have a single list header, and edit mode must still open.
        assertEquals(1, screen.listView.getHeaderViewsCount());
        screen.contentView.findViewById(R.id.title_more_tx).performClick();
        idleFor(200);
        assertTrue(screen.getEditorHeight() > 0);
    }

    @Test
    public void finishedRowsFollowTheStoredOrderAndATapHandsTheMapFromThatRowOn() throws Exception {
        // Three tasks finish on Wi-Fi, added out of name order.
        for (String name : new String[]{"b-movie", "c-movie", "a-movie"}) {
            add(name, "");
        }
        waitFor(() -> DownloadManager.getInstance().getVideoStore().getFinishedTasks().size() == 3);
        // Stores play positions: -1 marks a task watched to the end, and 65000 ms a partial watch
        // shown as last position 01:05.
        api.getStatusCode(url("a-movie"), -1);
        api.getStatusCode(url("b-movie"), 65000);
        network(-1);
        // One unfinished task without network, counted by the finished screen's total link.
        add("pending", "");
        waitFor(() -> DownloadManager.getInstance().getVideoStore().getUnfinishedTasks().size() == 1);
        // Sets the stored sort setting to 1, under which rows appear a, b, c although they were
        // added b, c, a.
        PreferenceHelper.getInstance().putInt("download_sort_list", 1);

        final List<Message> results = new ArrayList<>();
        // Copies each message, since the original is recycled after dispatch.
        BaseDownloadFragment screen = host(api.createTaskFragment(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        }));
        waitFor(() -> rows(screen).size() == 3);
        assertEquals("a-movie", row(screen, 0).text(R.id.item_title));
        assertEquals("b-movie", row(screen, 1).text(R.id.item_title));
        assertEquals("c-movie", row(screen, 2).text(R.id.item_title));
        assertEquals(app.getString(R.string.kg_look_finish_video), row(screen, 0).text(R.id.item_watch_count));
        assertEquals(app.getString(R.string.kg_last_video, "01:05"), row(screen, 1).text(R.id.item_watch_count));
        assertEquals("1", text(screen, R.id.download_total_txt));

        // Tapping the second row sends what 1 with an ordered map of url to item details, from
        // that row on and then wrapping round: b, c, a.
        row(screen, 1).view.performClick();
        idle();
        assertEquals(1, results.get(0).what);
        Map<String, List<Object>> map = (Map<String, List<Object>>) results.get(0).obj;
        assertEquals(Arrays.asList(url("b-movie"), url("c-movie"), url("a-movie")), new ArrayList<>(map.keySet()));
        // Index 1 of each entry's list is the task's file path; the task id is the url with the
        // default suffix added.
        assertEquals(DownloadManager.getInstance().getVideoStore().getTaskById(DownloadObject.appendDefaultSuffix(url("b-movie"))).getFilePath(),
                map.get(url("b-movie")).get(1));

        // Tapping the total link sends what 0.
        screen.contentView.findViewById(R.id.main_download_total).performClick();
        idle();
        assertEquals(0, results.get(1).what);

        api.getStatusCode(url("b-movie"), 0);
        idle();
        assertEquals("", row(screen, 1).text(R.id.item_watch_count)); // never played: the recycled row shows no text
    }

    @Test
    public void listSortsOfBothBeansAnswerZeroForTiesAndKeepTheirOrderOtherwise() {
        DownloadObject[] objects = {new VideoDownObject("a", "1"), new VideoDownObject("b", "1"), new VideoDownObject("c", "1")};
        DownloadTask[] tasks = {new DownloadTask(), new DownloadTask(), new DownloadTask()};
        for (int i = 0; i < 3; i++) {
            // Items 0 and 1 tie on time and size; item 2 is later and larger.
            objects[i].createTime = tasks[i].createTime = i < 2 ? 100 : 200;
            objects[i].totalSize = tasks[i].totalSize = i < 2 ? 10 : 20;
        }
        Object[][] beans = {objects, tasks};
        Comparator[][] sorts = {
                {new DownloadObject.CreateTimeAscComparator(), new DownloadObject.CreateTimeDescComparator(), new DownloadObject.SizeComparator()},
                {new DownloadTask.CreateTimeAscComparator(), new DownloadTask.CreateTimeDescComparator(), new DownloadTask.SizeAscComparator()}};
        for (int g = 0; g < 2; g++) {
            Object[] o = beans[g];
            for (Comparator c : sorts[g]) {
                // Tied items must compare as 0 under every sort, so a stable sort keeps their
                // order.
                assertEquals(0, c.compare(o[0], o[1]));
            }
            // oldest first, newest first, largest first
            assertTrue(sorts[g][0].compare(o[0], o[2]) < 0 && sorts[g][1].compare(o[2], o[0]) < 0 && sorts[g][2].compare(o[2], o[0]) < 0);
        }
    }

    @Test
    public void dcimSwitchAsksForStoragePermissionFirstAndIsForcedOffWithoutIt() throws Exception {
        BaseDownloadFragment screen = host(api.createTaskFragment(null));
        // Starts off, with the label offering to turn sync on.
        TextView sync = screen.contentView.findViewById(R.id.editor_buttom_tip_open_tx);
        assertEquals("同步", sync.getText().toString());

        // Without storage permission, the first tap only requests it; the switch stays off.
        sync.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(host.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting through the activity's result callback turns the switch on and relabels it.
        host.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false));
        assertEquals("不同步", sync.getText().toString());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission revoked while paused: resuming checks again and forces the switch off.
        host.pause().resume();
        assertFalse(PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false));

        View tip = screen.contentView.findViewById(R.id.editor_buttom_tip_ly);
        // Closing the tip hides it after its animation, hence the 300 ms idle.
        screen.contentView.findViewById(R.id.editor_buttom_tip_close_img).performClick();
        idleFor(300);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void skinnedEditIconSwitchesToNightAndBack() throws Exception {
        // Night skin is on before the fragment is created, so its views start skinned.
        SkinManager.getInstance().changeSkin(true);
        BaseDownloadFragment screen = host(api.createDownloadFragment());
        ImageView edit = screen.contentView.findViewById(R.id.title_more_tx);
        // The icon bitmap's pixel colour tells which skin drawable is shown.
        assertEquals(0xffdddddd, color(edit));

        SkinManager.getInstance().changeSkin(false);
        // Switching back does not repaint existing views until applySkin walks the tree.
        SkinManager.getInstance().applySkin(screen.contentView, true);
        assertEquals(0xff444444, color(edit));

        host.get().getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        // Removing the fragment must clear the skin attribute tag from its views.
        assertNull(edit.getTag(org.solvetra.qskinloader.R.id.tag_skin_attr));
    }

    // ---- helpers ----

    private static class Row {
        /**
         * One list row view, read for its texts and checkbox.
         */
        final View view;

        Row(View view) {
            this.view = view;
        }

        String text(int id) {
            return ((TextView) view.findViewById(id)).getText().toString();
        }

        CheckBox check() {
            return view.findViewById(R.id.item_check);
        }

    }

    /**
     * Builds a new activity on each call, adds the fragment synchronously to the content view and
     * drains the looper so its first load has run.
     */
    private BaseDownloadFragment host(Fragment fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return (BaseDownloadFragment) fragment;
    }

    private static List<Row> rows(BaseDownloadFragment screen) {
        ListView list = screen.listView;
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with a title view count as rows, which skips headers; only rows
            // currently laid out are seen.
            if (list.getChildAt(i).findViewById(R.id.item_title) != null) {
                rows.add(new Row(list.getChildAt(i)));
            }
        }
        return rows;
    }

    private static Row row(BaseDownloadFragment screen, int index) {
        // Re-reads rows on each call, since row views are rebound as the list updates.
        return rows(screen).get(index);
    }

    private static String text(BaseDownloadFragment screen, int id) {
        return ((TextView) screen.contentView.findViewById(id)).getText().toString();
    }

    private static int color(ImageView view) {
        // Samples the top-left pixel; the drawable has to be a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private String url(String name) {
        // Each name becomes a distinct query on the same playlist, so tasks differ by url but
        // fetch the same media.
        return server.baseUrl() + "download/hls/movie.m3u8?" + name;
    }

    private void add(String name, String duration) {
        DownloadTask video = new DownloadTask();
        video.downloadUrl = url(name);
        // Name and duration go in versionName and sourceName, which the rows show as title and
        // duration.
        video.versionName = name;
        video.sourceName = duration;
        api.startTask(app, video, null);
        idle();
    }

    private void network(int type) {
        // A negative type means no active network; any other gives a connected NetworkInfo of that
        // type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        // Writes a static field, so the value replaces it for the whole process.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock, running delayed work such as animations due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Fails the test after 15 s instead of hanging if the condition never holds.
        if (!MainLooper.idleUntil(15000, condition)) {
            fail("timed out");
        }
    }
}
