/*
 * Generic callback reporting whether adding or deleting a batch of type T succeeded.
 */
package com.mirovex.commponent.download;

/**
 * 批量添加、删除任务的结果回调
 */
public interface IDownloadTaskOptCall<T> {

    void onAddCall(T tasks, boolean success);

    void onDeleteCall(T tasks, boolean success);
}
