/*
 * Treats a null collection the same as an empty one.
 */
package video.yixia.tv.lab.utils;

import java.util.Collection;

public class CollectionUtil {

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
