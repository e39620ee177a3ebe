/*
 * Creates GuideBuilder instances from a platform fragment, a support-library fragment or an
 * activity, and resets a guide's stored state. The reset writes 0 under the given key in the
 * app-private NewerGuide preferences file.
 */
package app.guide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import builder.GuideBuilder;

public class NewerGuideHelper {

    public static final String PREF_NAME = "NewerGuide";

    public static final int STATUS_UNSET = -1;
    public static final int STATUS_SHOWN = 1;

    public static GuideBuilder getGuide(Fragment fragment) {

        return new GuideBuilder(fragment);
    }

    public static GuideBuilder getGuide(android.support.v4.app.Fragment fragment) {

        return new GuideBuilder(fragment);
    }

    public static GuideBuilder getGuide(Activity activity) {

        return new GuideBuilder(activity);
    }

    public static void resetGuide(Context context , String showKey){

        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // 0 differs from both STATUS_UNSET (-1) and STATUS_SHOWN (1). apply() updates the
        // in-memory preferences at once and writes to disk asynchronously.
        preferences.edit().putInt(showKey, 0).apply();
    }

}
