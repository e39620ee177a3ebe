/*
 * Single-method callback that receives an operation's result as an untyped Object, which receivers
 * must cast.
 */
package com.mirovex.commponent.download;

/**
 * 任务操作（添加、删除）的结果回调
 */
public interface DownloadListener {

    void onResult(Object result);
}
