/*
 * Checks that BbCommonAdPresent loads a position's ad list from the StubServer back end, and that
 * when the request fails or the position has no ads it hands back the list the global config
 * stored. A listener records each callback's outcome and list, and the test runs the main looper
 * until the expected number of callbacks arrive. Setup wires the app context, network module and
 * server before any load. The single test runs three loads in order, because the last two rely on
 * the config fetched after the first.
 */
package app.ad.common;

import android.app.Application;

import com.mimetec.app.global.AppContext;
import com.mimetec.app.global.AppPreferences;
import com.mimetec.app.global.GlobalConfig;
import com.mirovex.v1.db.model.BbAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;
import core.AppContextHolder;
import core.DebugPreferences;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import testsupport.MainLooper;

/**
 * The ad list of a position: from the server, else the list the global config cached.
 */
@RunWith(RobolectricTestRunner.class)
public class BbCommonAdPresentTest {

    private StubServer server;
    /**
     * One entry per callback, "loaded <result>" or "failed", so its size counts the answers so
     * far.
     */
    private final List<String> outcome = new ArrayList<>();
    /**
     * List from the latest callback, a failure included.
     */
    private List<BbAdInfo> ads;

    private final BbCommonAdPresent present = new BbCommonAdPresent(new BbCommonAdPresent.AdLoadListener() {
        @Override
        public void onAdsLoaded(List<BbAdInfo> adList, String result) {
            ads = adList;
            outcome.add("loaded " + result);
        }

        @Override
        public void onAdsFailed(List<BbAdInfo> adList, NetException e) {
            ads = adList;
            outcome.add("failed");
        }
    });

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppContext.setContext(app);
        // Initializes the network module with no extra business hook so loads can issue requests.
        new NetModuleConfig.Builder(app, new BbNetModuleImpl()).bindBbNetExtraBusiness(null).build().executeInit();
        // Points the app's requests at the StubServer, which also records what it receives.
        server = StubServer.pointApp();
    }

    private void await(int answers) throws InterruptedException {
        // Runs the main looper until enough callbacks arrive or 15 s pass, then asserts the exact
        // count, which also catches an extra callback seen by then.
        MainLooper.idleUntil(15000, () -> outcome.size() >= answers);
        assertEquals(answers, outcome.size());
    }

    @Test
    public void positionListFromServerElseCachedList() throws Exception {
        present.loadAds(101);
        await(1);
        // A success reports an empty result string, so the entry is "loaded " with a trailing
        // space.
        assertEquals("loaded ", outcome.get(0));
        assertEquals(3, ads.size());
        assertEquals(1001, ads.get(0).getAds_pid_type());
        assertEquals(101, ads.get(0).getAds_pos_id());
        assertTrue(ads.get(0).isNeedReport());
        // The position id travels as the ads_pos_id request parameter.
        assertEquals("101", server.received("/game/ads/configs").get(0).params.get("ads_pos_id"));
        // The load also records view ids under a per-position preference key; the third ad's view
        // id has to be among them.
        assertTrue(DebugPreferences.getInstance().getString("bb_ad_request_show_101", "").contains(ads.get(2).getView_id()));

        // 全局配置缓存的列表：请求失败或广告位没有广告时用它
        GlobalConfig.getInstance().fetchConfig();
        // Waits until the config fetch has stored the reward video ad entry in preferences, which
        // the fallback list comes from.
        MainLooper.idleUntil(15000, () -> !AppPreferences.getInstance().getString("bobo_game_reward_video_ad", "").isEmpty());
        // Makes requests under /game/ads/ answer 500, so the second load fails.
        server.fail("/game/ads/", 500, 1);
        present.loadAds(101);
        await(2);
        assertEquals("failed", outcome.get(1));
        assertNotNull(ads);
        // Even on failure the listener gets the stored list, whose first ad carries the config's
        // pid.
        assertEquals("945000901", ads.get(0).getAds_pid());

        // Position 999 has no ads, so the result text reports size 0 and the stored list is handed
        // back again.
        present.loadAds(999);
        await(3);
        assertTrue(outcome.get(2), outcome.get(2).contains("adBeanList size : 0"));
        assertEquals("945000901", ads.get(0).getAds_pid());
    }
}
