/*
 * Runs one HTTP download of a file as a task that an executor drives, resumes from whatever is
 * already on disk, and renames the finished file with an ".apk" suffix. ApkHttpDownloadTask
 * handles the task lifecycle (start, stop, pause, reset, retry) by creating or cancelling a
 * DownloadWorker that it submits to DownloadExecutors.DOWNLOAD_EXECUTOR. The worker carries out
 * the PollingTask steps: prepare checks storage and resolves the URL, isComplete makes one ranged
 * request and streams it to the file, and onComplete or onRejected reports the result back through
 * the owner's notify methods. The URL travels through DownloadObject.title, which both
 * retryWithUrl and onUrlReady overwrite. Progress, speed and total size are written straight into
 * the shared DownloadObject.
 */
package app.download.apk2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;

import com.download.v1.DownloadManager;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.thread.DownloadExecutors;
import com.download.v1.utils.DownloadUrlUpdateHelper;
import com.download.v1.utils.NetworkUtils;
import com.download.v1.utils.StorageUtils;
import com.download.v1.utils.UserAgentUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import callback.DownloadCallback;
import core.DownloadTask;
import persistence.DownloadListener;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import storage.ProgressUtils;
import speed.SpeedCalculator;
import speed.SpeedCounter;
import speed.SpeedProvider;
import task.PollingTask;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ApkHttpDownloadTask extends DownloadTask<DownloadObject> {
    private static final String TAG = "ApkHttpDownloadTask";
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final int PROGRESS_INTERVAL_MS = 2000;
    static final int MAX_ATTEMPTS = 4;

    private DownloadWorker worker;
    private DownloadListener listener;
    private Context context;

    /**
     * Uses the object's current status code as the task's starting status.
     */
    public ApkHttpDownloadTask(Context context, DownloadObject downloadObject, DownloadListener listener) {
        this(context, downloadObject, downloadObject.getStatusCode(), listener);
    }

    /**
     * Resets speed to 0 so that a value left over from an earlier run is not shown before the
     * first sample.
     */
    public ApkHttpDownloadTask(Context context, DownloadObject downloadObject, int statusCode, DownloadListener listener) {
        super(downloadObject, statusCode);
        downloadObject.speed = 0;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs at most one worker per task: while a worker is held this returns false and submits
     * nothing; the Future is handed back so that cancel can interrupt the executor thread.
     */
    @Override
    protected boolean start() {
        if (worker != null) {
            return false;
        }
        worker = new DownloadWorker(context, getObject(), this, listener);
        Future<?> future = DownloadExecutors.DOWNLOAD_EXECUTOR.submit(worker);
        worker.setFuture(future);
        return true;
    }

    /**
     * If cancelling throws, the exception is logged, false is returned and the worker reference is
     * kept.
     */
    @Override
    protected boolean stop(boolean byUser) {
        boolean res = true;
        if (worker != null) {
            try {
                worker.cancel();
                worker = null;
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    /**
     * Unlike stop, this always reports true and lets any exception from cancel propagate.
     */
    @Override
    protected boolean pause() {
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        return true;
    }

    /**
     * Drops the worker reference without cancelling it, so the next start creates a fresh worker.
     */
    @Override
    protected boolean reset() {
        worker = null;
        return true;
    }

    /**
     * The new URL is stored in title because getRealUrl reads the URL from there on every attempt;
     * clearing the worker lets start run again.
     */
    @Override
    protected boolean retryWithUrl(String downloadUrl, boolean singleVideo) {
        getObject().title = downloadUrl;
        worker = null;
        return true;
    }


    /**
     * Reports the number of bytes downloaded so far, not the size of the server's file.
     */
    @Override
    public long getTotalSize() {
        return getObject().getDownloadedBytes();
    }

    /**
     * Does the actual transfer on an executor thread, keeping per-run state (URL, error code,
     * success flag, buffer, speed meter) that isComplete sets and onComplete reads.
     */
    protected static class DownloadWorker extends PollingTask<DownloadObject> implements DownloadUrlUpdateHelper.UrlUpdateListener, DownloadCallback, SpeedProvider {
        private DownloadTask<DownloadObject> owner;
        private DownloadObject task;

        private DownloadUrlUpdateHelper.UrlUpdateTask canceller;
        /**
         * Set on each failing path and passed to the owner by onComplete or onRejected; success
         * decides which of the two notifications is sent.
         */
        private String errorCode;
        private volatile boolean urlUpdating = false;
        private String backupUrl;
        private String downloadUrl;
        /**
         * Released and set to null by cancel, onUrlReady and onUrlFailed; the null check in each
         * means only the first of them counts it down.
         */
        private CountDownLatch latch = new CountDownLatch(1);
        private SpeedCounter speedMeter = new SpeedCalculator();
        private boolean success = false;
        private byte[] buffer;
        private Context context;
        private DownloadListener listener;
        private Future future;

        /**
         * The value given to PollingTask is 1 for an ApkDownloadObject and MAX_ATTEMPTS (4) for
         * any other DownloadObject.
         */
        protected DownloadWorker(Context context, DownloadObject downloadObject, DownloadTask<DownloadObject> owner, DownloadListener listener) {
            super(downloadObject instanceof ApkDownloadObject ? 1 : MAX_ATTEMPTS);

            this.context = context;
            this.task = downloadObject;
            this.owner = owner;
            this.listener = listener;
            urlUpdating = false;
            latch = new CountDownLatch(1);
        }

        @Override
        public DownloadObject acquire() {
            return task;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        /**
         * Returns title unchanged, which is why title is treated as the URL throughout this class.
         */
        protected String getRealUrl(DownloadObject downloadObject) {
            DebugLog.e(TAG, "getRealUrl getRetryCount : " + getRetryCount() + "");
            return downloadObject.title;
        }

        /**
         * Besides stopping the polling loop, this interrupts the running future, which can break a
         * blocking read in isComplete, and releases the latch.
         */
        @Override
        public void cancel() {
            super.cancel();
            if (future != null) {
                future.cancel(true);
            }
            urlUpdating = false;
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
            if (canceller != null) {
                canceller.cancel();
            }
        }

        /**
         * Lowers the priority of the executing thread, rejects the run when the download directory
         * reports full against BUFFER_SIZE, and allocates the 16 KB buffer only when the worker is
         * still running.
         */
        @Override
        public boolean prepare(DownloadObject downloadObject) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (StorageUtils.isSpaceFull(downloadObject.directory, BUFFER_SIZE)) {
                DebugLog.d(TAG, "sdcard is full...");
                errorCode = "-1008";
                return false;
            }

            downloadUrl = getRealUrl(downloadObject);
            if (!isRunning()) {
                return false;
            }
            buffer = new byte[BUFFER_SIZE];

            return true;
        }

        /**
         * errorCode is null here if prepare stopped only because the worker was no longer running.
         */
        @Override
        public void onRejected(DownloadObject downloadObject) {
            owner.notifyError(errorCode, false);
        }

        /**
         * Returns a fixed one-second delay whatever remaining holds.
         */
        @Override
        public long computeDelay(long remaining) {
            return 1000;
        }

        /**
         * Makes one download attempt. It returns true when the file is complete or a storage
         * failure has been recorded, and false for retryable or cancelled states. The speed meter
         * is reset so each attempt measures its own rate.
         */
        @Override
        public boolean isComplete(DownloadObject downloadObject) {
            Response response = null;
            try {
                speedMeter.reset();
                if (NetworkUtils.getNetworkInfo(context) == null) {
                    errorCode = "-1009";
                    return false;
                }
                downloadUrl = getRealUrl(downloadObject);
                if (TextUtils.isEmpty(downloadUrl)) {
                    errorCode = "-1002";
                    return false;
                }
                if (!isRunning()) {
                    return false;
                }
                File saveFile = new File(downloadObject.getFilePath());
                FileUtils.makeSureFileExist(saveFile);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",download url:" + downloadUrl);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",save path:" + saveFile);
                    DebugLog.d(TAG, String.format(Locale.ENGLISH, "save file size=%d,completeSize=%d,progross=%f", downloadObject.totalSize, downloadObject.getDownloadedBytes(), downloadObject.progress));
                }
                // Worked cases for the check below: recorded 0 with 500 bytes on disk, or recorded
                // 1000 with 500 on disk, deletes the file; recorded 500 with 800 on disk keeps it
                // and resumes at 800.
                long saveFileSize = saveFile.exists() ? saveFile.length() : 0;
                long completeTotalSize = downloadObject.getDownloadedBytes();

                DebugLog.d(TAG, downloadObject.getRawFileName() + "savedFileSize:" + saveFileSize);
                DebugLog.d(TAG, downloadObject.getRawFileName() + "CompleteSize:" + completeTotalSize);
                // A non-empty file that does not match the recorded progress is downloaded again from the start
                if ((completeTotalSize <= 0 || completeTotalSize > saveFileSize) && saveFileSize > 0) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + "clear old file!!!!");
                    FileUtils.deleteFile(saveFile);
                    FileUtils.makeSureFileExist(saveFile);
                    saveFileSize = saveFile.exists() ? saveFile.length() : 0;
                }
                // With 800 bytes on disk the header is "bytes=800-". FORCE_NETWORK stops a cached
                // response from standing in for a partial body, and tagging with the key
                // identifies this call in the client.
                Request.Builder httpRequestBuilder = new Request.Builder().url(downloadUrl);
                httpRequestBuilder.addHeader("Range", String.format(Locale.ENGLISH, "bytes=%d-", saveFileSize < 0 ? 0 : saveFileSize));
                httpRequestBuilder.addHeader("Connection", "Keep-Alive");
                httpRequestBuilder.addHeader("User-Agent", StringUtils.encoding(UserAgentUtils.getUserAgent()));
                httpRequestBuilder.tag(downloadObject.getKey());
                httpRequestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                Request request = httpRequestBuilder.get().build();
                // execute blocks this executor thread until the headers arrive; cancel's interrupt
                // or a network error surfaces as an exception caught below.
                response = DownloadManager.getInstance().getHttpClient().newCall(request).execute();
                if (response == null) {
                    DebugLog.e(TAG, downloadObject.getRawFileName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                }
                if (!isRunning()) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + "is cancled!");
                    return false;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }
                InputStream inputStream = responseBody.byteStream();
                if (inputStream == null) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }
                // Location is read from the prior response, so it holds a value only when the
                // request was redirected.
                int statusCode = response.code();
                String contentType = response.header("Content-Type");
                String location = "";
                if (response.priorResponse() != null) {
                    location = response.priorResponse().header("Location");
                }
                String etag = response.header("Etag");
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String contentDispositionHeader = response.header("Content-Disposition");
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",save path=:" + saveFile.getAbsolutePath());
                    DebugLog.d(TAG, downloadObject.getRawFileName() + "current download url=:" + downloadUrl);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",server return status code=:" + statusCode);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",server return Content-Type=:" + contentType);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",server return Content-Disposition=:" + contentDispositionHeader);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",server return location=:" + location);
                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",server return Etag=:" + etag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }
                boolean is200Response  = statusCode == 200 ? true : false;
                boolean is206Response = statusCode == 206 && saveFileSize >= 0 ? true : false;
                long contentLength = 0;
                contentLength = responseBody.contentLength();
                // Any status other than 200, 206 or 416 ends the attempt with the bad-response
                // code after zeroing speed and pushing a progress update.
                if (!is200Response && !is206Response && statusCode != 416) {
                    errorCode = "-1006";
                    success = false;
                    downloadObject.speed = 0L;
                    owner.notifyProgress(-1);
                    return false;
                }
                if (statusCode != 416 && is206Response) {
                    DebugLog.d(TAG, downloadObject.getRawFileName() + "，ContentLength =" + contentLength);
                    // A 206 without a usable length counts as finished only if a total size is
                    // known and the file already reaches it.
                    if (contentLength <= 0) {
                        if (downloadObject.totalSize >0 && saveFileSize>=downloadObject.totalSize) {
                            DebugLog.d(TAG, downloadObject.getRawFileName() + "，file download finish1 =" + contentLength);
                            saveHeaders(downloadObject, contentType, location, saveFile);
                            renameToApk(downloadObject);
                            success = true;
                            return true;
                        } else {
                            DebugLog.d(TAG, downloadObject.getRawFileName() + "content length error:return error");
                            errorCode = "-1005";
                            success = false;
                            return false;
                        }
                    }
                    // Example: 800 bytes on disk plus a Content-Length of 1200 gives a total of
                    // 2000; the total, and the Etag kept in thumbnail, are only rewritten when the
                    // total changes.
                    long totalSize = saveFileSize + contentLength;
                    if (totalSize > 0 && totalSize != downloadObject.totalSize) {
                        DebugLog.d(TAG, downloadObject.getRawFileName() + ",total size:" + totalSize);
                        downloadObject.totalSize = totalSize;
                        downloadObject.thumbnail = etag;
                        saveHeaders(downloadObject, contentType, location, saveFile);
                        owner.notifyProgress(-1);
                    }
                }else if (statusCode == 416 || !is206Response ) { //不支持断点续传或者文件长度不对，删除重下
                    // A 200 or a 416 means the server ignored or rejected the range, so existing
                    // bytes are discarded and progress is reset before anything is written.
                    if (saveFile.exists()) {
                        saveFile.delete();
                        saveFile.createNewFile();
                        downloadObject.updateProgress(0);
                        downloadObject.speed = 0L;
                        owner.notifyProgress(-1);
                    }
                    // 不支持断点续传(200)：这次响应就是完整文件，从头写入
                    if (!is200Response) {
                        // A 416 carries no file data, so the attempt returns false after the file
                        // has been emptied, and the next attempt asks for bytes=0-.
                        return false;
                    }
                    saveFileSize = 0;
                    // An unknown length is stored as 0, which later makes checkFinished accept
                    // whatever was written.
                    downloadObject.totalSize = contentLength > 0 ? contentLength : 0;
                }

                BufferedInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new BufferedInputStream(inputStream);
                    // Opened in append mode, so a 206 body continues after the bytes already on
                    // disk while a 200 body lands in the freshly emptied file.
                    out = new FileOutputStream(saveFile, true);
                    int read, offset = 0;
                    long currentTicker, lastTicker = 0;
                    while (true) {
                        if (!isRunning()) {
                            DebugLog.d(TAG, downloadObject.getRawFileName() + " Is Cancelled2");
                            return false;
                        }
                        // Reads fill the buffer from offset, so small reads are collected until a
                        // full 16384-byte block can be written at once.
                        read = in.read(buffer, offset, BUFFER_SIZE - offset);
                        if (read == -1) {
                            if (offset > 0) {
                                out.write(buffer, 0, offset);
                            }
                            closeQuietly(in);
                            closeQuietly(inputStream);
                            // The data is synced to disk before closing so that checkFinished
                            // reads the real file length.
                            FileDescriptor fd = out.getFD();
                            if (fd != null) {
                                fd.sync();
                            }
                            closeQuietly(out);
                            break;
                        } else {
                            saveFileSize += read;
                            // Example: a 10000-byte read leaves offset at 10000; the next read can
                            // take at most 6384 bytes, and if it fills the buffer the block is
                            // written and offset goes back to 0.
                            if (read + offset < BUFFER_SIZE) {
                                offset += read;
                                continue;
                            }
                            out.write(buffer, 0, BUFFER_SIZE);
                            // The progress and speed updates happen only after a full block is
                            // written, so the recorded size matches the bytes in the file at that
                            // moment.
                            downloadObject.updateProgress(saveFileSize);
                            downloadObject.speed = speedMeter.sample(saveFileSize);
                            currentTicker = System.currentTimeMillis();
                            // Progress callbacks are limited to one every PROGRESS_INTERVAL_MS
                            // (2000 ms), although the size and speed fields are updated on every
                            // block.
                            if (currentTicker - lastTicker >= PROGRESS_INTERVAL_MS) {
                                lastTicker = currentTicker;
                                owner.notifyProgress(-1);
                                if (DebugLog.isDebug()) {
                                    DebugLog.d(TAG, downloadObject.getRawFileName() + ",downloaded size:" + saveFileSize + ", " + ProgressUtils.getPercent(saveFileSize, downloadObject.totalSize) + "%,speed=" + downloadObject.speed + "B/s");
                                }
                                offset = 0;
                            }
                            offset = 0;
                        }
                    }
                } catch (IOException e) {
                    // An IO error is first checked against the file: if the file already reaches
                    // its total size, the download is treated as finished.
                    DebugLog.d(TAG, "download error:" + errorCode + ":" + e.getMessage());
                    if (checkFinished(downloadObject, saveFile, response, contentType, location)) {
                        DebugLog.d(TAG, "ingore exception:file is finished!!");
                    } else if (StorageUtils.isSpaceFull(downloadObject.directory, BUFFER_SIZE)) {
                        DebugLog.d(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        downloadObject.speed = 0L;
                        success = false;
                    } else if (!StorageUtils.isPathAvailable(downloadObject.directory)) {
                        DebugLog.d(TAG, "io exception!");
                        errorCode = "-1007";
                        success = false;
                        downloadObject.speed = 0L;
                    } else {//网络异常
                        // Any other IO error is treated as a network failure and returns false
                        // without setting an error code.
                        return false;
                    }
                    return true;
                } finally {
                    closeQuietly(in);
                    closeQuietly(inputStream);
                    closeQuietly(out);
                }
                // Reached only after a normal end of stream; a file shorter than the total size
                // falls through to return false.
                if (checkFinished(downloadObject, saveFile, response, contentType, location)) {
                    return true;
                }
            } catch (Exception e) {
                // An exception with the network down records the no-network code; any other
                // exception leaves errorCode unchanged and returns false.
                DebugLog.e(TAG, "e=" + e);
                if (NetworkUtils.getNetworkInfo(DownloadManager.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                    return false;
                }
            } finally {
                // The response body is closed on every exit path so the client can release the
                // connection.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }
            return false;
        }

        /**
         * If close throws, it tries once more by reflection, but only through a close method
         * declared on the runtime class itself; an inherited close makes getDeclaredMethod throw,
         * and every later failure is swallowed.
         */
        public static void closeQuietly(Closeable closeable) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    try {
                        Class<?> closeableClass = closeable.getClass();
                        Method closeM = closeableClass.getDeclaredMethod("close");
                        closeM.setAccessible(true);
                        closeM.invoke(closeable);
                    } catch (Throwable t) {
                    }
                }
            }
        }

        /**
         * Treats the download as done when the file length reaches totalSize; with totalSize 0 any
         * length passes. On success it fixes progress at totalSize, zeroes speed, renames the
         * file, notifies the owner and sets success.
         */
        private boolean checkFinished(DownloadObject downloadObject, File saveFile, Response response, String contentType, String location) {
            if (saveFile.length() >= downloadObject.totalSize) {
                try {
                    if (response != null) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                } catch (RuntimeException e) {
                }
                DebugLog.d(TAG, downloadObject.getRawFileName() + "，file download finish1 ");
                downloadObject.updateProgress(downloadObject.totalSize);
                downloadObject.speed = 0L;
                saveHeaders(downloadObject, contentType, location, saveFile);
                renameToApk(downloadObject);
                owner.notifyProgress(-1);
                success = true;
                return true;
            } else {
                return false;
            }
        }
        /**
         * Frees the buffer and sends exactly one final notification, chosen by success.
         */
        @Override
        public void onComplete(DownloadObject downloadObject) {
            buffer = null;
            if (success) {
                DebugLog.d(TAG, downloadObject.getRawFileName() + ",download finish!");
                owner.notifyFinish();
            } else {
                DebugLog.d(TAG, downloadObject.getRawFileName() + ",download error，errorCode:" + errorCode);
                owner.notifyError(errorCode, true);
            }
        }

        @Override
        public void onCancelled(DownloadObject downloadObject) {
            DebugLog.d(TAG, downloadObject.getRawFileName() + "，download cancel..");
            buffer = null;
            if (canceller != null) {
                canceller.cancel();
            }
        }

         private void saveHeaders(DownloadObject downloadObject, String contentType, String location, File saveFile) {
            // Nothing is stored for APK downloads.
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public SpeedCounter getCounter() {
            return speedMeter;
        }

        /**
         * A new URL means the bytes on disk came from another source, so the file is wiped and
         * progress reset before the next attempt downloads it again from zero.
         */
        @Override
        public void onUrlReady(DownloadObject downloadObject) {
            DebugLog.d(TAG,"onUpdateSucc:"+downloadObject.title);
            urlUpdating = false;
            if (isRunning()) {
                if (null != downloadObject) {
                    task.title = downloadObject.title;
                    try {
                        resetFile(task);
                    } catch (IOException e) {
                    }
                }
            }
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject downloadObject) {
            DebugLog.d(TAG,"onUpdateError");
            urlUpdating = false;
            if (latch != null) {
                latch.countDown();
                latch = null;
            }
        }

        @Override
        public void onUrlSkipped(DownloadObject downloadObject) {
            DebugLog.d(TAG,"onStartUpdateUrl");
        }

        /**
         * Leaves an empty file at the path, so the size check in isComplete finds 0 bytes and
         * requests from the start.
         */
        private void resetFile(DownloadObject downloadObject) throws IOException {
            DebugLog.d(TAG,"sniffer get new path:"+downloadObject.title);
            File saveFile = new File(downloadObject.getFilePath());
            FileUtils.deleteFile(saveFile);
            FileUtils.makeSureFileExist(saveFile);
            downloadObject.updateProgress(0);
            downloadObject.speed = 0;
            owner.notifyProgress(-1);
        }

        /**
         * fileName gains the ".apk" suffix only if the rename succeeds. When alias still equals
         * videoId, it is replaced by the package name read from the file at getFilePath, if that
         * file can be parsed.
         */
        private void renameToApk(DownloadObject downloadObject) {
            File requestFile = new File(downloadObject.getFilePath());
            File targetFile  = new File(downloadObject.getFilePath()+".apk");
            if(requestFile.renameTo(targetFile)){
                DebugLog.d(TAG, "download succ rename filename to:" + targetFile);
                downloadObject.fileName = downloadObject.fileName+".apk";

            }
            if(TextUtils.equals(downloadObject.alias,downloadObject.videoId)){
                PackageInfo packageInfo = CommonUtils.getPackageInfoFromApkFilePath(context.getPackageManager(), downloadObject.getFilePath());
                if(packageInfo != null) {
                    downloadObject.alias = packageInfo.packageName;
                }
            }

        }
    }
}
