package com.mimetec.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.mimetec.app.event.ConfigResultEvent;
import com.mimetec.app.event.OpenWebViewEvent;
import com.mimetec.app.global.AppPreferences;
import com.mimetec.app.global.GlobalConfig;
import com.mimetec.app.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页：游戏主页面
 */
public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // 全局配置只在这里拉取
        GlobalConfig.getInstance().fetchConfig();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 配置到了：服务端要求时显示协议弹框（bb_protocol_dialog 为 1）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigResult(ConfigResultEvent event) {
        if (AppPreferences.getInstance().getInt("bb_protocol_dialog", 0) == 1) {
            showUserProtocolDialog();
        }
    }

    /**
     * 打开隐私政策 / 用户协议：地址由全局配置下发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebView(OpenWebViewEvent event) {
        String key = event.getType() == OpenWebViewEvent.EventType.PRIVACY ? "bb_protocol_policy" : "bb_protocol_service";
        String url = AppPreferences.getInstance().getString(key, "");
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.start(this, url);
        }
    }
}
