/*
 * Downloads one file over HTTP with resume: each attempt requests the bytes after those already on
 * disk and appends them. SingleHttpDownloadTask owns at most one DownloadWorker, submitted to
 * DownloadExecutors.EXECUTOR. Its PollingTask callbacks are prepare, isComplete (which runs
 * downloadFile), onComplete (finishTask), onRejected and onCancelled. Before a request the worker
 * may start an asynchronous address update and block on a latch until onUrlReady, onUrlFailed or
 * cancel releases it. errorCode and finished are written during downloadFile and read by
 * finishTask, and a completed download that is not a short video can be copied to the camera
 * folder.
 */
package app.download.apk2;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.mirovex.v1.utils.KgFileUtils;
import com.download.v1.DownloadManager;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.thread.DownloadExecutors;
import com.download.v1.utils.DownloadUrlUpdateHelper;
import com.download.v1.utils.FileTypeUtils;
import com.download.v1.utils.NetworkUtils;
import com.download.v1.utils.StorageUtils;
import com.download.v1.utils.UserAgentUtils;

import storage.ProgressUtils;
import persistence.DownloadListener;
import callback.DownloadCallback;
import core.DownloadTask;
import core.PreferenceHelper;
import speed.SpeedCalculator;
import speed.SpeedCounter;
import speed.SpeedProvider;
import task.PollingTask;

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

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 单一HTTP下载任务，一个task只下载一个文件
 */
public class SingleHttpDownloadTask extends DownloadTask<DownloadObject> {

    /**
     * Attempt count given to PollingTask for ordinary downloads; short videos get one attempt (4
     * minus 3).
     */
    static final int MAX_ATTEMPTS = 4;
    /**
     * 下载缓冲区大小
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    /**
     * 每隔一段时间通知一次进度
     */
    private static final int PROGRESS_INTERVAL_MS = 2000;
    private static final String TAG = "SingleHttpDownloadTask";

    private Context appContext;
    /**
     * 下载任务
     */
    private DownloadWorker downloadWorker;
    
    private DownloadListener listener;

    public SingleHttpDownloadTask(Context context, DownloadObject download,
                                   DownloadListener listener) {
        // The starting status is taken from the download object itself.
        this(context, download, download.getStatusCode(), listener);
    }

    /**
     * @param status   见{@link com.download.v1.bean.DownloadObject}
     */
    public SingleHttpDownloadTask(Context context, DownloadObject download, int status,
                                   DownloadListener listener) {
        super(download, status);
        // Zeroing the speed keeps an old rate from showing before the first sample of this run.
        download.speed = 0;
        this.appContext = context;
        this.listener = listener;
    }

    @Override
    protected boolean start() {
        // A second start while a worker exists returns false instead of running two workers on one
        // file.
        if(downloadWorker != null){
            return false;
        }
        downloadWorker = new DownloadWorker(appContext,getObject(),this,listener);

        Future future = DownloadExecutors.EXECUTOR.submit(downloadWorker);
        // The future is kept so that cancel can interrupt the worker thread through it.
        downloadWorker.setFuture(future);
        return true;
    }

    @Override
    protected boolean stop(boolean cancelParams) {
        // Cancels and drops the worker. Returns false when cancel throws, leaving the reference in
        // place. The partial file stays on disk for resuming.
        if (downloadWorker != null) {
            try {
                downloadWorker.cancel();
                downloadWorker = null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean pause() {
        // Works like stop but always reports success; the partial file stays for the next start to
        // resume.
        if (downloadWorker != null) {
            downloadWorker.cancel();;
            downloadWorker = null;
        }
        
        return true;
    }

    @Override
    protected boolean reset() {
        // Forgets the worker without cancelling it, so the next start builds a fresh one.
        downloadWorker = null;
        return true;
    }

    @Override
    protected boolean retryWithUrl(String downloadUrl, boolean reset) {
        getObject().title = downloadUrl;
        // Clearing the worker allows a later start to create a new one that uses the new address.
        downloadWorker = null;
        return true;
    }

    @Override
    public long getTotalSize() {
        // Reports the downloaded byte count stored on the object.
        return getObject().getDownloadedBytes();
    }

    private static boolean isShareUrl(String url) {
        return url != null && url.startsWith("kk_share_");
    }
    /**
     * The worker keeps its per-run state here: the shared buffer, the chosen address, the
     * url-update flag, latch and updater, the speed meter, and the errorCode and finished pair
     * that finishTask reads.
     */
    protected static class DownloadWorker extends PollingTask implements DownloadUrlUpdateHelper.UrlUpdateListener, DownloadCallback, SpeedProvider{

        private Context context;
        private DownloadTask<DownloadObject> taskCallback;
        private DownloadListener listener;
        private Future future;

        /**
         * 输出结束标记
         */
        private boolean finished = false;
        /**
         * 下载错误码
         */
        private String errorCode;
        /**
         * 保存路径
         */
        private String savePath;
        /**
         * 缓冲区
         */
        private byte[] buffer;

        /**
         * 下载地址
         */
        private String url;

        /**
         * Volatile because update callbacks clear it on another thread while waitForUrlUpdate's
         * loop reads it.
         */
        private volatile boolean urlUpdating = false;
        /**
         * A one-shot latch. Each release counts it down and then nulls it, so a latch is released
         * at most once, and a new one is made for each update.
         */
        private CountDownLatch updateLatch = new CountDownLatch(1);
        private DownloadUrlUpdateHelper.UrlUpdateTask pathUpdater;

        private SpeedCounter speedMeter = new SpeedCalculator();
        /**
         * The object whose title onUrlReady replaces and that acquire returns.
         */
        private DownloadObject downloadObject;

        protected DownloadWorker(Context context, DownloadObject download,
                          DownloadTask<DownloadObject> taskCallback,DownloadListener listener) {
            // Short-video downloads get fewer attempts than the default of 4.
            super(download instanceof ShortVideoObject ? MAX_ATTEMPTS - 3 : MAX_ATTEMPTS);
            this.context = context;
            downloadObject = download;
            this.taskCallback = taskCallback;
            this.listener = listener;


            urlUpdating = false;
            updateLatch = new CountDownLatch(1);
        }

        public void setFuture(Future future) {
            this.future = future;
        }

        protected String getRealUrl(DownloadObject ins) {
            String realLink;
            DebugLog.e(TAG, "getRealUrl getRetryCount : " + getRetryCount());
            // Attempts below half of maxRetries use title, and later ones use extra. If maxRetries
            // is 4, retry counts 0 and 1 use title and 2 and 3 use extra. If it is 1, integer
            // division gives 0 and extra is always chosen.
            if (getRetryCount() < maxRetries / 2) {
                realLink = ins.title;
            } else {
                realLink = ins.extra;
            }
            return realLink;
        }

        @Override
        public void cancel() {
            // Cancellation updates the PollingTask state, then interrupts the worker thread
            // through the future, then releases any url-update wait so a blocked worker wakes and
            // sees it is no longer running.
            super.cancel();
            if(future != null) {
                future.cancel(true);
            }
            urlUpdating = false;
            if (null != updateLatch) {
                updateLatch.countDown();
                updateLatch = null;
            }
            if (null != pathUpdater) {
                pathUpdater.cancel();
            }
        }

        @Override
        public long computeDelay(long retryCount) {
            // 一秒后重试
            return 1000;
        }

        public DownloadObject getDownloadObject() {
            return downloadObject;
        }

        /**
         * 准备下载任务
         */
        public boolean prepare(DownloadObject ins) {
            // 调低线程优先级
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // The full-disk check comes first and sets "-1008". A worker that is already cancelled
            // returns false without an error code. The address chosen here is chosen again in
            // downloadFile after any update.
            if (StorageUtils.isSpaceFull(ins.directory,
                                                            BUFFER_SIZE)) {
                DebugLog.d(TAG, "sdcard is full...");
                errorCode = "-1008";
                return false;
            }

            /* 获取url */
            url = getRealUrl(ins);

            if (isRunning()) {
                /**
                 * 创建下载缓冲区
                 */
                buffer = new byte[BUFFER_SIZE];
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onRejected(Object download) {
            // onRejected passes false as notifyError's second argument, where finishTask passes
            // true.
            notifyPrepareFailed((DownloadObject) download);

        }
        /**
         * 通知失败
         */
        public void notifyPrepareFailed(DownloadObject ins) {
            taskCallback.notifyError(errorCode, false);
        }

        /**
         * 开始下载
         */

        public boolean downloadFile(DownloadObject ins) {
            // One attempt: check the network, wait for any address update, choose the address,
            // decide how much of the file on disk can be kept, then request the rest and append
            // it. Returns true for a completed download and for the full-disk ("-1008") and
            // unusable-path ("-1007") failures, which are reported through finished and errorCode.
            // Every other outcome returns false.
            Response response = null;
            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                /* 更新监控 */
                speedMeter.reset();

                // Check web connection.
                if (NetworkUtils.getNetworkInfo(context) == null) {
                    errorCode = "-1009";
                    return false;
                }
                // 等待下载地址更新
                waitForUrlUpdate(ins);

                // The address is chosen again after the wait, because onUrlReady may have replaced
                // title.
                url = getRealUrl(ins);

                if (TextUtils.isEmpty(url)) {
                    errorCode = "-1002";
                    return false;
                }

                if (!isRunning()) {
                    return false;
                }


                File file = new File(ins.getFilePath());
                /**
                 * make sure saved file is exits
                 */
                FileUtils.makeSureFileExist(file);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, ins.getRawFileName() + ",download url:" + url);
                    DebugLog.d(TAG, ins.getRawFileName() + ",save path:" + file);
                    DebugLog.d(TAG, String.format(Locale.ENGLISH, "save file size=%d,completeSize=%d,progross=%f", ins.totalSize, ins.getDownloadedBytes(), ins
                            .progress));
                }
                long savedFileSize = 0;
                if (!file.exists()) {
                    savedFileSize = 0;
                } else {
                    savedFileSize = file.length();
                }

                long displaySize = ins
                        .getDownloadedBytes();
                DebugLog.d(TAG, ins.getRawFileName() + "savedFileSize:" + savedFileSize);
                DebugLog.d(TAG, ins.getRawFileName() + "CompleteSize:" + displaySize);
                //如果数据库的进度大于文件保存的大小，删除文件重新下载
                //如果当前任务没有下载进度，而文件已有内容，则删除文件重新下载
                if ((displaySize <= 0 || displaySize > savedFileSize) && savedFileSize > 0) {
                    DebugLog.d(TAG, ins.getRawFileName() + "clear old file!!!!");
                    FileUtils.deleteFile(file);
                    FileUtils.makeSureFileExist(file);
                    if (!file.exists()) {
                        savedFileSize = 0;
                    } else {
                        savedFileSize = file.length();
                    }
                }

                // 构造下载的HTTP 请求
                Request httpRequest = null;
                // The Range starts at the bytes kept on disk, so a value of 0 requests the whole
                // file.
                Request.Builder requestBuilder = new Request.Builder().url(url);
                // 设置HTTP 请求header
                // 设置断点续传字段值
                requestBuilder.addHeader(
                        "Range",
                        String.format(Locale.ENGLISH, "bytes=%d-",
                                savedFileSize < 0 ? 0 : savedFileSize));
                requestBuilder.addHeader("Connection", "Keep-Alive");
                requestBuilder.addHeader("User-Agent",
                                                                                                                             StringUtils.encoding(UserAgentUtils.getUserAgent()));
                requestBuilder.tag(ins.getKey());
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                httpRequest = requestBuilder.get().build();

                // The call blocks the worker thread until headers arrive or it throws; cancel
                // interrupts it through the future.
                response =  DownloadManager.getInstance().getHttpClient().newCall(httpRequest).execute();

                if (response == null) {
                    DebugLog.e(TAG, ins.getRawFileName() + "http return null response!");
                    errorCode = "-1003";
                    return false;
                } else if (!isRunning()) {
                    DebugLog.d(TAG, ins.getRawFileName() + "is cancled!");
                    return false;
                }

                /* 取得InputStream */
                ResponseBody body = response.body();
                if (body == null) {
                    DebugLog.d(TAG, ins.getRawFileName() + "responseBody=null");
                    errorCode = "-1006";
                    return false;
                }

                inputStream = body.byteStream();
                if (inputStream == null) {
                    DebugLog.d(TAG, ins.getRawFileName() + ",服务器响应没有内容，InputStream == null");
                    errorCode = "-1004";
                    return false;
                }

                String type = null;
                String location = "";

                int status = response.code();//Http状态码

                type = response.header("Content-Type");//Content-Type字段值

                if (response.priorResponse() != null) {
                    location = response.priorResponse().header("Location");
                }

                String etag = response.header("Etag");//Etag字段值

                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "+++++++++++debug++++++++++++++++++++++++start");
                    String contentDisposition = response.header("Content-Disposition");//Content-Disposition字段值
                    DebugLog.d(TAG, ins.getRawFileName() + ",save path=:" + file.getAbsolutePath());
                    DebugLog.d(TAG, ins.getRawFileName() + "current download url=:" + url);
                    DebugLog.d(TAG, ins.getRawFileName() + ",server return status code=:" + status);
                    DebugLog.d(TAG, ins.getRawFileName() + ",server return Content-Type=:" + type);
                    DebugLog.d(TAG, ins.getRawFileName() + ",server return Content-Disposition=:" + contentDisposition);
                    DebugLog.d(TAG, ins.getRawFileName() + ",server return location=:" + location);
                    DebugLog.d(TAG, ins.getRawFileName() + ",server return Etag=:" + etag);
                    DebugLog.d(TAG, "++++++++++++debug+++++++++++++++++++++++end");
                }

                boolean isRequestSucc = (status == 200);
                boolean isRequestPartSucc = (status == 206 && savedFileSize >= 0);
                // 获取内容大小
                long contentLength = body.contentLength();//须使用contentLength获取原文件大小

                //首先判断是否需要更新下载地址
                // This check runs before the status checks, so a reply that calls for a new
                // address starts an asynchronous update instead of failing. The next attempt then
                // blocks in waitForUrlUpdate until the update finishes.
                if (DownloadUrlUpdateHelper.needsUrlUpdate(ins, status, type,
                                                           contentLength)) {
                    DebugLog.d(TAG, "=====update path for:" + ins.remark);
                    urlUpdating = true;
                    updateLatch = new CountDownLatch(1);
                    pathUpdater = DownloadUrlUpdateHelper.updateUrl(ins, this);
                    ins.speed = 0;
                    taskCallback.notifyProgress(-1);
                    return false;
                } else if (!isRequestSucc && !isRequestPartSucc && status != 416) {
                    errorCode = "-1006";
                    finished = false;
                    ins.speed = 0;
                    taskCallback.notifyProgress(-1);
                    return false;
                } else if (!FileTypeUtils.isVideoMimeType(type)
                        && !FileTypeUtils.isAudioMimeType(type)) {
                    errorCode = "-1005";
                    finished = false;
                    ins.speed = 0;
                    taskCallback.notifyProgress(-1);
                    return false;
                } else if (status == 416
                        || !isRequestPartSucc) {
                    /**
                     * 存在此文件
                     */
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                        ins.updateProgress(0);
                        ins.speed = 0;
                        taskCallback.notifyProgress(-1);
                    }
                    // 不支持断点续传(200)：这次响应就是完整文件，从头写入
                    if (!isRequestSucc) {
                        return false;
                    }
                    savedFileSize = 0;
                }
                DebugLog.d(TAG, ins.getRawFileName() + "，ContentLength =" + contentLength);
                long fileTotalSize = 0;
                // 获取文件的总大小
                if (contentLength <= 0) {
                    // Without a length, the file counts as done only when a known totalSize is
                    // already reached; otherwise it fails with "-1005".
                    if (ins.totalSize > 0 && savedFileSize >= ins.totalSize) {
                        DebugLog.d(TAG, ins.getRawFileName() + "，file download finish1 =" + contentLength);
                        fileTotalSize = ins.totalSize;
                        resolveFileSuffix(ins, type, location, file);

                        renameWithSuffix(ins);
                        finished = true;
                        return true;
                    } else {
                        DebugLog.d(TAG, ins.getRawFileName() + "content length error:return error");
                        errorCode = "-1005";
                        finished = false;
                        return false;
                    }
                } else {
                    // The server length covers only the remaining bytes. For example, 1,000,000
                    // kept bytes and a 206 length of 3,000,000 give a total of 4,000,000.
                    fileTotalSize = savedFileSize + contentLength;
                }

                if (fileTotalSize > 0 && fileTotalSize != ins.totalSize) {
                    DebugLog.d(TAG, ins.getRawFileName() + ",total size:" + fileTotalSize);
                    ins.totalSize = fileTotalSize;
                    // The ETag is stored in the thumbnail field along with the new total.
                    ins.thumbnail = etag;
                    resolveFileSuffix(ins, type, location, file);

                    taskCallback.notifyProgress(-1);
                }

                int size = 0;

                try {
                    bufferedInputStream = new BufferedInputStream(inputStream); // 输入流

                    fileOutputStream = new FileOutputStream(file, true);

                    long lastProcessTime = 0;
                    //已经下载的大小
                    long totalSavedLength = savedFileSize;
                    while (true) {
                        // A cancel returns false and leaves the appended bytes on disk for the
                        // next attempt to resume.
                        if (!isRunning()) {
                            DebugLog.d(TAG, ins.getRawFileName() + " Is Cancelled2");
                            return false;
                        }
                        int read = bufferedInputStream.read(buffer, size, BUFFER_SIZE - size);
                        if (read == -1) {
                            if (size > 0) {
                                fileOutputStream.write(buffer, 0, size);
                            }
                            closeQuietly(bufferedInputStream);
                            closeQuietly(inputStream);
                            FileDescriptor fd = fileOutputStream.getFD();
                            if (fd != null) {
                                fd.sync();
                            }
                            closeQuietly(fileOutputStream);
                            // At end of stream, finishIfComplete decides the result. A body
                            // shorter than expected returns false, so the next attempt resumes
                            // from the new file length.
                            return finishIfComplete(ins, file, response, type, location);
                        }
                        totalSavedLength += read;
                        // As in the read loop of the HLS task, only full 16 KiB buffers are
                        // written inside the loop. Progress and speed are updated only after such
                        // a write.
                        if (read + size < BUFFER_SIZE) {
                            size += read;
                            continue;
                        } else {
                            fileOutputStream.write(buffer, 0, BUFFER_SIZE);
                        }
                        size = 0;

                        // 通知进度
                        ins.updateProgress(totalSavedLength);
                        ins.speed =
                                speedMeter.sample(totalSavedLength);

                        long currentTime = System.currentTimeMillis();
                        // lastProcessTime starts at 0, so the first full buffer always notifies;
                        // after that, notifications come at most once every two seconds.
                        if ((currentTime - lastProcessTime) >= PROGRESS_INTERVAL_MS) {

                            taskCallback.notifyProgress(-1);
                            if (DebugLog.isDebug()) {
                                DebugLog.d(
                                        TAG,
                                        ins.getRawFileName()
                                                + ",downloaded size:"
                                                + totalSavedLength
                                                + ", "
                                                + ProgressUtils
                                                .getPercent(
                                                        totalSavedLength,
                                                        ins.totalSize)
                                                + "%,speed="
                                                + ins.speed + "B/s");
                            }
                            lastProcessTime = currentTime;
                        }
                    }
                } catch (IOException ioError) {
                    DebugLog.d(TAG, "download error:" + errorCode + ":" + ioError.getMessage());
                    // A read error after the last byte still counts as success when the file has
                    // reached totalSize.
                    if (finishIfComplete(ins, file, response, type, location)) {
                        DebugLog.d(TAG, "ingore exception:file is finished!!");
                        return true;
                    }
                    if (StorageUtils.isSpaceFull(ins.directory, BUFFER_SIZE)) {
                        DebugLog.d(TAG, "sdcard is full..");
                        errorCode = "-1008";
                        ins.speed = 0;
                        finished = false;
                        // A full disk returns true with finished false, so the attempts end and
                        // finishTask reports "-1008" instead of retrying into a full disk.
                        return true;
                    }
                    // 存储路径可用时返回false以便重试
                    if (StorageUtils.isPathAvailable(ins.directory)) {
                        return false;
                    }
                    DebugLog.d(TAG, "io exception!");
                    errorCode = "-1007";
                    finished = false;
                    ins.speed = 0;
                    return true;
                }

            } catch (Exception e) {
                DebugLog.e(TAG, "e=" + e);
                // Only a lost connection changes errorCode here; other failures keep the earlier
                // code.
                if (NetworkUtils.getNetworkInfo(DownloadManager.getInstance().getContext()) == null) {
                    errorCode = "-1009";
                }
                return false;
            } finally {
                /**
                 * 关闭下载流
                 */
                closeQuietly(bufferedInputStream);
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                }
            }
        }

        /**
         * 关闭流
         */
        public static void closeQuietly(Closeable closeable) {
            // A null argument is ignored. If close throws, a close method declared on the object's
            // own class is invoked by reflection, and all errors are swallowed.
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable closeError) {

                    try {
                        Method close = closeable.getClass().getDeclaredMethod(
                                "close");
                        close.setAccessible(true);
                        close.invoke(closeable);
                    } catch (Throwable ignore) {
                    }
                }
            }
        }

        /**
         * 是否完成
         */
        private boolean finishIfComplete(DownloadObject ins, File file, Response response,
                                         String type, String location) {
            // Treats the file as complete once its length reaches totalSize. It then closes the
            // body, pins progress to the total, fixes the suffix and name, notifies and sets
            // finished before returning true.
            if (file.length() >= ins.totalSize) {
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (RuntimeException e) {
                }

                DebugLog.d(TAG, ins.getRawFileName() + "，file download finish1 ");
                ins.updateProgress(ins.totalSize);
                ins.speed = 0;
                resolveFileSuffix(ins, type, location, file);

                renameWithSuffix(ins);

                taskCallback.notifyProgress(-1);
                finished = true;

                // Only downloads that are not short videos are exported, and only when the
                // "kg_download_dcim_switch" preference is on. The file is copied to the path
                // KgFileUtils gives for its video id, and a media scan is requested only when the
                // copy succeeds.
                if (!(ins instanceof ShortVideoObject) && PreferenceHelper.getInstance().getBoolean("kg_download_dcim_switch", false)) {
                    try {
                        String exportPath = KgFileUtils.getDirectoryDcim(ins.getVideoId(), false);
                        if (FileUtils.copyFile(ins.getFilePath(), exportPath)) {
                            IntentUtils.sendMediaScanFile(context, exportPath);
                            DebugLog.d(TAG, "sendMediaScanFile : " + exportPath);
                        }
                    } catch (Exception e) {
                        // Export errors are swallowed, so the download is still reported as
                        // complete.
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        }

        public void finishTask(DownloadObject download) {

            // The buffer is released however the attempts ended, and then finished selects
            // notifyFinish or notifyError.
            buffer = null;
            if (finished) {
                DebugLog.d(TAG, download.getRawFileName() + ",download finish!");
                taskCallback.notifyFinish();
            } else {
                DebugLog.d(TAG, download.getRawFileName() + ",download error，errorCode:"
                        + errorCode);
                taskCallback.notifyError(errorCode, true);
            }
        }

        public void cancelTask(DownloadObject download) {

            DebugLog.d(TAG, download.getRawFileName() + "，download cancel..");
            // For a cancel, only the buffer and any pending address update are released; neither
            // finish nor error is reported.
            buffer = null;
            if (null != pathUpdater) {
                pathUpdater.cancel();
            }


        }

        @Override
        public boolean prepare(Object download) {
            // These overrides cast PollingTask's Object arguments and forward them to the typed
            // methods above.
            return prepare((DownloadObject) download);
        }

        @Override
        public boolean isComplete(Object download) {
            // Each isComplete call from PollingTask performs one full download attempt.
            return downloadFile((DownloadObject) download);
        }

        @Override
        public void onComplete(Object download) {
            finishTask((DownloadObject) download);
        }

        @Override
        public void onCancelled(Object download) {
            cancelTask((DownloadObject) download);
        }

        @Override
        public boolean isActive() {
            return isRunning();
        }

        @Override
        public Object acquire() {
            return getDownloadObject();
        }

        @Override
        public void onUrlReady(DownloadObject ins) {
            // Copies only the new address (title) into this worker's object and restarts the file
            // from zero. urlUpdating is cleared before the latch is released so the woken waiter
            // leaves its loop.
            DebugLog.d(TAG, "onUpdateSucc:" + ins.title);
            urlUpdating = false;
            if (isRunning() && null != ins) {
                downloadObject.title = ins.title;
                try {
                    resetDownloadFile(downloadObject);
                } catch (IOException e) {
                }
            }
            if (null != updateLatch) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlFailed(DownloadObject ins) {
            DebugLog.d(TAG, "onUpdateError");
            // Ends the wait without changing the address, so the next attempt uses the old one.
            urlUpdating = false;
            if (null != updateLatch) {
                updateLatch.countDown();
                updateLatch = null;
            }
        }

        @Override
        public void onUrlSkipped(DownloadObject ins) {
            DebugLog.d(TAG, "onStartUpdateUrl");
        }

        @Override
        public SpeedCounter getCounter() {
            return speedMeter;
        }

        /**
         * 需要时更新下载地址，并等待更新结束
         */
        private void waitForUrlUpdate(DownloadObject ins) {
            // An update starts when the address chosen for this attempt is empty, or when
            // needsUrlUpdate, asked with status -1, a null type and length 0, says the address
            // must change before any request. The updater then runs asynchronously.
            if (TextUtils.isEmpty(getRealUrl(ins)) || DownloadUrlUpdateHelper.needsUrlUpdate(ins,
                                                                                             -1,
                                                                                             null,
                                                                                             0)) {
                DebugLog.d(TAG, "need update path for " + ins.title);
                urlUpdating = true;
                updateLatch = new CountDownLatch(1);
                pathUpdater = DownloadUrlUpdateHelper.updateUrl(ins, this);
            }

            // The loop re-checks after each wake-up. Either a release or an interrupt from cancel
            // ends await, and the loop exits once the task stops running or the flag is cleared.
            while (isRunning() && urlUpdating) {
                try {
                    DebugLog.d(TAG, "wait for url update...");
                    if (null != updateLatch) {
                        updateLatch.await();
                    }
                    DebugLog.d(TAG, "comp url update...");
                } catch (InterruptedException e) {
                    DebugLog.e(TAG, "e " + e);
                } finally {
                    DebugLog.d(TAG, "end for url update.");
                }
            }
        }

        /**
         * 重置下载文件
         */
        private void resetDownloadFile(DownloadObject download) throws IOException {
            DebugLog.d(TAG, "sniffer get new path:" + download.title);

            // Bytes fetched from the old address cannot be continued from the new one, so the file
            // is deleted and recreated and progress restarts at 0.
            File file = new File(download.getFilePath());
            FileUtils.deleteFile(file);
            FileUtils.makeSureFileExist(file);

            download.updateProgress(0);
            download.speed = 0;

            taskCallback.notifyProgress(-1);
        }

        private void renameWithSuffix(DownloadObject download) {
            if (download == null) {
                return;
            }

            // Only short videos with a known suffix are renamed, with a dot inserted. For example,
            // "/d/clip" with suffix "mp4" becomes "/d/clip.mp4". customFileName is updated when
            // set, else fileName, and only if the rename succeeded.
            if (download instanceof ShortVideoObject && !TextUtils.equals(
                    FileTypeUtils.VideoType.UNKNOWN.suffix,
                    download.suffix)) {
                File rawFile = new File(download.getFilePath());

                File targetFile = new File(download.getFilePath() + '.' + download.suffix);

                if (rawFile.renameTo(targetFile)) {
                    DebugLog.d(TAG, "download succ rename filename to:" + targetFile);
                    if (!TextUtils.isEmpty(download.customFileName)) {
                        download.customFileName = download.customFileName + '.' + download.suffix;
                    } else {
                        download.fileName = download.fileName + '.' + download.suffix;
                    }
                }
            }
        }

        private void resolveFileSuffix(DownloadObject download, String type, String location, File file) {

            // Runs only while the suffix is empty or unknown, so a suffix already found is never
            // replaced. The Content-Type is tried first and the file's leading bytes second.
            if (TextUtils.isEmpty(download.suffix) || TextUtils.equals(
                    FileTypeUtils.VideoType.UNKNOWN.suffix,
                    download.suffix)) {
                download.suffix = FileTypeUtils.getVideoTypeByMime(type).getSuffix();
                DebugLog.d(TAG,
                        "get file type(by content type)=" + download.suffix);

                if (TextUtils.equals(download.suffix, FileTypeUtils.VideoType.UNKNOWN.suffix)) {
                    download.suffix = FileTypeUtils.detectVideoTypeFromFile(file.getAbsolutePath()).suffix;
                    DebugLog.d(TAG,
                            "get file type(by file header)=" + download.suffix);
                }
            }

        }
    }
}
