/*
 * Runs MainActivity through setup, pause, stop and destroy. At each step it checks the last script
 * handed to the engine and the keep-screen-on window flag, and after destroy the startup and exit
 * times saved in AppPreferences.
 */
package com.mimetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.mimetec.app.global.AppPreferences;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The launcher's lifecycle: notices to the script, keep-screen-on, channel, exit times.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Whole scripts are compared, so key order, quoting and the outer zcJsCommunicate('...') form
     * must match exactly.
     */
    private static final String FOREGROUND = "zcJsCommunicate('{\"communicate\":{\"ad_show_name\":\"enterAppForeground\"}}')";
    private static final String BACKGROUND = "zcJsCommunicate('{\"communicate\":{\"ad_show_name\":\"enterAppBackground\"}}')";

    private static String last(List<String> scripts) {
        return scripts.get(scripts.size() - 1);
    }

    @Test
    public void theLauncherTellsTheScriptOfForegroundAndBackgroundAndSavesTheExitTimes() {
        // Cleared first so the last entry comes from this activity, not from an earlier test.
        AppActivity.scripts.clear();
        // setup runs create, start and resume, so the foreground notice is already the last
        // script.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("official", activity.getChannelId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(FOREGROUND, last(AppActivity.scripts));

        controller.pause();
        assertEquals(BACKGROUND, last(AppActivity.scripts));

        long before = System.currentTimeMillis();
        controller.stop().destroy();
        assertTrue(AppPreferences.getInstance().getLong("bb_last_startup_time", 0) >= before);
        // The exit time is stored in whole seconds, and the delta of 1 covers a second boundary
        // passing before the save. For example, before 1000999 ms gives 1000, while a save at
        // 1001000 ms stores 1001.
        assertEquals(before / 1000, AppPreferences.getInstance().getInt("bb_last_exit_time", 0), 1);
        // Destroy clears the keep-screen-on flag again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
