/*
 * Checks under Robolectric that NewerGuideHelper returns a guide for an activity, a framework
 * fragment and a support fragment, and that resetGuide writes zero over a stored guide status in
 * the helper's preferences file.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewerGuideHelperTest {

    @Test
    public void guidesAreBuiltForEachHostAndResetWritesZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(NewerGuideHelper.getGuide(activity));
        assertNotNull(NewerGuideHelper.getGuide(new android.app.Fragment()));
        assertNotNull(NewerGuideHelper.getGuide(new android.support.v4.app.Fragment()));

        SharedPreferences prefs = activity.getSharedPreferences(NewerGuideHelper.PREF_NAME, Context.MODE_PRIVATE);
        // The key first holds the shown status, and the same preferences object reads it back, so
        // the assertion sees what resetGuide wrote.
        prefs.edit().putInt("guide_home", NewerGuideHelper.STATUS_SHOWN).commit();
        NewerGuideHelper.resetGuide(activity, "guide_home");
        assertEquals(0, prefs.getInt("guide_home", NewerGuideHelper.STATUS_UNSET));
    }
}
