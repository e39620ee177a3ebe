/*
 * Component that keeps the application context from app create until destroy and runs sign-in
 * through SignInClient. login first stores the returned uid and token in AppSession, then passes
 * the user JSON as text to the callback. onActivityResult hands activity results unchanged to
 * SignInClient.
 */
package mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.session.AppSession;
import bx.ModuleProvider;
import component.ComponentLike;
import signin.SignInClient;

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

    /**
     * 登录：成功后记下用户，把用户 JSON 交给 callback
     */
    public void login(Activity activity, int loginType, LoginCallback callback) {
        SignInClient.login(activity, loginType, user -> {
            // optString does not throw for an absent field, so AppSession is written and the
            // callback still runs when uid or token is missing.
            AppSession.uid = user.optString("uid");
            AppSession.token = user.optString("token");
            callback.onLoginResult(user.toString());
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SignInClient.onActivityResult(requestCode, resultCode, data);
    }

    public interface LoginCallback {
        void onLoginResult(String result);
    }
}
