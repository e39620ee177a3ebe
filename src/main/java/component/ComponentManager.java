/*
 * Process-wide registry backed by a HashMap, with both methods synchronized on the singleton.
 */
package component;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件登记表：名字 -> 组件，其他模块按名字取用
 */
public class ComponentManager {

    private static final ComponentManager INSTANCE = new ComponentManager();

    private final Map<String, ComponentLike> components = new HashMap<>();

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, ComponentLike component) {
        // Registering a name again replaces the earlier component; HashMap also accepts a null
        // name or value.
        components.put(name, component);
    }

    public synchronized ComponentLike getComponent(String name) {
        // Returns null for a name never registered.
        return components.get(name);
    }
}
