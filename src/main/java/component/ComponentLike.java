/*
 * Contract with process create and destroy hooks and a method that returns the component's
 * ModuleProvider.
 */
package component;

import android.content.Context;

import bx.ModuleProvider;

/**
 * 组件约定：进程启动时创建，按名字登记在 ComponentManager，provider() 交出组件对外的接口
 */
public interface ComponentLike {

    void onAppCreate(Context context);

    void onAppDestroy();

    ModuleProvider provider();
}
