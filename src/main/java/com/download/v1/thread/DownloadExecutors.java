/*
 * Holds one cached thread pool, exposed under two names that refer to the same executor instance.
 */
package com.download.v1.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池
 */
public class DownloadExecutors {

    public static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool();

    public static final ExecutorService EXECUTOR = DOWNLOAD_EXECUTOR;
}
