/*
 * Checks that FixedViewPager's noScroll flag blocks swiping. A three-page adapter of plain views
 * fills a pager that is set as an activity's content view; a synthesized left swipe must leave
 * page 0 showing while the flag is set and move to page 1 once it is cleared.
 */
package com.pelteno.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class FixedViewPagerTest {

    /**
     * Drags from 10 px inside the right edge to x = 10 in eight moves 50 ms apart; at width 320
     * each step is 300/8 = 37 px in integer math, and the eighth move lands on 10 exactly.
     */
    private static void swipeLeft(FixedViewPager pager) {
        int w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 8; i++) {
            t += 50;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 8, 100, 0));
        }
        // The up keeps downTime t but is stamped 500 ms later, at the swipe's end point.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void noScrollStopsSwipingUntilItIsCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedViewPager pager = new FixedViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Runs the pending main-looper work so the pager is laid out and getWidth gives its real
        // width, not 0, before any swipe.
        shadowOf(Looper.getMainLooper()).idle();

        pager.setNoScroll(true);
        swipeLeft(pager);
        // With noScroll set the swipe changes nothing.
        assertEquals(0, pager.getCurrentItem());
        pager.setNoScroll(false);
        swipeLeft(pager);
        // The same swipe, flag cleared, moves exactly one page.
        assertEquals(1, pager.getCurrentItem());
    }
}
