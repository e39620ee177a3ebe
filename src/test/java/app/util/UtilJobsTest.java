/*
 * Tests four small app utilities under Robolectric, with AppContextHolder given the application
 * first. These are the virtual-environment check, NativeLibCopier (which copies native libraries
 * from the app's files folder into its library folders), the DebugSwitches kept in shared
 * preferences, and the public request parameters, which read the A/B id from the same preference
 * store.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import core.AppContextHolder;
import core.DeviceInfo;
import core.PreferenceHelper;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import video.yixia.tv.lab.file.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before each test so that code getting the app context through
        // AppContextHolder has one.
        AppContextHolder.init(app);
    }

    @Test
    public void virtualEnvCheckTreatsMissingServicesAsNotFound() {
        // Under Robolectric the services the check looks for are absent, and that must count as
        // not running in a virtual environment.
        assertFalse(VirtualEnvChecker.isRunInVirtual());
    }

    /**
     * Creates any missing parent folders and writes size zero bytes, so only the file's length
     * tells copies apart.
     */
    private static void write(File so, int size) throws Exception {
        so.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(so)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void copyLibsCopiesTheAppsOwnTreeIntoTheLibDir() throws Exception {
        NativeLibCopier copier = NativeLibCopier.getInstance();
        File stale = new File(copier.getFfmpegLibDir(), "old.so");
        FileUtils.makeSureFileExist(stale);
        // The count is kept in an array so the lambdas can change it.
        final int[] done = {0};
        // no source folder yet: the libs in place stay and no completion is reported
        copier.copyLibs(() -> done[0]++);
        assertEquals(0, done[0]);
        assertTrue(stale.exists());

        // Three bytes under the app's own files folder at abcd/ijk; a length of 3 in the ijk
        // folder proves the copy came from here.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "abcd/ijk/libijkplayer.so"), 3);
        // shared storage, where any app can write, is not a source
        write(new File(Environment.getExternalStorageDirectory(), "abcd/ijk/libother.so"), 1);
        // The second run finds a source and must call back exactly once.
        copier.copyLibs(() -> done[0]++);

        assertEquals(1, done[0]);
        assertEquals(3, new File(copier.getIjkLibDir(), "libijkplayer.so").length());
        assertFalse(new File(copier.getIjkLibDir(), "libother.so").exists());
        // A completed copy also clears the stale file from the ffmpeg folder.
        assertFalse(stale.exists());
    }

    @Test
    public void debugSwitchesPersistThroughTheSharedPreferences() {
        DebugSwitches.setEngineerMode(true);
        PreferenceHelper.getInstance().putString("kuai_geng_abid_setup", "ab7");
        PreferenceHelper.getInstance().putBoolean("test_env_switch", true);
        // load reads the switches back from preferences, so the values set above only count once
        // it has run.
        DebugSwitches.load();
        assertTrue(DebugSwitches.isEngineerMode());
        assertTrue(DebugSwitches.isTestEnv());
        assertEquals("ab7", DebugSwitches.getKuaiGengAbid());

        // After reset and load, the defaults return: engineer mode off and an empty abid.
        DebugSwitches.reset();
        DebugSwitches.load();
        assertFalse(DebugSwitches.isEngineerMode());
        assertEquals("", DebugSwitches.getKuaiGengAbid());
    }

    @Test
    public void requestParamsReadTheSharedStoreAndSurviveTheVirtualCheck() {
        // GlobalConfig stores the A/B key under the former base.PreferenceHelper, the params read it under core.
        PreferenceHelper.getInstance().putString("KuaiGengAbTestkey", "ab-42");
        // reset runs first, so switches left by another test cannot affect the parameters.
        DebugSwitches.reset();
        Map<String, Object> params = BbNetPublicParams.getPublicRequestParamsForPost();
        assertEquals("ab-42", params.get("_abId"));
        // A value of 0 in _isVirtualApp matches the false result the virtual check gives under
        // Robolectric.
        assertEquals(0, params.get("_isVirtualApp"));
        assertEquals(DeviceInfo.getUdid(RuntimeEnvironment.getApplication()), params.get("_udid"));
    }
}
