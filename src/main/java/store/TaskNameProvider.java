/*
 * Synchronized map from key to bean that keeps insertion order. Subclasses supply getKey, which
 * put uses, so a bean whose key already exists replaces the earlier one and keeps its position.
 */
package store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Id-keyed store of the beans a manager holds; a subclass says how a bean is keyed.
 */
public abstract class TaskNameProvider {

    private final Map<String, Object> objects = new LinkedHashMap<String, Object>();

    public abstract String getKey(Object task);

    public abstract String getType();

    public synchronized Object getObject(String key) {
        return key == null ? null : objects.get(key);
    }

    public synchronized void put(Object task) {
        objects.put(getKey(task), task);
    }

    public synchronized Object remove(String key) {
        return objects.remove(key);
    }

    public synchronized List<Object> getAll() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<Object>(objects.values());
    }

    public synchronized void clear() {
        objects.clear();
    }
}
