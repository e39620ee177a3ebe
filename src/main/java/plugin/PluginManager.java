package plugin;

import component.ComponentLike;
import mine.MineComponent;

/**
 * 插件入口：登录等交给 delegate（个人中心组件）
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    private MineComponent delegate;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static ComponentLike createComponent() {
        return new MineComponent();
    }

    public void setDelegate(MineComponent delegate) {
        this.delegate = delegate;
    }
}
