package com.mimetec.app.deliver;

/**
 * 应用生命周期（进入 / 退出）的统计方
 */
public interface AppLifeListener {
}
