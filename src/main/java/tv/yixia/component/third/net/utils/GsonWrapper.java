/*
 * Hands out one Gson with default settings, shared by every caller instead of created per call.
 */
package tv.yixia.component.third.net.utils;

import com.google.gson.Gson;

public final class GsonWrapper {

    private static final Gson GSON = new Gson();

    private GsonWrapper() {
    }

    public static Gson buildGson() {
        return GSON;
    }
}
