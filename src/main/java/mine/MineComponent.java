package mine;

import android.content.Context;

import bx.ModuleProvider;
import component.ComponentLike;

/**
 * 个人中心组件，也是登录插件的执行者（PluginManager 的 delegate）
 */
public class MineComponent implements ComponentLike {

    private Context context;

    @Override
    public void onAppCreate(Context context) {
        this.context = context;
    }

    @Override
    public void onAppDestroy() {
        context = null;
    }

    @Override
    public ModuleProvider provider() {
        return null;
    }
}
