package com.mimetec.app;

/**
 * 启动页：游戏主页面
 */
public class MainActivity extends BaseMainActivity {
}
