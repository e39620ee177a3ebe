package com.mirovex.commponent.download;

/**
 * 下载状态
 */
public enum DownloadStatus {
	/** 无效地址或者初始状态*/
	DEFAULT, 
	/** 正在下载*/
	DOWNLOADING, 
	/** 下载完成*/
	FINISHED, 
	/** 等待队列中，队列满了时的状态形*/
	WAITING,
	/** 下载失败*/
	FAILED, 
	/** 暂停中*/
	PAUSING,
	/** 没有网络导致的暂停*/
	PAUSING_NO_NETWORK,
	/** 没有wifi导致的暂停*/
	PAUSING_NO_WIFI,
	/** SD卡容量不足导致的暂停*/
	PAUSING_SDFULL, 
	/** SD卡被移除导致的暂停*/
	PAUSING_SDREMOVE,
	/** 正在启动*/
	STARTING,
	/** 正在安装中*/
	INSTALL,
	/** 正在卸载中*/
	UNINSTALL,
	/** 安装完成*/
	INSTALLFINISHED
}
