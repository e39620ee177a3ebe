/*
 * Holds the download module's shared constants: a cap of 15 tasks, four broadcast action strings
 * with the extra key for the apk id, and message codes. It also declares two event methods that
 * any implementing class must provide.
 */
package com.mirovex.commponent.download;

/**
 * 下载回调常量
 */
public interface DownloadConstants {

	/**
	 * 可允许的最大任务数量
	 */
	public static final int MAX_TASK_COUNT = 15;

	/** 暂停下载 */
	public static final String ACTION_PAUSE = "tv.yixia.bobo.APK_DOWNLOAD_PAUSE";
	/** 恢复下载 */
	public static final String ACTION_RESUME = "tv.yixia.bobo.APK_DOWNLOAD_RESUME";
	/** 重新下载 */
	public static final String ACTION_RESTART = "tv.yixia.bobo.APK_DOWNLOAD_RESTART";
	/** 安装 */
	public static final String ACTION_INSTALL = "tv.yixia.bobo.APK_DOWNLOAD_INSTALL";

	/** apkId */
	public static final String EXTRA_APK_ID = "downApkId";

	/**
	 * Message codes for onEvent and onTaskEvent; each value is distinct, so a receiver can switch
	 * on them.
	 */
	public static final int MSG_DOWNLOAD_PROGRESS = 0x1201;
	public static final int MSG_DOWNLOAD_FINISHED = 0x1205;
	public static final int MSG_DOWNLOAD_FAILED = 0x1206;
	public static final int MSG_INSTALL_START = 0x1207;
	public static final int MSG_INSTALL_FINISHED = 0x1208;
	public static final int MSG_UNINSTALL = 0x1209;
	public static final int MSG_WAITING = 0x120A;
	public static final int MSG_PAUSED = 0x120B;
	public static final int MSG_RESTART = 0x120C;

	/**
	 * 事件返回接口
	 * @param message 事件
	 */
	public void onEvent(int message);

	/**
	 * 事件返回接口
	 * @param task 数据，点击事件源
	 * @param message 事件
	 */
	public void onTaskEvent(DownloadTask task, int message);

}
