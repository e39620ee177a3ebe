/*
 * Relies on Robolectric creating the manifest's Application and running its onCreate before each
 * test, then checks what that start-up leaves: the context holders with package, version and
 * channel, the data version and install flag in PreferenceHelper, the registered download
 * component, the default EventBus and a started LocalMessageService. The second test reruns
 * onCreate by hand on seeded preferences to show how a stored data version other than 1 is
 * handled.
 */
package com.mimetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.mimetec.app.push.local.LocalMessageService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import component.ComponentManager;
import core.AppContextHolder;
import core.PreferenceHelper;
import tv.yixia.download.DownLoadAppLike;

/**
 * Start-up through the Application the manifest names, as Robolectric creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellApplicationTest {

    /**
     * PreferenceHelper's instance: the tests read through it what onCreate wrote, and seed values
     * through it before calling onCreate again.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();

    @Test
    public void aFreshStartFillsTheHoldersRegistersTheDownloadComponentAndStartsTheLocalMessages() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.getContext());
        assertEquals("com.mimetec.app", AppContextHolder.packageName);
        assertEquals("1.0.0", AppContextHolder.appVersion);
        assertEquals("official", AppContextHolder.channelId);
        // Defaults of -1 make a missing key fail, so start-up must have written data version 1 and
        // install flag 0.
        assertEquals(1, prefs.getInt("kg_app_database_version", -1));
        assertEquals(0, prefs.getInt("kg_app_is_new_install", -1));
        assertTrue(ComponentManager.getInstance().getComponent("component.bobo.download") instanceof DownLoadAppLike);
        // the default bus is the one built with the generated index
        assertEquals("EventBus[indexCount=1, eventInheritance=true]", EventBus.getDefault().toString());
        // the download service is started once a JVM (its manager is a process singleton): look among all
        ComponentName localMessages = new ComponentName(app, LocalMessageService.class);
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(started -> localMessages.equals(started.getComponent())));
    }

    @Test
    public void anOlderDataVersionClearsThePreferencesAndFlagsAnUpgradeOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first leaves only the seeded version 2 and an unrelated key, so the key's
        // removal after onCreate shows the whole store was wiped.
        prefs.clear();
        prefs.putInt("kg_app_database_version", 2);
        prefs.putString("old_layout_key", "x");
        app.onCreate();
        assertEquals(1, prefs.getInt("kg_app_database_version", -1));
        assertNull(prefs.getString("old_layout_key", null));
        assertEquals(1, prefs.getInt("kg_app_is_new_install", -1));

        // Seeding version 2 and flag 0 again checks that the flag is rewritten to 1 each time the
        // stored version differs.
        prefs.putInt("kg_app_database_version", 2);
        prefs.putInt("kg_app_is_new_install", 0);
        app.onCreate();                       // cleared again: the flag is written anew as an upgrade
        assertEquals(1, prefs.getInt("kg_app_is_new_install", -1));

        app.onCreate();                       // same version: written once, kept
        assertEquals(1, prefs.getInt("kg_app_is_new_install", -1));
    }
}
