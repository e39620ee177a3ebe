/*
 * Singleton PreferenceHelper bound to the name kg_debug_preferences, built when the class is first
 * loaded.
 */
package core;

/**
 * 调试与一次性标记的配置，单独一个文件。
 */
public class DebugPreferences extends PreferenceHelper {

    private static final DebugPreferences sInstance = new DebugPreferences();

    private DebugPreferences() {
        super("kg_debug_preferences");
    }

    public static DebugPreferences getInstance() {
        return sInstance;
    }
}
