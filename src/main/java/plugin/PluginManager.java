/*
 * Singleton that routes login calls to a MineComponent delegate given through setDelegate; until
 * one is set, login and onActivityResult do nothing. createComponent returns a new MineComponent
 * but does not make it the delegate, so setDelegate is still needed before login works.
 */
package plugin;

import android.app.Activity;
import android.content.Intent;

import com.mimetec.app.BaseMainActivity;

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

    /**
     * 登录结果回到发起登录的游戏页面（BaseMainActivity.onLoginResult）
     */
    public void login(Activity activity, int loginType) {
        if (delegate == null) {
            return;
        }
        delegate.login(activity, loginType, result -> {
            // Results for activities that are not a BaseMainActivity are discarded.
            if (activity instanceof BaseMainActivity) {
                ((BaseMainActivity) activity).onLoginResult(result);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }
}
