/*
 * Thin wrappers over the shared Gson instance for writing an object as JSON and reading one class
 * back, where parse errors yield null instead of throwing.
 */
package tv.yixia.component.third.net.utils;

import android.text.TextUtils;

public final class GsonUtils {

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GsonWrapper.buildGson().toJson(object);
    }

    /**
     * 空串或非法 json 返回 null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonWrapper.buildGson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
