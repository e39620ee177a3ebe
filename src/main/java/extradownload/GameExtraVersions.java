/*
 * Stores installed extra-resource versions in preferences under a per-name key; a name with
 * nothing stored reads as version 0, so any positive version counts as newer.
 */
package extradownload;

import core.PreferenceHelper;

/**
 * 本地已安装的游戏额外资源版本，按资源名记录
 */
public class GameExtraVersions {

    private static final String KEY_PREFIX = "game_extra_version_";

    private static final GameExtraVersions INSTANCE = new GameExtraVersions();

    public static GameExtraVersions getInstance() {
        return INSTANCE;
    }

    public int getVersion(String name) {
        return PreferenceHelper.getInstance().getInt(KEY_PREFIX + name, 0);
    }

    public void setVersion(String name, int version) {
        PreferenceHelper.getInstance().putInt(KEY_PREFIX + name, version);
    }
}
