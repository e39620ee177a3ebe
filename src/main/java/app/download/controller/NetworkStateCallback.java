/*
 * Prompts the controllers show when network or storage conditions change.
 */
package app.download.controller;

/**
 * 网络、存储状态变化时控制器要弹出的提示
 */
public interface NetworkStateCallback {

    void showNetworkError();

    void onWifiConnected();

    void showMobileNetTip();

    void showSdcardFull();
}
