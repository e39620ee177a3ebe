/*
 * Downloads a URL to a local file with one blocking OkHttp GET and returns a DownloadResult whose
 * status is 1 on success, -1 on failure and -2 when the ProgressCallback reports cancellation. The
 * optional callback is polled for cancellation before the copy and after each read. It gets
 * throttled progress updates, plus a final one on success. The response body and output stream are
 * closed in finally on every exit path.
 */
package app.download;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.logging.Logger;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的文件下载器实现
 * <p>
 * 支持进度回调、下载取消等功能
 */
class FileDownloader implements Downloader {

    private static final String TAG = "DownloadImpl";

    private final OkHttpClient client;

    /**
     * 构造函数
     *
     * @param client OkHttp 客户端实例
     */
    FileDownloader(@NonNull OkHttpClient client) {
        this.client = client;
    }

    /**
     * {@inheritDoc}
     *
     * @param downloadFileUrl 下载地址
     * @param path 文件保存路径
     * @param listener 下载进度监听器（可选）
     * @return 下载结果
     */
    @Override
    public DownloadResult download(String downloadFileUrl, String path, ProgressCallback listener) {
        // Passes a fixed 20000 ms to the timeout variant.
        return downloadWithTimeout(downloadFileUrl, path, listener, 20000);
    }

    /**
     * {@inheritDoc}
     *
     * @param downloadFileUrl 下载地址
     * @param path 文件保存路径
     * @param listener 下载进度监听器（可选）
     * @param timeoutMillis 超时时间（毫秒），此实现中未使用
     * @return 下载结果
     */
    @Override
    public DownloadResult downloadWithTimeout(String downloadFileUrl, final String path, final ProgressCallback listener, int timeoutMillis) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "downloadFileUrl " + downloadFileUrl);
            Logger.debug(TAG, "path " + path);
        }

        final DownloadResult result = new DownloadResult();
        ResponseBody body = null;
        FileOutputStream fileStream = null;

        try {
            Request request = new Request.Builder()
                    .url(downloadFileUrl)
                    .build();

            Call call = client.newCall(request);
            // execute() is synchronous, so the whole download runs on the calling thread, and
            // network errors are caught below as status -1.
            Response response = call.execute();

            body = response.body();

            // A non-2xx response or a missing body gives status -1 with progress 100, the same
            // result the catch block gives.
            if (!response.isSuccessful() || body == null) {
                result.setStatus(-1);
                result.setProgress(100);
                return result;
            }

            // 检查是否在开始前已被取消
            if (listener != null && listener.isCancelled()) {
                // Cancellation seen here returns before the output file is opened, so nothing is
                // created on disk.
                result.setStatus(-2);
                call.cancel();  // 停止下载请求
                return result;
            }

            File file = new File(path);

            // 长度未知或为 0 时按 1 计算，避免除以 0
            final long total = Math.max(body.contentLength(), 1L);
            long sumCount = 0;

            // Opening the stream creates or truncates the file, and a missing parent directory
            // throws and becomes status -1.
            fileStream = new FileOutputStream(file);
            byte[] byteArray = new byte[32768];

            int len;
            long lastProgressTime = 0L;
            final long PROGRESS_INTERVAL_MS = 500;

            InputStream inputStream = body.byteStream();
            while ((len = inputStream.read(byteArray)) > 0) {
                fileStream.write(byteArray, 0, len);
                sumCount += len;

                // lastProgressTime starts at 0, so the first read always reports, and later
                // reports come at most once per 500 ms; reads at 0, 200 and 600 ms report at 0 and
                // 600 only.
                if (System.currentTimeMillis() - lastProgressTime > PROGRESS_INTERVAL_MS) {
                    lastProgressTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onProgress(sumCount, total);
                    }
                }

                // 检查是否需要取消
                if (listener != null && listener.isCancelled()) {
                    result.setStatus(-2);
                    call.cancel();  // 停止下载请求

                    // Breaking keeps the bytes already written, flush and close still run, and
                    // status -2 skips the final progress call below.
                    break;
                }
            }

            fileStream.flush();

            if (result.getStatus() == 0) {
                result.setStatus(1);
            }

            // The final count is reported on success because throttling may have skipped the last
            // reads.
            if (result.getStatus() == 1) {
                if (listener != null) {
                    listener.onProgress(sumCount, total);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(-1);
            result.setProgress(100);
        } finally {
            if (body != null) {
                body.close();
            }

            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed close overrides even a successful status with -1.
                    result.setStatus(-1);
                    result.setProgress(100);
                }
            }
        }

        return result;
    }
}
