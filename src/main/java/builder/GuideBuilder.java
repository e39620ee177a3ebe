package builder;

import android.app.Activity;
import android.app.Fragment;

/**
 * Builder of a newbie-guide overlay, bound to the screen (fragment or activity) that shows it.
 */
public class GuideBuilder {

    /**
     * Held as Object so one field takes a platform fragment, a support fragment or an activity.
     */
    private final Object host;

    public GuideBuilder(Fragment fragment) {
        host = fragment;
    }

    public GuideBuilder(android.support.v4.app.Fragment fragment) {
        host = fragment;
    }

    public GuideBuilder(Activity activity) {
        host = activity;
    }
}
