package com.mimetec.app;

import android.os.Bundle;

import com.mimetec.app.global.GlobalConfig;

/**
 * 启动页：游戏主页面
 */
public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全局配置只在这里拉取
        GlobalConfig.getInstance().fetchConfig();
    }
}
