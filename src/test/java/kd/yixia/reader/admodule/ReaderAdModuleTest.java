/*
 * Checks four reader ad views, whose loads finish only when the main looper runs queued work. The
 * banner loader adds one view to its frame and empties the frame on a failed load. The list loader
 * hands over the requested number of TTNativeAd objects and gives a registered row a click
 * listener. The center-image ad shows and binds itself at once, while the left-image ad stays
 * cached until showCachedAdIn and reports its close button to the close listener.
 */
package kd.yixia.reader.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdModuleTest {

    private Activity activity;
    private FrameLayout frame;

    @Before
    public void setUp() {
        // A fresh activity and frame for each test, the frame as content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    private static void idle() {
        // Runs the queued main-looper tasks, where the ad results are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsAddedToTheFrameAndAnErrorEmptiesIt() {
        BannerAdLoader loader = new BannerAdLoader(activity, frame);
        loader.loadBanner("9001");
        // Nothing is added until the looper runs.
        assertEquals(0, frame.getChildCount());
        idle();
        assertEquals(1, frame.getChildCount());

        // An empty id ends in the error path, which removes the earlier banner.
        loader.loadBanner("");
        idle();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void listLoaderHandsNAdsAndRegistersClicks() {
        final List<TTNativeAd> got = new ArrayList<>();
        NativeAdListLoader loader = new NativeAdListLoader(activity, got::addAll);
        loader.loadAds("9002", 3);
        idle();
        // Exactly the requested count of 3 arrives in one delivery.
        assertEquals(3, got.size());

        FrameLayout row = new FrameLayout(activity);
        // The row is attached to the view tree before registering.
        frame.addView(row);
        loader.registerInteraction(row, got.get(0));
        assertTrue(row.hasOnClickListeners());
    }

    @Test
    public void centerImageAdShownBoundAndCleared() {
        CenterImageNativeAd ad = new CenterImageNativeAd(activity, frame);
        final List<Boolean> visible = new ArrayList<>();
        ad.setAdListener(visible::add);
        ad.loadAd("9003");
        idle();
        assertTrue(ad.hasCachedAd());
        assertEquals(1, frame.getChildCount());
        TextView title = frame.findViewById(R.id.tv_native_ad_title);
        assertTrue(title.getText().toString().contains("9003"));
        // The listener was called once, with true.
        assertEquals("[true]", visible.toString());
        // A cached ad that is already showing is not shown again, so false is returned.
        assertFalse(ad.showCachedAd());   // already shown

        ad.clearContainer();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void preloadedAdIsShownInItsContainerAndCloseIsReported() {
        LeftImageNativeAd ad = new LeftImageNativeAd(activity, frame);
        final List<String> closes = new ArrayList<>();
        ad.setCloseListener(closes::add);
        ad.enableCloseButton();
        // The false argument loads without showing, so the frame stays empty.
        ad.loadAd("9004", false);
        idle();
        assertTrue(ad.hasCachedAd());
        assertEquals(0, frame.getChildCount());

        ad.showCachedAdIn(frame);
        TextView title = frame.findViewById(R.id.tv_native_ad_title);
        assertTrue(title.getText().toString().contains("9004"));
        View close = frame.findViewById(R.id.iv_native_close_img);
        // Visible because enableCloseButton was called before the load.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // One close report, carrying onAdClickClose.
        assertEquals("[onAdClickClose]", closes.toString());
    }
}
