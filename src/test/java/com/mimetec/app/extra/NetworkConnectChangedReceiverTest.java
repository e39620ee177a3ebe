/*
 * Checks that the connectivity receiver tells the game script about a network change only when the
 * state differs from the last one it saw. Each step sets the shadow ConnectivityManager's active
 * network and then calls onReceive directly with a connectivity intent. Notices land in
 * AppActivity's script list, which the test compares with the expected calls.
 */
package com.mimetec.app.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {

    private static String status(int net) {
        // Builds the exact script call expected for a status code; for example, status(1) reports
        // net_status 1.
        return "zcJsCommunicate('{\"communicate\":{\"ad_show_name\":\"getAppNetStatus\",\"net_status\":" + net + "}}')";
    }

    private void connect(int type, boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A disconnected network is also marked as not connected in the last flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(cm).setActiveNetworkInfo(info);
        new NetworkConnectChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void eachChangeOfTheNetworkReachesTheScriptOnce() {
        Robolectric.buildActivity(AppActivity.class).setup();
        connect(ConnectivityManager.TYPE_MOBILE, false);  // a known last state
        // The list is cleared after the baseline disconnect so that only the changes below are
        // compared.
        AppActivity.scripts.clear();
        connect(ConnectivityManager.TYPE_WIFI, true);
        connect(ConnectivityManager.TYPE_WIFI, true);     // the same state again: no notice
        connect(ConnectivityManager.TYPE_MOBILE, true);
        connect(ConnectivityManager.TYPE_MOBILE, false);
        // Expected codes: Wi-Fi gives 1, mobile gives 2 and disconnected gives 0; the repeated
        // Wi-Fi step adds nothing.
        assertEquals(Arrays.asList(status(1), status(2), status(0)), AppActivity.scripts);
    }
}
