/*
 * Checks under Robolectric that the manifest declares WXEntryActivity as exported, and that
 * creating it leaves it already finishing.
 */
package com.game.slideyandroid.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theDeclaredCallbackActivityStartsAndFinishes() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException when the manifest lacks the activity, so a
        // missing declaration fails the test instead of returning false.
        assertTrue(app.getPackageManager()
                .getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
