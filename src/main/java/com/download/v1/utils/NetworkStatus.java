/*
 * Three connectivity states returned by NetworkUtils.getNetworkStatus: none, Wi-Fi, or any other
 * network.
 */
package com.download.v1.utils;

/**
 * 网络状态
 */
public enum NetworkStatus {
    OFF,
    WIFI,
    MOBILE
}
